/*
 * Sets the section's four view fields from children of a source view by id and nulls them on
 * unbind. The one-argument constructor binds against the section itself, which is the form
 * ButterKnife.bind(this) in the section's init uses after inflation.
 */
package com.pribevel.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.reservations.UpcomingReservationsList;

public class UpcomingReservationsSection_ViewBinding implements Unbinder {
  private UpcomingReservationsSection target;

  public UpcomingReservationsSection_ViewBinding(UpcomingReservationsSection target) {
    this(target, target);
  }

  public UpcomingReservationsSection_ViewBinding(UpcomingReservationsSection target,
      View source) {
    this.target = target;

    // The container field is bound to the view whose id is section.
    target.container = Utils.findRequiredView(source, R.id.section, "field 'container'");
    target.caption = Utils.findRequiredView(source, R.id.caption, "field 'caption'");
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", UpcomingReservationsList.class);
    target.bottomBorder = Utils.findRequiredView(source, R.id.bottom_border, "field 'bottomBorder'");
  }

  @Override
  public void unbind() {
    UpcomingReservationsSection target = this.target;
    // The first unbind nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.caption = null;
    target.carousel = null;
    target.bottomBorder = null;
  }
}
