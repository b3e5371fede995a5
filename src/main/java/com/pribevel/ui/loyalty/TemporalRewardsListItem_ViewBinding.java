/*
 * Connects `TemporalRewardsListItem` to its layout: it finds the amount, expiration and date views
 * in the source view and assigns them to the item's fields. `unbind` nulls those three fields
 * first, then lets the base binding release its own.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class TemporalRewardsListItem_ViewBinding extends CarouselItem_ViewBinding {
  private TemporalRewardsListItem target;

  public TemporalRewardsListItem_ViewBinding(TemporalRewardsListItem target) {
    this(target, target);
  }

  public TemporalRewardsListItem_ViewBinding(TemporalRewardsListItem target, View source) {
    super(target, source);

    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    // `expiration` is bound as a plain View because the item only toggles its visibility.
    target.expiration = Utils.findRequiredView(source, R.id.expiration, "field 'expiration'");
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    TemporalRewardsListItem target = this.target;
    // A second `unbind` throws, because the first call nulls `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.expiration = null;
    target.date = null;

    super.unbind();
  }
}
