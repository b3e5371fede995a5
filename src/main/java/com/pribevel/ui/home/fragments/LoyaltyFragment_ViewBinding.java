/*
 * Binds the single list field of a LoyaltyFragment to the required view with id list, typed as
 * LoyaltyFragment.ItemList, and clears it on unbind; a second unbind throws.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class LoyaltyFragment_ViewBinding implements Unbinder {
  private LoyaltyFragment target;

  public LoyaltyFragment_ViewBinding(LoyaltyFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", LoyaltyFragment.ItemList.class);
  }

  @Override
  public void unbind() {
    LoyaltyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
