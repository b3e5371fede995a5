/*
 * Finds the payment list and the spinner in the view tree and assigns them to the activity's
 * fields; unbind clears them. No listeners are attached here, because item clicks are set up by
 * the activity itself.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.pay.PaymentMethodList;
import com.pribevel.ui.widgets.SpinnerWidget;

public class DefaultPaymentMethodSelectionActivity_ViewBinding implements Unbinder {
    private DefaultPaymentMethodSelectionActivity target;

    public DefaultPaymentMethodSelectionActivity_ViewBinding(DefaultPaymentMethodSelectionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DefaultPaymentMethodSelectionActivity_ViewBinding(DefaultPaymentMethodSelectionActivity target, View source) {
        this.target = target;

        // A missing view or a view of the wrong type throws here, with a message that names the
        // field.
        target.paymentMethodList = Utils.findRequiredViewAsType(source, R.id.payment_methods, "field 'paymentMethodList'", PaymentMethodList.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    }

    @Override
    public void unbind() {
        DefaultPaymentMethodSelectionActivity target = this.target;
        // Clearing target right after this check makes a repeated unbind fail instead of clearing
        // the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paymentMethodList = null;
        target.spinner = null;
    }
}
