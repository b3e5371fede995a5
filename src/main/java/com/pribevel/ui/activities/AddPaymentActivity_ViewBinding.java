/*
 * Connects AddPaymentActivity's annotated fields and handlers to views found under a given root.
 * Each required view is looked up by id and cast to its field type, and listeners forward focus
 * changes on expiry to onExpiryFocused and clicks on add and expiry_area to onAdd and
 * onExpiryClicked. The three listener-bearing views are kept so unbind can detach their listeners
 * and null every field, after which a second unbind throws.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class AddPaymentActivity_ViewBinding implements Unbinder {
	private AddPaymentActivity target;

	private View view2131362189;
	private View view2131361866;
	private View view2131362190;

	public AddPaymentActivity_ViewBinding(AddPaymentActivity target) {
		// The one-argument form binds against the window's decor view, so setContentView must
		// already have run, as it does before ButterKnife.bind in onCreate.
		this(target, target.getWindow().getDecorView());
	}

	public AddPaymentActivity_ViewBinding(final AddPaymentActivity target, View source) {
		this.target = target;

		View view;
		// Each required lookup fails, naming the field in its message, when the layout lacks the
		// id or the view has another type.
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
		target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", EditText.class);
		view = Utils.findRequiredView(source, R.id.expiry, "field 'expiry' and method 'onExpiryFocused'");
		target.expiry = Utils.castView(view, R.id.expiry, "field 'expiry'", EditText.class);
		view2131362189 = view;
		((View)view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onExpiryFocused(p1);
			}
		});
		target.cvv = Utils.findRequiredViewAsType(source, R.id.cvv, "field 'cvv'", EditText.class);
		target.zipCode = Utils.findRequiredViewAsType(source, R.id.zip_code, "field 'zipCode'", EditText.class);
		view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAdd'");
		target.add = Utils.castView(view, R.id.add, "field 'add'", Button.class);
		view2131361866 = view;
		((View)view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onAdd();
			}
		});
		target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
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
		AddPaymentActivity target = this.target;
		// Clearing target first makes a second unbind fail fast instead of touching already nulled
		// fields.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.cardNumber = null;
		target.expiry = null;
		target.cvv = null;
		target.zipCode = null;
		target.add = null;
		target.spinner = null;

		// Removing the listeners drops the anonymous classes' hold on the activity through target.
		view2131362189.setOnFocusChangeListener(null);
		view2131362189 = null;
		view2131361866.setOnClickListener(null);
		view2131361866 = null;
		view2131362190.setOnClickListener(null);
		view2131362190 = null;
	}
}
