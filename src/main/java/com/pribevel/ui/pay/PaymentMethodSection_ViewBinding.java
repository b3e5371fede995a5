/*
 * Wires the four views of a PaymentMethodSection by id into its protected fields and nulls them
 * again on unbind. The one-argument constructor searches the section itself, which fits a section
 * that inflates its layout into itself.
 */
package com.pribevel.ui.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.PaymentMethodWidget;

public class PaymentMethodSection_ViewBinding implements Unbinder {
  private PaymentMethodSection target;

  public PaymentMethodSection_ViewBinding(PaymentMethodSection target) {
    this(target, target);
  }

  public PaymentMethodSection_ViewBinding(PaymentMethodSection target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent. For the typed lookups it also fails if the
    // view is of the wrong class.
    target.changePaymentMethodArea = Utils.findRequiredView(source, R.id.change_payment_method_area, "field 'changePaymentMethodArea'");
    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.payment_method, "field 'paymentMethod'", PaymentMethodWidget.class);
    target.addPaymentMethodArea = Utils.findRequiredView(source, R.id.add_payment_method_area, "field 'addPaymentMethodArea'");
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentMethodSection target = this.target;
    // Target is cleared before the fields, so a second unbind is rejected instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changePaymentMethodArea = null;
    target.paymentMethod = null;
    target.addPaymentMethodArea = null;
    target.label = null;
  }
}
