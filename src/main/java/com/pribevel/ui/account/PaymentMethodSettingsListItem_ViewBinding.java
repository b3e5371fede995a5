/*
 * Looks up the payment method widget and the def and edit views of a PaymentMethodSettingsListItem
 * inside a source view and stores them in its fields, after the base CarouselItem_ViewBinding
 * constructor has run; unbind nulls them before handing back to the base unbind.
 */
package com.pribevel.ui.account;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;
import com.pribevel.ui.widgets.PaymentMethodWidget;

public class PaymentMethodSettingsListItem_ViewBinding extends CarouselItem_ViewBinding {
  private PaymentMethodSettingsListItem target;

  public PaymentMethodSettingsListItem_ViewBinding(PaymentMethodSettingsListItem target) {
    // With no separate source view, the item itself is searched for its child views.
    this(target, target);
  }

  public PaymentMethodSettingsListItem_ViewBinding(PaymentMethodSettingsListItem target,
      View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing from source, naming the field in the error
    // through the quoted description.
    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.payment_method, "field 'paymentMethod'", PaymentMethodWidget.class);
    target.def = Utils.findRequiredView(source, R.id.def, "field 'def'");
    target.edit = Utils.findRequiredView(source, R.id.edit, "field 'edit'");
  }

  @Override
  public void unbind() {
    PaymentMethodSettingsListItem target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentMethod = null;
    target.def = null;
    target.edit = null;

    super.unbind();
  }
}
