/*
 * Connects PayThroughAppActivity's annotated view fields and click methods to the views of a
 * layout, and detaches them again. The constructor looks up each required view by id, checks its
 * type and stores it on the target. For each clickable view it also keeps the view in a private
 * field so that unbind can later remove the listener. Clicks reach the activity's matching methods
 * through DebouncingOnClickListener. unbind may run only once, and a second call throws.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.pay.CheckItemList;
import com.pribevel.ui.pay.PaymentMethodSection;
import com.pribevel.ui.widgets.SpinnerWidget;

public class PayThroughAppActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private PayThroughAppActivity target;

  /**
   * Each of these fields keeps one view that has a click listener, so unbind can remove it. The
   * names are used as they stand.
   */
  private View view2131362480;
  private View view2131362752;
  private View view2131362753;
  private View view2131362754;
  private View view2131362756;
  private View view2131361872;
  private View view2131361983;

  /**
   * Looks up views from the window's decor view, so the activity's content view must already be
   * set, as onCreate does before binding.
   */
  public PayThroughAppActivity_ViewBinding(PayThroughAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayThroughAppActivity_ViewBinding(final PayThroughAppActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the error raised when a required view is missing or has
    // the wrong type.
    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", CheckItemList.class);
    target.tipSelector = Utils.findRequiredViewAsType(source, R.id.tip_selector, "field 'tipSelector'", RadioGroup.class);
    target.selectTipAmount = Utils.findRequiredViewAsType(source, R.id.select_tip_amount_label, "field 'selectTipAmount'", TextView.class);
    target.subtotal = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotal'", TextView.class);
    target.rewardDollars = Utils.findRequiredViewAsType(source, R.id.reward_dollars, "field 'rewardDollars'", TextView.class);
    target.newSubtotal = Utils.findRequiredViewAsType(source, R.id.new_subtotal, "field 'newSubtotal'", TextView.class);
    target.tax = Utils.findRequiredViewAsType(source, R.id.tax, "field 'tax'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.partialPaymentSection = Utils.findRequiredView(source, R.id.partial_payment_section, "field 'partialPaymentSection'");
    target.partialPayment = Utils.findRequiredViewAsType(source, R.id.partial_payment, "field 'partialPayment'", TextView.class);
    target.amountDue = Utils.findRequiredViewAsType(source, R.id.amount_due, "field 'amountDue'", TextView.class);
    target.totalLabel = Utils.findRequiredViewAsType(source, R.id.total_label, "field 'totalLabel'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.paymentMethodSection = Utils.findRequiredViewAsType(source, R.id.payment_method_section, "field 'paymentMethodSection'", PaymentMethodSection.class);
    target.refreshSpinner = Utils.findRequiredViewAsType(source, R.id.refresh_spinner, "field 'refreshSpinner'", SpinnerWidget.class);
    // pay needs both a field and a click listener, so it is found once as a plain View and then
    // checked as a Button by castView.
    view = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'onPay'");
    target.pay = Utils.castView(view, R.id.pay, "field 'pay'", Button.class);
    view2131362480 = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // debounced, which guards against double taps starting onPay twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPay();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    target.processingOverlay = Utils.findRequiredView(source, R.id.processing_overlay, "field 'processingOverlay'");
    // All four tip toggles call onTipToggle with the clicked view, whose id and tag decide the
    // tip.
    view = Utils.findRequiredView(source, R.id.tip_18, "method 'onTipToggle'");
    view2131362752 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipToggle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_20, "method 'onTipToggle'");
    view2131362753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipToggle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_22, "method 'onTipToggle'");
    view2131362754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipToggle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_custom, "method 'onTipToggle'");
    view2131362756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipToggle(p0);
      }
    });
    // The add and change areas only have click handlers and no fields, so they are stored only for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.add_payment_method_area, "method 'onAddPaymentMethod'");
    view2131361872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPaymentMethod();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_payment_method_area, "method 'onChangePaymentMethod'");
    view2131361983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePaymentMethod();
      }
    });
  }

  @Override
  public void unbind() {
    PayThroughAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field on the activity reads as null, so the activity must not touch
    // these views after unbinding.
    target.items = null;
    target.tipSelector = null;
    target.selectTipAmount = null;
    target.subtotal = null;
    target.rewardDollars = null;
    target.newSubtotal = null;
    target.tax = null;
    target.tip = null;
    target.partialPaymentSection = null;
    target.partialPayment = null;
    target.amountDue = null;
    target.totalLabel = null;
    target.total = null;
    target.paymentMethodSection = null;
    target.refreshSpinner = null;
    target.pay = null;
    target.spinner = null;
    target.processingOverlay = null;

    // Removing the listeners stops the views from holding references to the activity through the
    // click handlers.
    view2131362480.setOnClickListener(null);
    view2131362480 = null;
    view2131362752.setOnClickListener(null);
    view2131362752 = null;
    view2131362753.setOnClickListener(null);
    view2131362753 = null;
    view2131362754.setOnClickListener(null);
    view2131362754 = null;
    view2131362756.setOnClickListener(null);
    view2131362756 = null;
    view2131361872.setOnClickListener(null);
    view2131361872 = null;
    view2131361983.setOnClickListener(null);
    view2131361983 = null;
  }
}
