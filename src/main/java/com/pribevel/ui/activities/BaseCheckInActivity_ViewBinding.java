/*
 * Finds the view with the action id under the given root and sends its clicks to the check-in
 * activity's onDone through a debouncing listener. unbind detaches that listener and throws if it
 * is called twice. Subclass bindings call this constructor first and this unbind last.
 */
package com.pribevel.ui.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class BaseCheckInActivity_ViewBinding implements Unbinder {
    @UiThread
    public BaseCheckInActivity_ViewBinding(BaseCheckInActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseCheckInActivity_ViewBinding(BaseCheckInActivity target, View source) {
        this.target = target;

        // This is a required lookup, so a layout without the action id throws here.
        view2131361840 = Utils.findRequiredView(source, R.id.action, "method 'onDone'");
        ((View)view2131361840).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDone();
            }
        } );
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A null target marks the bindings as cleared for the check above.
        target = null;

        view2131361840.setOnClickListener(null);
        view2131361840 = null;
    }

    private BaseCheckInActivity target;

    private View view2131361840;
}
