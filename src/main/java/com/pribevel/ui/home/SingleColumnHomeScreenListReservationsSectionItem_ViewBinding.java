/*
 * Extends the base CarouselItem binding with the carousel field: the parent constructor binds the
 * base fields first, then carousel is found by id and type. unbind clears carousel before passing
 * control to the parent's unbind.
 */
package com.pribevel.ui.home;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;

public class SingleColumnHomeScreenListReservationsSectionItem_ViewBinding extends CarouselItem_ViewBinding {
  private SingleColumnHomeScreenListReservationsSectionItem target;

  public SingleColumnHomeScreenListReservationsSectionItem_ViewBinding(SingleColumnHomeScreenListReservationsSectionItem target) {
    this(target, target);
  }

  public SingleColumnHomeScreenListReservationsSectionItem_ViewBinding(SingleColumnHomeScreenListReservationsSectionItem target, View source) {
    super(target, source);

    this.target = target;

    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ReservationsCarousel.class);
  }

  @Override
  public void unbind() {
    SingleColumnHomeScreenListReservationsSectionItem target = this.target;
    // A second unbind throws here, before the parent's unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;

    super.unbind();
  }
}
