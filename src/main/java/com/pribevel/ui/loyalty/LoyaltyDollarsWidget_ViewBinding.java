/*
 * Connects the four view fields of a LoyaltyDollarsWidget to views in an inflated layout, and
 * clears them again. The constructor looks up each one by id in the given root. unbind nulls all
 * four and drops the target, so the fragment no longer holds those views.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.RewardsSection;

public class LoyaltyDollarsWidget_ViewBinding implements Unbinder {
    private LoyaltyDollarsWidget target;

    @UiThread
    public LoyaltyDollarsWidget_ViewBinding(LoyaltyDollarsWidget target, View source) {
        this.target = target;

        target.rewardsSection = Utils.findRequiredViewAsType(source, R.id.rewards_section, "field 'rewardsSection'", RewardsSection.class);
        // Looked up without a type check, which matches the field's plain View type. The other
        // three are cast to their declared classes, and each lookup fails if its view is missing
        // from the layout.
        target.temporalRewardsSection = Utils.findRequiredView(source, R.id.temporal_rewards_section, "field 'temporalRewardsSection'");
        target.temporalRewardsTitle = Utils.findRequiredViewAsType(source, R.id.temporal_rewards_title, "field 'temporalRewardsTitle'", TextView.class);
        target.temporalRewards = Utils.findRequiredViewAsType(source, R.id.temporal_rewards, "field 'temporalRewards'", TemporalRewardsList.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoyaltyDollarsWidget target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rewardsSection = null;
        target.temporalRewardsSection = null;
        target.temporalRewardsTitle = null;
        target.temporalRewards = null;
    }
}
