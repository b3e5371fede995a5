/*
 * Connects PaymentCompleteActivity's fields and click handlers to its layout. The constructor
 * looks up caption, instructions and receipt under the given root view, and routes clicks on
 * receipt and done to onReceipt and onDone through debouncing listeners. unbind reverses this
 * once: it nulls the activity's fields and detaches both listeners, and a second call throws
 * IllegalStateException. The one-argument constructor uses the window's decor view as root, so the
 * content view must be set before binding.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PaymentCompleteActivity_ViewBinding implements Unbinder {
    private PaymentCompleteActivity target;

    /**
     * These fields hold the receipt and done views only so that unbind can detach their click
     * listeners later.
     */
    private View view2131362531;
    private View view2131362096;

    @UiThread
    public PaymentCompleteActivity_ViewBinding(PaymentCompleteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaymentCompleteActivity_ViewBinding(final PaymentCompleteActivity target, View source) {
        this.target = target;

        View view;
        target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
        target.instructions = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'instructions'", TextView.class);
        // The receipt view is both a bound field and a click target, so it is found once and used
        // for both.
        view = Utils.findRequiredView(source, R.id.receipt, "field 'receipt' and method 'onReceipt'");
        target.receipt = view;
        view2131362531 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReceipt();
            }
        });
        view = Utils.findRequiredView(source, R.id.done, "method 'onDone'");
        view2131362096 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDone();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentCompleteActivity target = this.target;
        // A null target marks bindings that are already cleared, which is why target is nulled
        // before the views are released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.caption = null;
        target.instructions = null;
        target.receipt = null;

        view2131362531.setOnClickListener(null);
        view2131362531 = null;
        view2131362096.setOnClickListener(null);
        view2131362096 = null;
    }
}
