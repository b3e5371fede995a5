/*
 * Binds the reservation slots, availability view and tag of a VenueGridItem after the base venue
 * item fields, and clears all three on unbind.
 */
package com.pribevel.ui.venues;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.VenueCarouselItem_ViewBinding;

public class VenueGridItem_ViewBinding extends VenueCarouselItem_ViewBinding
{
	private VenueGridItem target;

	public VenueGridItem_ViewBinding(VenueGridItem target)
	{
		this(target, target);
	}

	public VenueGridItem_ViewBinding(VenueGridItem target, View source)
	{
		super(target, source);

		this.target = target;

		// All three views are required, so a layout missing any of them makes binding throw
		// instead of setData failing later.
		target.reservationTimeSlots = Utils.findRequiredViewAsType(source,
																   R.id.reservation_time_slots,
																   "field 'reservationTimeSlots'",
																   ReservationTimeSlots.class);
		// viewAvailability is bound as a plain View, with no type check.
		target.viewAvailability = Utils.findRequiredView(source, R.id.view_availability, "field 'viewAvailability'");
		target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TextView.class);
	}

	@Override
	public void unbind()
	{
		VenueGridItem target = this.target;
		if (target == null)
		{
			// A repeated unbind throws, since target is nulled on the first call.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.reservationTimeSlots = null;
		target.viewAvailability = null;
		target.tag = null;

		super.unbind();
	}
}
