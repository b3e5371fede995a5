/*
 * Finds the carousel child by id in a source view and assigns it to the section's carousel field,
 * failing if it is missing or of another type; unbind nulls that field again and throws if called
 * a second time.
 */
package com.pribevel.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ReservationsSection_ViewBinding implements Unbinder {
  private ReservationsSection target;

  public ReservationsSection_ViewBinding(ReservationsSection target) {
    this(target, target);
  }

  public ReservationsSection_ViewBinding(ReservationsSection target, View source) {
    this.target = target;

    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ReservationsCarousel.class);
  }

  @Override
  public void unbind() {
    ReservationsSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;
  }
}
