/*
 * Connects `RewardsHistoryItem` to its layout: it looks up the `container` view in the source view
 * and assigns it to the item's field. `unbind` clears that field, then lets the base binding
 * release its own views.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class RewardsHistoryItem_ViewBinding extends CarouselItem_ViewBinding {
  private RewardsHistoryItem target;

  public RewardsHistoryItem_ViewBinding(RewardsHistoryItem target) {
    // The item itself is the view searched for `container`.
    this(target, target);
  }

  public RewardsHistoryItem_ViewBinding(RewardsHistoryItem target, View source) {
    super(target, source);

    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RewardsHistoryItem target = this.target;
    // A second `unbind` throws, because the first call nulls `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;

    super.unbind();
  }
}
