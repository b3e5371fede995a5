/*
 * Shows only a venue's name, using the simple_venue_list_item layout.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.CarouselItem;

public class SimpleVenueListItem extends CarouselItem<Venue>
{
	@BindView(R.id.name)
	protected TextView name;

	public SimpleVenueListItem(Context context)
	{
		super(context);
	}

	public SimpleVenueListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SimpleVenueListItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setData(Venue data)
	{
		super.setData(data);

		// data must be non-null here, since getName() is called on it directly after the base
		// stores it.
		name.setText(data.getName());
	}

	@Override
	protected int getLayout()
	{
		return R.layout.simple_venue_list_item;
	}
}
