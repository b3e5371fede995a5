/*
 * Displays one time block as the text of a button inside the reservation_time_slots_carousel_item
 * layout, with the button itself made non-clickable.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.util.FormatHelper;

public class ReservationTimeSlotsCarouselItem extends CarouselItem<ReservationTimes.TimeBlock>
{
	@BindView(R.id.slot)
	protected Button slot;

	public ReservationTimeSlotsCarouselItem(Context context)
	{
		super(context);
	}

	public ReservationTimeSlotsCarouselItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ReservationTimeSlotsCarouselItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setData(ReservationTimes.TimeBlock data)
	{
		super.setData(data);
		// A null block, or a block without a time, clears the text instead of formatting it.
		slot.setText((data != null) && (data.getTime() != null)
					 ? FormatHelper.formatReservationTime(data.getTime())
					 : null);
		// Applied on every bind, so the button does not consume the tap itself and the touch goes
		// on to its parent view.
		slot.setClickable(false);
	}

	@Override
	protected int getLayout()
	{
		return R.layout.reservation_time_slots_carousel_item;
	}
}
