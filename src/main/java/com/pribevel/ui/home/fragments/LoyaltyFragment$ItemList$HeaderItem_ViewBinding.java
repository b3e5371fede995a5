/*
 * Ties the rewards section and the sign-up bonus widget of the loyalty header row to HeaderItem's
 * fields, and clears them on unbind. With one argument the item serves as its own source view.
 * With two, the superclass binding runs before these lookups.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;
import com.pribevel.ui.home.HomeRewardsSection;
import com.pribevel.ui.loyalty.SignUpBonusWidget;

public class LoyaltyFragment$ItemList$HeaderItem_ViewBinding extends CarouselItem_ViewBinding {
  private LoyaltyFragment.ItemList.HeaderItem target;

  @UiThread
  public LoyaltyFragment$ItemList$HeaderItem_ViewBinding(LoyaltyFragment.ItemList.HeaderItem target) {
    this(target, target);
  }

  @UiThread
  public LoyaltyFragment$ItemList$HeaderItem_ViewBinding(LoyaltyFragment.ItemList.HeaderItem target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception naming the field if source lacks the id or holds a view
    // of a different type there.
    target.rewardsSection = Utils.findRequiredViewAsType(source, R.id.rewards_section, "field 'rewardsSection'", HomeRewardsSection.class);
    target.signupBonusSection = Utils.findRequiredViewAsType(source, R.id.signup_bonus_section, "field 'signupBonusSection'", SignUpBonusWidget.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment.ItemList.HeaderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardsSection = null;
    target.signupBonusSection = null;

    super.unbind();
  }
}
