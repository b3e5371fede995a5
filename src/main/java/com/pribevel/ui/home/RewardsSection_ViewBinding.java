/*
 * Binds each of RewardsSection's eleven annotated view fields to the child found by its id under a
 * source view, and nulls them all again on unbind. Each lookup fails when the id is missing or the
 * view has a different type, naming the field in the error. The one-argument constructor uses the
 * section itself as the source, so its layout must already be inflated.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class RewardsSection_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks the bindings as already cleared.
   */
  private RewardsSection target;

  public RewardsSection_ViewBinding(RewardsSection target) {
    this(target, target);
  }

  public RewardsSection_ViewBinding(RewardsSection target, View source) {
    this.target = target;

    target.memberNumber = Utils.findRequiredViewAsType(source, R.id.member_number, "field 'memberNumber'", TextView.class);
    target.pointsBalance = Utils.findRequiredViewAsType(source, R.id.points_balance, "field 'pointsBalance'", TextView.class);
    target.pointsMax = Utils.findRequiredViewAsType(source, R.id.points_max, "field 'pointsMax'", TextView.class);
    target.pointsToReward = Utils.findRequiredViewAsType(source, R.id.points_to_reward, "field 'pointsToReward'", TextView.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressIndicator'", ProgressBar.class);
    target.progressMin = Utils.findRequiredViewAsType(source, R.id.progress_min, "field 'progressMin'", TextView.class);
    target.progressMax = Utils.findRequiredViewAsType(source, R.id.progress_max, "field 'progressMax'", TextView.class);
    target.dollarsBalance = Utils.findRequiredViewAsType(source, R.id.dollars_balance, "field 'dollarsBalance'", TextView.class);
    target.rewardCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.reward_currency_symbol, "field 'rewardCurrencySymbol'", TextView.class);
    target.rewardCurrencyName = Utils.findRequiredViewAsType(source, R.id.reward_currency_name, "field 'rewardCurrencyName'", TextView.class);
    // pointsToRewardInfo is bound last although declared earlier; each lookup is independent, so
    // the order has no effect.
    target.pointsToRewardInfo = Utils.findRequiredViewAsType(source, R.id.points_to_reward_info, "field 'pointsToRewardInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    RewardsSection target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first one set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // view.
    this.target = null;

    target.memberNumber = null;
    target.pointsBalance = null;
    target.pointsMax = null;
    target.pointsToReward = null;
    target.progressIndicator = null;
    target.progressMin = null;
    target.progressMax = null;
    target.dollarsBalance = null;
    target.rewardCurrencySymbol = null;
    target.rewardCurrencyName = null;
    target.pointsToRewardInfo = null;
  }
}
