/*
 * Connects the annotated fields and click handlers of CheckPaymentMethodSelectionActivity to views
 * in its layout, and undoes that in unbind. The constructor looks up each view by id under a root
 * view and assigns it to the activity's field. It also attaches click listeners that call
 * onPayAtTable, onPayThroughApp and onRewardDollars. The three clickable views are kept in fields
 * so that unbind can detach their listeners after nulling every bound field. unbind can succeed
 * only once per instance.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class CheckPaymentMethodSelectionActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null to mark the bindings as
   * cleared.
   */
  private CheckPaymentMethodSelectionActivity target;

  /**
   * Holds the pay-at-table button so that unbind can remove its click listener.
   */
  private View view2131362481;

  private View view2131362482;

  private View view2131362559;

  /**
   * Uses the window's decor view as the root, so each id is searched across the whole window.
   */
  public CheckPaymentMethodSelectionActivity_ViewBinding(CheckPaymentMethodSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckPaymentMethodSelectionActivity_ViewBinding(
      final CheckPaymentMethodSelectionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails here at bind time rather than later.
    target.rewardDollars = Utils.findRequiredViewAsType(source, R.id.reward_dollars, "field 'rewardDollars'", TextView.class);
    target.availableRewardDollars = Utils.findRequiredViewAsType(source, R.id.available_reward_dollars, "field 'availableRewardDollars'", TextView.class);
    target.subtotal = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotal'", TextView.class);
    target.usedRewardDollars = Utils.findRequiredViewAsType(source, R.id.used_reward_dollars, "field 'usedRewardDollars'", TextView.class);
    target.newSubtotal = Utils.findRequiredViewAsType(source, R.id.new_subtotal, "field 'newSubtotal'", TextView.class);
    target.tax = Utils.findRequiredViewAsType(source, R.id.tax, "field 'tax'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.partialPaymentSection = Utils.findRequiredView(source, R.id.partial_payment_section, "field 'partialPaymentSection'");
    target.partialPayment = Utils.findRequiredViewAsType(source, R.id.partial_payment, "field 'partialPayment'", TextView.class);
    target.amountDue = Utils.findRequiredViewAsType(source, R.id.amount_due, "field 'amountDue'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    // This view is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.pay_at_table, "field 'payAtTable' and method 'onPayAtTable'");
    target.payAtTable = Utils.castView(view, R.id.pay_at_table, "field 'payAtTable'", Button.class);
    view2131362481 = view;
    // A debouncing listener ignores repeated clicks in quick succession, so a double tap starts
    // one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayAtTable();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_through_app, "field 'payThroughApp' and method 'onPayThroughApp'");
    target.payThroughApp = Utils.castView(view, R.id.pay_through_app, "field 'payThroughApp'", Button.class);
    view2131362482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayThroughApp();
      }
    });
    // The reward-dollars area has a click handler but no field, so only its listener is attached.
    view = Utils.findRequiredView(source, R.id.reward_dollars_area, "method 'onRewardDollars'");
    view2131362559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRewardDollars();
      }
    });
  }

  @Override
  public void unbind() {
    CheckPaymentMethodSelectionActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardDollars = null;
    target.availableRewardDollars = null;
    target.subtotal = null;
    target.usedRewardDollars = null;
    target.newSubtotal = null;
    target.tax = null;
    target.total = null;
    target.partialPaymentSection = null;
    target.partialPayment = null;
    target.amountDue = null;
    target.spinner = null;
    target.payAtTable = null;
    target.payThroughApp = null;

    // Removing the listeners detaches the anonymous listener objects, which hold a reference to
    // the activity.
    view2131362481.setOnClickListener(null);
    view2131362481 = null;
    view2131362482.setOnClickListener(null);
    view2131362482 = null;
    view2131362559.setOnClickListener(null);
    view2131362559 = null;
  }
}
