/*
 * Wires the payment methods settings screen's views into the activity's fields, and routes clicks
 * on the add button and the default-card area to onAdd and onChangeDefaultPaymentMethod. The
 * constructor looks up each view under a root view, casts it and stores it. It also keeps both
 * clickable views in its own fields. Afterwards, unbind may be called once to null the activity's
 * fields and detach both listeners.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.account.PaymentMethodSettingsList;
import com.pribevel.ui.widgets.SpinnerWidget;

public class PaymentMethodsSettingsActivity_ViewBinding implements Unbinder {
  private PaymentMethodsSettingsActivity target;

  private View view7f0a004a;

  private View view7f0a010e;

  /**
   * Uses the window's decor view as the lookup root, so each id is searched for across the whole
   * activity window.
   */
  public PaymentMethodsSettingsActivity_ViewBinding(PaymentMethodsSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PaymentMethodsSettingsActivity_ViewBinding(final PaymentMethodsSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent or the view
    // has the wrong type, so a layout mismatch fails at bind time rather than later.
    target.paymentMethodList = Utils.findRequiredViewAsType(source, R.id.payment_methods, "field 'paymentMethodList'", PaymentMethodSettingsList.class);
    target.transactionDefaults = Utils.findRequiredView(source, R.id.transaction_defaults, "field 'transactionDefaults'");
    target.defaultCard = Utils.findRequiredViewAsType(source, R.id.default_card, "field 'defaultCard'", TextView.class);
    target.chevron = Utils.findRequiredView(source, R.id.edit, "field 'chevron'");
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    // One lookup serves both the field and the click handler, and the view is kept so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAdd'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", Button.class);
    view7f0a004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdd();
      }
    });
    // The default-card area has no activity field; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.default_card_area, "method 'onChangeDefaultPaymentMethod'");
    view7f0a010e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeDefaultPaymentMethod();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentMethodsSettingsActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentMethodList = null;
    target.transactionDefaults = null;
    target.defaultCard = null;
    target.chevron = null;
    target.spinner = null;
    target.add = null;

    // Clearing the listeners drops the anonymous classes' references to the activity.
    view7f0a004a.setOnClickListener(null);
    view7f0a004a = null;
    view7f0a010e.setOnClickListener(null);
    view7f0a010e = null;
  }
}
