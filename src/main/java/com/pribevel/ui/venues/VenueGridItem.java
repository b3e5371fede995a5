/*
 * Fills a two-column venue cell and decides per venue whether to show reservation time slots or a
 * carousel tag. For restaurants, slots appear only when the helper allows reservations, the
 * selected city has a defined reservation partner and the venue itself takes reservations. In that
 * case the slots are filled from the helper, and taps on them become VenueDetailsRequestEvent
 * posts. Otherwise a non-empty carousel tag is shown instead, and the availability view is hidden
 * on every non-null bind.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.events.VenueDetailsRequestEvent;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.VenueCarouselItem;

import java.util.List;

public class VenueGridItem extends VenueCarouselItem
{
	private static final String TAG = "VenueGridItem";

	@BindView(R.id.reservation_time_slots)
	protected ReservationTimeSlots reservationTimeSlots;

	@BindView(R.id.view_availability)
	protected View viewAvailability;

	@BindView(R.id.tag)
	protected TextView tag;

	/**
	 * Set only by the helper constructor, yet setData for a restaurant calls it, so cells that
	 * show restaurants must be built with that constructor.
	 */
	private VenueGridItemHelper helper;

	private Handler handler = new Handler();

	public VenueGridItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VenueGridItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public VenueGridItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public VenueGridItem(Context context, VenueGridItemHelper helper)
	{
		super(context);
		this.helper = helper;
	}

	@Override
	public void setData(Venue data)
	{
		super.setData(data);

		if (data != null)
		{
			// Hidden first so a reused cell does not keep an earlier venue's tag; the check at the
			// end shows it again when needed.
			tag.setVisibility(GONE);

			if (data.belongsTo(Venue.Category.RESTAURANTS))
			{
				if (!helper.isReservationAvailable())
				{
					viewAvailability.setVisibility(GONE);
					reservationTimeSlots.setVisibility(GONE);
				}
				else if (City.ReservationPartner.UNDEFINED.equals(TAO.getInstance().getSelectedCity().getReservationPartner()) ||
						 !data.isReservationAvailable())
				{
					Log.d(TAG, String.format("hiding reservation times for %s of %s", data.getName(), data.getCategories()));
					reservationTimeSlots.setVisibility(GONE);
					viewAvailability.setVisibility(GONE);
				}
				else
				{
					Log.d(TAG, String.format("showing reservation times for %s of %s", data.getName(), data.getCategories()));
					viewAvailability.setVisibility(GONE);
					reservationTimeSlots.setVisibility(VISIBLE);
					// Replaced on every bind, and the callback reads getData() at tap time, so a
					// reused cell reports its current venue. A blank slot yields a Result without
					// a payload, which posts the event with a null time.
					reservationTimeSlots.setObserver(new Result.Observer<ReservationTimes.TimeBlock>()
					{
						@Override
						public void onComplete(Result<ReservationTimes.TimeBlock> result)
						{
							TAO.getInstance().getEventManager()
													 .post(new VenueDetailsRequestEvent(getData(),
																						result.getPayload() != null
																						? result.getPayload()
																								.getTime()
																						: null));
						}
					});
					// Taps that reach the slot view itself, rather than a slot button, post the
					// event with no time.
					reservationTimeSlots.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							TAO.getInstance().getEventManager().post(new VenueDetailsRequestEvent(getData()));
						}
					});
					// A null list from the helper leaves every slot disabled and blank.
					updateReservationTimeSlots();
				}
			}
			else
			{
				viewAvailability.setVisibility(GONE);

				Log.d(TAG, String.format("hiding reservation times for %s of %s", data.getName(), data.getCategories()));
				reservationTimeSlots.setVisibility(GONE);
			}

			// Reads the visibility set by the branches above, so they must run first; a venue
			// whose slots are visible never shows its tag.
			if ((reservationTimeSlots.getVisibility() != VISIBLE) && (!TextUtils.isEmpty(data.getCarouselTag())))
			{
				tag.setText(data.getCarouselTag());
				tag.setVisibility(VISIBLE);
				viewAvailability.setVisibility(GONE);
			}
		}
	}

	private void updateReservationTimeSlots()
	{
		reservationTimeSlots.setTimes(helper.getReservationTimes(getData()));
	}

	@Override
	protected int getLayout()
	{
		return R.layout.venue_grid_item;
	}

	@Override
	protected boolean isTwoColumnGridItem()
	{
		return true;
	}

	/**
	 * Supplied by the host. isReservationAvailable gates the slots for every restaurant cell, and
	 * getReservationTimes gives the blocks mapped one per slot button, with a null or short list
	 * leaving the remaining buttons blank.
	 */
	public interface VenueGridItemHelper
	{
		boolean isReservationAvailable();

		List<ReservationTimes.TimeBlock> getReservationTimes(Venue venue);
	}
}
