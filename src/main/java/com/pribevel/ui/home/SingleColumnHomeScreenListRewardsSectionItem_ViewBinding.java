/*
 * Adds the homeRewardsSection field to the base CarouselItem binding: the parent constructor runs
 * first, then the section view is found by its id and type. unbind clears this field and then
 * calls the parent's unbind, so the base fields are released last.
 */
package com.pribevel.ui.home;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;

public class SingleColumnHomeScreenListRewardsSectionItem_ViewBinding extends CarouselItem_ViewBinding {
  private SingleColumnHomeScreenListRewardsSectionItem target;

  public SingleColumnHomeScreenListRewardsSectionItem_ViewBinding(SingleColumnHomeScreenListRewardsSectionItem target) {
    this(target, target);
  }

  public SingleColumnHomeScreenListRewardsSectionItem_ViewBinding(SingleColumnHomeScreenListRewardsSectionItem target, View source) {
    super(target, source);

    this.target = target;

    target.homeRewardsSection = Utils.findRequiredViewAsType(source, R.id.rewards_section, "field 'homeRewardsSection'", HomeRewardsSection.class);
  }

  @Override
  public void unbind() {
    SingleColumnHomeScreenListRewardsSectionItem target = this.target;
    // Repeated unbind calls throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeRewardsSection = null;

    super.unbind();
  }
}
