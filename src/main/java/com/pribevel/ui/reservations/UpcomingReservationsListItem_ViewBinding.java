/*
 * Binds the six row views of an UpcomingReservationsListItem after the base carousel item
 * bindings, and on unbind nulls them before handing off to the base unbind. Every lookup needs its
 * id in the layout, and the typed lookups also need a matching class, so a layout that lacks any
 * of them fails at bind time.
 */
package com.pribevel.ui.reservations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class UpcomingReservationsListItem_ViewBinding extends CarouselItem_ViewBinding {
  private UpcomingReservationsListItem target;

  public UpcomingReservationsListItem_ViewBinding(UpcomingReservationsListItem target) {
    this(target, target);
  }

  public UpcomingReservationsListItem_ViewBinding(UpcomingReservationsListItem target,
      View source) {
    // The base bindings come first, so the item's inherited fields are set before its own.
    super(target, source);

    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.venue = Utils.findRequiredViewAsType(source, R.id.venue, "field 'venue'", TextView.class);
    target.partySizeLabel = Utils.findRequiredViewAsType(source, R.id.party_size_label, "field 'partySizeLabel'", TextView.class);
    target.separator = Utils.findRequiredViewAsType(source, R.id.separator, "field 'separator'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'dateTime'", TextView.class);
    target.chevron = Utils.findRequiredViewAsType(source, R.id.chevron, "field 'chevron'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpcomingReservationsListItem target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.venue = null;
    target.partySizeLabel = null;
    target.separator = null;
    target.dateTime = null;
    target.chevron = null;

    // The item's own fields are cleared before the base fields, the reverse of the binding order.
    super.unbind();
  }
}
