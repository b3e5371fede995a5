/*
 * Binds the name TextView of a SimpleVenueListItem after the base item fields, and nulls it on
 * unbind.
 */
package com.pribevel.ui.venues;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class SimpleVenueListItem_ViewBinding extends CarouselItem_ViewBinding
{
	private SimpleVenueListItem target;

	public SimpleVenueListItem_ViewBinding(SimpleVenueListItem target)
	{
		this(target, target);
	}

	public SimpleVenueListItem_ViewBinding(SimpleVenueListItem target, View source)
	{
		super(target, source);

		this.target = target;

		// Throws if the layout has no TextView with id name, so setData can use name without a
		// check.
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
	}

	@Override
	public void unbind()
	{
		SimpleVenueListItem target = this.target;
		if (target == null)
		{
			// Throws on a repeated unbind, because target was already cleared.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.name = null;

		super.unbind();
	}
}
