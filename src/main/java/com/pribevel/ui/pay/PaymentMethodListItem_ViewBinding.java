/*
 * Binds the payment method widget and the def view of a PaymentMethodListItem row on top of the
 * carousel item bindings, and clears them again on unbind.
 */
package com.pribevel.ui.pay;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;
import com.pribevel.ui.widgets.PaymentMethodWidget;

public class PaymentMethodListItem_ViewBinding extends CarouselItem_ViewBinding {
  private PaymentMethodListItem target;

  public PaymentMethodListItem_ViewBinding(PaymentMethodListItem target) {
    this(target, target);
  }

  public PaymentMethodListItem_ViewBinding(PaymentMethodListItem target, View source) {
    // The base carousel item fields are bound first, so a missing view in either layer stops
    // construction.
    super(target, source);

    this.target = target;

    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.payment_method, "field 'paymentMethod'", PaymentMethodWidget.class);
    target.def = Utils.findRequiredView(source, R.id.def, "field 'def'");
  }

  @Override
  public void unbind() {
    PaymentMethodListItem target = this.target;
    // The first unbind clears target, so a second call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentMethod = null;
    target.def = null;

    super.unbind();
  }
}
