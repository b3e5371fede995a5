/*
 * Assigns each of LoyaltySection's ten bound view fields from views looked up by id under a source
 * view. A lookup fails with an exception if an id is absent or the view is not the expected class.
 * unbind nulls all ten fields again and may run only once.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class LoyaltySection_ViewBinding implements Unbinder {
  private LoyaltySection target;

  /**
   * Uses the section as its own source, so lookups search the section's inflated children. This is
   * why LoyaltySection binds only after inflating.
   */
  public LoyaltySection_ViewBinding(LoyaltySection target) {
    this(target, target);
  }

  /**
   * Each description string names the field in the exception message when its lookup fails. Fields
   * are filled in order, so a failure leaves the earlier fields assigned and the later ones unset.
   */
  public LoyaltySection_ViewBinding(LoyaltySection target, View source) {
    this.target = target;

    target.pointsBalance = Utils.findRequiredViewAsType(source, R.id.points_balance, "field 'pointsBalance'", TextView.class);
    target.pointsMax = Utils.findRequiredViewAsType(source, R.id.points_max, "field 'pointsMax'", TextView.class);
    target.pointsToReward = Utils.findRequiredViewAsType(source, R.id.points_to_reward, "field 'pointsToReward'", TextView.class);
    target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.progress_indicator, "field 'progressIndicator'", ProgressBar.class);
    target.progressMin = Utils.findRequiredViewAsType(source, R.id.progress_min, "field 'progressMin'", TextView.class);
    target.progressMax = Utils.findRequiredViewAsType(source, R.id.progress_max, "field 'progressMax'", TextView.class);
    target.dollarsBalance = Utils.findRequiredViewAsType(source, R.id.dollars_balance, "field 'dollarsBalance'", TextView.class);
    target.rewardCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.reward_currency_symbol, "field 'rewardCurrencySymbol'", TextView.class);
    target.rewardCurrencyName = Utils.findRequiredViewAsType(source, R.id.reward_currency_name, "field 'rewardCurrencyName'", TextView.class);
    target.pointsToRewardInfo = Utils.findRequiredViewAsType(source, R.id.points_to_reward_info, "field 'pointsToRewardInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltySection target = this.target;
    // The target is nulled on the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the section's references to its child views. From here on, any render with balances
    // set would dereference null fields.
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
