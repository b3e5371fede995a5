/*
 * Attaches PaymentMethodWidget's logo and label fields to the views with ids logo and label,
 * failing if either is missing, and clears both on unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PaymentMethodWidget_ViewBinding implements Unbinder {
  private PaymentMethodWidget target;

  public PaymentMethodWidget_ViewBinding(PaymentMethodWidget target) {
    this(target, target);
  }

  public PaymentMethodWidget_ViewBinding(PaymentMethodWidget target, View source) {
    this.target = target;

    // The lookup checks the view type, so a layout whose logo view is not an ImageView fails here.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentMethodWidget target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.label = null;
  }
}
