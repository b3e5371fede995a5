/*
 * Binds the title, location and description text views of a venue bonus row to
 * RewardsBonusListItem and releases them on unbind. The one-argument constructor uses the item as
 * its own source. unbind clears target before the fields and throws when it finds target already
 * null, so it can run only once.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class LoyaltyFragment$ItemList$RewardsBonusListItem_ViewBinding extends CarouselItem_ViewBinding {
  private LoyaltyFragment.ItemList.RewardsBonusListItem target;

  @UiThread
  public LoyaltyFragment$ItemList$RewardsBonusListItem_ViewBinding(LoyaltyFragment.ItemList.RewardsBonusListItem target) {
    this(target, target);
  }

  @UiThread
  public LoyaltyFragment$ItemList$RewardsBonusListItem_ViewBinding(LoyaltyFragment.ItemList.RewardsBonusListItem target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or is not a TextView, so the bonus row layout must
    // provide all three.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment.ItemList.RewardsBonusListItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.location = null;
    target.description = null;

    super.unbind();
  }
}
