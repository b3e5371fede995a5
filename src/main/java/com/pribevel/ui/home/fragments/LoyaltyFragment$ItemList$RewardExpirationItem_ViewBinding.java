/*
 * Resolves the amount and date text views of a reward expiration row into RewardExpirationItem's
 * fields. When built with one argument it uses the item as its own source. unbind nulls both
 * fields before handing over to the superclass.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class LoyaltyFragment$ItemList$RewardExpirationItem_ViewBinding extends CarouselItem_ViewBinding {
  private LoyaltyFragment.ItemList.RewardExpirationItem target;

  @UiThread
  public LoyaltyFragment$ItemList$RewardExpirationItem_ViewBinding(LoyaltyFragment.ItemList.RewardExpirationItem target) {
    this(target, target);
  }

  @UiThread
  public LoyaltyFragment$ItemList$RewardExpirationItem_ViewBinding(LoyaltyFragment.ItemList.RewardExpirationItem target,
      View source) {
    super(target, source);

    this.target = target;

    // Both ids must exist in source as TextViews, otherwise construction throws and the row cannot
    // be bound.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment.ItemList.RewardExpirationItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.date = null;

    super.unbind();
  }
}
