/*
 * Binds the label text view of a section title row to SectionTitleItem and clears it on unbind.
 * SectionTitleItem is also the row the list adapter falls back to for an unknown view type.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class LoyaltyFragment$ItemList$SectionTitleItem_ViewBinding extends CarouselItem_ViewBinding {
  private LoyaltyFragment.ItemList.SectionTitleItem target;

  @UiThread
  public LoyaltyFragment$ItemList$SectionTitleItem_ViewBinding(LoyaltyFragment.ItemList.SectionTitleItem target) {
    this(target, target);
  }

  @UiThread
  public LoyaltyFragment$ItemList$SectionTitleItem_ViewBinding(LoyaltyFragment.ItemList.SectionTitleItem target,
      View source) {
    super(target, source);

    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment.ItemList.SectionTitleItem target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;

    super.unbind();
  }
}
