/*
 * Connects EditPaymentActivity's eight annotated fields and four handlers to views in its layout.
 * Each field is found by id and cast to its declared type. The expiry field gets a focus listener
 * that forwards the focus flag to onExpiryFocused. Save, delete and the expiry area get debouncing
 * click listeners that call onSave, onDelete and onExpiryClicked. unbind nulls the fields, removes
 * all four listeners, and throws if called a second time.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.PaymentMethodWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

public class EditPaymentActivity_ViewBinding implements Unbinder {
  private EditPaymentActivity target;

  private View view2131362189;

  private View view2131362190;

  private View view2131362573;

  private View view2131362065;

  public EditPaymentActivity_ViewBinding(EditPaymentActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EditPaymentActivity_ViewBinding(final EditPaymentActivity target, View source) {
    this.target = target;

    View view;
    target.paymentMethodWidget = Utils.findRequiredViewAsType(source, R.id.payment_method, "field 'paymentMethodWidget'", PaymentMethodWidget.class);
    // The same view is both the expiry field and the source of focus events, so it is fetched once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.expiry, "field 'expiry' and method 'onExpiryFocused'");
    target.expiry = Utils.castView(view, R.id.expiry, "field 'expiry'", EditText.class);
    view2131362189 = view;
    // Focus changes are not debounced; each gain or loss reaches onExpiryFocused, which ignores
    // losses.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onExpiryFocused(p1);
      }
    });
    target.cvv = Utils.findRequiredViewAsType(source, R.id.cvv, "field 'cvv'", EditText.class);
    target.zipCode = Utils.findRequiredViewAsType(source, R.id.zip_code, "field 'zipCode'", EditText.class);
    target.setAsDefault = Utils.findRequiredViewAsType(source, R.id.set_as_default, "field 'setAsDefault'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSave'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
    view2131362573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDelete'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    view2131362065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    // The expiry area only carries a click handler and has no field on the activity, so this
    // stored reference is the only one unbind can use to remove the listener.
    view = Utils.findRequiredView(source, R.id.expiry_area, "method 'onExpiryClicked'");
    view2131362190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpiryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditPaymentActivity target = this.target;
    // Once target is null, the bindings have been cleared, so a repeat call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentMethodWidget = null;
    target.expiry = null;
    target.cvv = null;
    target.zipCode = null;
    target.setAsDefault = null;
    target.save = null;
    target.delete = null;
    target.spinner = null;

    // Listeners are detached from the stored views so the views no longer call back into the
    // activity after unbinding.
    view2131362189.setOnFocusChangeListener(null);
    view2131362189 = null;
    view2131362573.setOnClickListener(null);
    view2131362573 = null;
    view2131362065.setOnClickListener(null);
    view2131362065 = null;
    view2131362190.setOnClickListener(null);
    view2131362190 = null;
  }
}
