/*
 * Binds PaymentMethodsActivity's list, spinner and add button from the given root view, and sends
 * debounced add clicks to onAdd. The add view is looked up once and cast to Button, so the same
 * object is both the field and the click target. unbind clears the three fields and the listener
 * and may run only once; a repeated call throws IllegalStateException.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.pay.PaymentMethodList;
import com.pribevel.ui.widgets.SpinnerWidget;

public class PaymentMethodsActivity_ViewBinding implements Unbinder {
    private PaymentMethodsActivity target;

    /**
     * Holds the add view only so that unbind can remove its click listener.
     */
    private View view2131361866;

    @UiThread
    public PaymentMethodsActivity_ViewBinding(PaymentMethodsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaymentMethodsActivity_ViewBinding(final PaymentMethodsActivity target, View source) {
        this.target = target;

        View view;
        target.paymentMethodList = Utils.findRequiredViewAsType(source, R.id.payment_methods, "field 'paymentMethodList'", PaymentMethodList.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
        view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onAdd'");
        target.add = Utils.castView(view, R.id.add, "field 'add'", Button.class);
        view2131361866 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAdd();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentMethodsActivity target = this.target;
        // A null target means unbind already ran, so this check is what turns a second call into
        // an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paymentMethodList = null;
        target.spinner = null;
        target.add = null;

        view2131361866.setOnClickListener(null);
        view2131361866 = null;
    }
}
