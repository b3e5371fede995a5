/*
 * Shows a venue's name and, when the layout has a location view, a line with the distance from the
 * user and the first address line.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.CarouselItem;

public class VenueListItem extends CarouselItem<Venue>
{
	@BindView(R.id.name)
	protected TextView name;

	@BindView(R.id.location)
	protected TextView location;

	public VenueListItem(Context context)
	{
		super(context);
	}

	public VenueListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VenueListItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setData(Venue data)
	{
		super.setData(data);

		name.setText(data.getName());
		// location is bound as optional and is null in layouts without it; then only the name is
		// shown.
		if (location == null)
		{
			return;
		}
		
		StringBuffer locText = new StringBuffer();
		if (TAO.getInstance().isLocationServiceStarted())
		{
			// Distance is computed only once the location service has started; otherwise the line
			// holds just the address.
			Location fromLocation = TAO.getInstance().getCurrentLocation();
			Location toLocation = Util.toLocation(data.getLocation());

	        // Location.distanceTo gives meters, and multiplying by 0.00062137 converts to miles;
	        // for example, 1609 m gives about 0.9998 and is shown as 1.0.
	        float distanceInMiles = fromLocation.distanceTo(toLocation) * 0.00062137F;
	        // Above 100 miles the value is truncated to a whole number, so 124.27 shows as 124;
	        // otherwise it keeps one decimal in the default locale, so exactly 100 shows as 100.0.
	        String distance =  (distanceInMiles > 100 ? String.valueOf((int) distanceInMiles) : String.format("%.1f", distanceInMiles)) + " " + getContext().getResources().getString(R.string.venue_search_miles);
	        // The distance and the address are joined by a middle dot with a space on each side.
	        locText.append(distance + " " + '\u00b7' + " ");
		}
		locText.append(data.getAddress().getAddress1());
		location.setText(locText.toString());
	}

	@Override
	protected int getLayout()
	{
		return R.layout.venue_list_item;
	}
}
