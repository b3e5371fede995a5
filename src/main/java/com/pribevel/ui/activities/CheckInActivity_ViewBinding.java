/*
 * Extends the base check-in binding. The base constructor first wires the action view to onDone;
 * this constructor then finds the check-in views, assigns them into CheckInActivity's fields, and
 * sets a new debouncing listener on the same action view. That listener replaces the base one,
 * since a view holds a single click listener. unbind nulls these fields and detaches the listener,
 * then calls the base unbind, which detaches it again and clears its own target. A second unbind
 * throws here, before the base is reached.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class CheckInActivity_ViewBinding extends BaseCheckInActivity_ViewBinding {
    @UiThread
    public CheckInActivity_ViewBinding(CheckInActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckInActivity_ViewBinding(CheckInActivity target, View source) {
        super(target, source);

        // This typed target field is separate from the base's and lets the CheckInActivity-only
        // fields be assigned and cleared.
        this.target = target;

        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
        target.earnRewardsInstructions = Utils.findRequiredViewAsType(source, R.id.earn_rewards_instructions, "field 'earnRewardsInstructions'", TextView.class);
        target.redeemRewardsInstructions = Utils.findRequiredViewAsType(source, R.id.redeem_rewards_instructions, "field 'redeemRewardsInstructions'", TextView.class);
        target.rewardsBalance = Utils.findRequiredViewAsType(source, R.id.rewards_balance, "field 'rewardsBalance'", TextView.class);
        target.rewardsPointsRequest = Utils.findRequiredViewAsType(source, R.id.rewards_points_request, "field 'rewardsPointsRequest'", TextView.class);
        // The action id is the same as in the base binding, so this lookup returns the view
        // already wired there, and the target also gets it in its action field.
        view2131361840 = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onDone'");
        target.action = view2131361840;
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
        // The target is copied to a local before the field is nulled so the fields below can still
        // be cleared.
        CheckInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinner = null;
        target.code = null;
        target.earnRewardsInstructions = null;
        target.redeemRewardsInstructions = null;
        target.rewardsBalance = null;
        target.rewardsPointsRequest = null;
        target.action = null;

        view2131361840.setOnClickListener(null);
        view2131361840 = null;

        // The base unbind runs last so it clears the base target after this class's own fields are
        // released.
        super.unbind();
    }

    private CheckInActivity target;

    private View view2131361840;
}
