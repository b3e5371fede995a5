/*
 * Sets and clears the container field of ReservationTimeSlots; ButterKnife.bind(this) in that
 * view's init finds this class by its name.
 */
package com.pribevel.ui.venues;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ReservationTimeSlots_ViewBinding implements Unbinder
{
	private ReservationTimeSlots target;

	public ReservationTimeSlots_ViewBinding(ReservationTimeSlots target)
	{
		this(target, target);
	}

	public ReservationTimeSlots_ViewBinding(ReservationTimeSlots target, View source)
	{
		this.target = target;

		// Throws if the inflated layout lacks a ViewGroup with id container, so setTimes can use
		// container without a check.
		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
	}

	@Override
	public void unbind()
	{
		ReservationTimeSlots target = this.target;
		// Unbinding twice throws, because target is nulled on the first call.
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.container = null;
	}
}
