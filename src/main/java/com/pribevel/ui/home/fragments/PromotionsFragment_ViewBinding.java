/*
 * Connects PromotionsFragment's info, list and noResults fields to the views with ids info,
 * promotions and no_results. Binding fails with an exception if any view is missing, and list must
 * also be a PromotionsList. unbind nulls all three fields and can run once; a second call throws
 * IllegalStateException.
 */
package com.pribevel.ui.home.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.promo.PromotionsList;

public class PromotionsFragment_ViewBinding implements Unbinder {
  private PromotionsFragment target;

  public PromotionsFragment_ViewBinding(PromotionsFragment target, View source) {
    this.target = target;

    target.info = Utils.findRequiredView(source, R.id.info, "field 'info'");
    // The view with id promotions is bound to the field named list.
    target.list = Utils.findRequiredViewAsType(source, R.id.promotions, "field 'list'", PromotionsList.class);
    target.noResults = Utils.findRequiredView(source, R.id.no_results, "field 'noResults'");
  }

  @Override
  public void unbind() {
    PromotionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
    target.list = null;
    target.noResults = null;
  }
}
