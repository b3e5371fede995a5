/*
 * Binds name as required and location as optional for a VenueListItem, then clears both on unbind.
 */
package com.pribevel.ui.venues;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class VenueListItem_ViewBinding extends CarouselItem_ViewBinding
{
	private VenueListItem target;

	public VenueListItem_ViewBinding(VenueListItem target)
	{
		this(target, target);
	}

	public VenueListItem_ViewBinding(VenueListItem target, View source)
	{
		super(target, source);

		this.target = target;

		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		// Leaves location null when the layout has no such view, which setData checks before
		// building the distance line.
		target.location = Utils.findOptionalViewAsType(source, R.id.location, "field 'location'", TextView.class);
	}

	@Override
	public void unbind()
	{
		VenueListItem target = this.target;
		if (target == null)
		{
			// A second unbind throws, because target was cleared on the first.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.name = null;
		target.location = null;

		super.unbind();
	}
}
