/*
 * Binds the left and right text views of a two-column row to TwoColumnTextItem, which the loyalty
 * list uses for its how-it-works conversion texts. Construction resolves both ids after the
 * superclass binding. unbind nulls both and then delegates to the superclass.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class LoyaltyFragment$ItemList$TwoColumnTextItem_ViewBinding extends CarouselItem_ViewBinding {
  private LoyaltyFragment.ItemList.TwoColumnTextItem target;

  @UiThread
  public LoyaltyFragment$ItemList$TwoColumnTextItem_ViewBinding(LoyaltyFragment.ItemList.TwoColumnTextItem target) {
    this(target, target);
  }

  @UiThread
  public LoyaltyFragment$ItemList$TwoColumnTextItem_ViewBinding(LoyaltyFragment.ItemList.TwoColumnTextItem target,
      View source) {
    super(target, source);

    this.target = target;

    // A missing id, or a view that is not a TextView, makes this throw with the field name in the
    // message.
    target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment.ItemList.TwoColumnTextItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.right = null;

    super.unbind();
  }
}
