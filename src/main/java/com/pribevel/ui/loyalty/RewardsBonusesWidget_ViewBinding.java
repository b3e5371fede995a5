/*
 * Binds the list and placeholder fields of a RewardsBonusesWidget from an inflated root, and nulls
 * them on unbind.
 */
package com.pribevel.ui.loyalty;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class RewardsBonusesWidget_ViewBinding implements Unbinder {
    private RewardsBonusesWidget target;

    @UiThread
    public RewardsBonusesWidget_ViewBinding(RewardsBonusesWidget target, View source) {
        this.target = target;

        target.rewardsBonuses = Utils.findRequiredViewAsType(source, R.id.rewards_bonuses, "field 'rewardsBonuses'", RewardsBonusList.class);
        // The placeholder is looked up as a plain View, without a type check.
        target.noDataFound = Utils.findRequiredView(source, R.id.no_data_found, "field 'noDataFound'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RewardsBonusesWidget target = this.target;
        // A second unbind throws, because the first one has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rewardsBonuses = null;
        target.noDataFound = null;
    }
}
