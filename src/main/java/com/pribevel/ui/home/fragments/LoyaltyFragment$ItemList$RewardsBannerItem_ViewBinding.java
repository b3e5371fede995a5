/*
 * Binds the content widget of a rewards banner row to RewardsBannerItem, whose setData later
 * passes the banner to it. The superclass binding runs first in the constructor and last in
 * unbind, so this field is set after the inherited bindings and released before them.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;
import com.pribevel.ui.loyalty.SignUpBonusWidget;

public class LoyaltyFragment$ItemList$RewardsBannerItem_ViewBinding extends CarouselItem_ViewBinding {
  private LoyaltyFragment.ItemList.RewardsBannerItem target;

  @UiThread
  public LoyaltyFragment$ItemList$RewardsBannerItem_ViewBinding(LoyaltyFragment.ItemList.RewardsBannerItem target) {
    this(target, target);
  }

  @UiThread
  public LoyaltyFragment$ItemList$RewardsBannerItem_ViewBinding(LoyaltyFragment.ItemList.RewardsBannerItem target,
      View source) {
    super(target, source);

    this.target = target;

    // The content id must resolve to a SignUpBonusWidget, not just any view, or the lookup throws.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", SignUpBonusWidget.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment.ItemList.RewardsBannerItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    super.unbind();
  }
}
