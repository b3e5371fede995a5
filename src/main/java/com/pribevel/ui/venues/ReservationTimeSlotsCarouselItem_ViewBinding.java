/*
 * Binds the slot button of a ReservationTimeSlotsCarouselItem on top of the base item bindings,
 * and clears it again on unbind.
 */
package com.pribevel.ui.venues;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class ReservationTimeSlotsCarouselItem_ViewBinding extends CarouselItem_ViewBinding
{
	private ReservationTimeSlotsCarouselItem target;

	public ReservationTimeSlotsCarouselItem_ViewBinding(ReservationTimeSlotsCarouselItem target)
	{
		// With one argument, the item itself is the view searched for the slot.
		this(target, target);
	}

	public ReservationTimeSlotsCarouselItem_ViewBinding(ReservationTimeSlotsCarouselItem target, View source)
	{
		super(target, source);

		this.target = target;

		// Throws if the layout has no view with id slot or that view is not a Button.
		target.slot = Utils.findRequiredViewAsType(source, R.id.slot, "field 'slot'", Button.class);
	}

	@Override
	public void unbind()
	{
		ReservationTimeSlotsCarouselItem target = this.target;
		if (target == null)
		{
			// A second unbind throws, because target is cleared on the first.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.slot = null;

		// This class's own field is nulled before the base clears its fields.
		super.unbind();
	}
}
