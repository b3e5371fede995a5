/*
 * A horizontal carousel of reservation time blocks, each shown by a
 * ReservationTimeSlotsCarouselItem and spaced by a dimension resource, with a lookup for whether a
 * given instant is among the loaded blocks.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.ui.home.Carousel;

import java.util.Date;

public class ReservationTimeSlotsCarousel extends Carousel<ReservationTimes.TimeBlock>
{
	public ReservationTimeSlotsCarousel(Context context)
	{
		super(context);
	}

	public ReservationTimeSlotsCarousel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ReservationTimeSlotsCarousel(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init()
	{
		// The adapter is in place before super.init() runs, and it creates a fresh time item for
		// each view holder.
		adapter = new Adapter()
		{
			@Override
			public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				return new ViewHolder<>(new ReservationTimeSlotsCarouselItem(parent.getContext()));
			}
		};

		super.init();
	}

	@Override
	protected Mode getMode()
	{
		return Mode.HORIZONTAL;
	}

	@Override
	protected int getListSpacing()
	{
		return (int) getResources().getDimension(R.dimen.reservation_time_slot_carousel_list_spacing);
	}

	/**
	 * Matches by exact instant through Date.compareTo, so times that differ by one millisecond do
	 * not match; a null time or empty data returns false.
	 */
	public boolean contains(Date time)
    {
		if ((!Util.isEmpty(getData())) && (time != null))
		{
			for (ReservationTimes.TimeBlock item : getData())
			{
				if (item.getTime().compareTo(time) == 0)
				{
					return true;
				}
			}
		}
	    return false;
    }
}
