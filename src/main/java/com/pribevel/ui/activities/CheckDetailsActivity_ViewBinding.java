/*
 * Finds the check details views under the given root, assigns them into CheckDetailsActivity's
 * fields, and routes clicks on the pay view to onPay through a debouncing listener. unbind nulls
 * those fields, detaches the listener, and throws if called again. Every lookup is required, so
 * each id must exist in the layout before the constructor runs.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.pay.CheckItemList;

public class CheckDetailsActivity_ViewBinding implements Unbinder {
    @UiThread
    public CheckDetailsActivity_ViewBinding(CheckDetailsActivity target) {
        // The decor view is used as the root so views anywhere in the activity's content are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckDetailsActivity_ViewBinding(CheckDetailsActivity target, View source) {
        this.target = target;

        target.refresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", CheckItemList.class);
        target.subtotal = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotal'", TextView.class);
        target.tax = Utils.findRequiredViewAsType(source, R.id.tax, "field 'tax'", TextView.class);
        // The pay view is held here as well so unbind can remove its listener; the target receives
        // it as a plain View in its action field.
        view2131362480 = Utils.findRequiredView(source, R.id.pay, "field 'action' and method 'onPay'");
        target.action = view2131362480;
        ((View)view2131362480).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPay();
            }
        } );
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled so its fields can still be
        // cleared below.
        CheckDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresher = null;
        target.balance = null;
        target.items = null;
        target.subtotal = null;
        target.tax = null;
        target.action = null;

        // Removing the listener stops the view from referencing the activity through the anonymous
        // class.
        view2131362480.setOnClickListener(null);
        view2131362480 = null;
    }

    private CheckDetailsActivity target;

    private View view2131362480;
}
