/*
 * One row of the venue list: a bound section shows the venue's name as its title and the venue's
 * events as items. setData rewires the section's callbacks to this row's observers, turning a
 * view-all click into a Result that carries the stored venue and passing event clicks through
 * unchanged. The square setting lives only in the section, so this class delegates it there.
 */
package com.pribevel.ui.events;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.home.EventsHomeEventsSection;

import java.util.List;

public class EventsHomeVenueCarouselsListItem extends CarouselItem<KeyValue<Venue, List<Event>>>
{
    @BindView(R.id.section)
    protected EventsHomeEventsSection section;

    /**
     * Remembered from the last setData so that a view-all click reports the venue the row
     * currently shows, including when a row is reused for other data.
     */
    protected Venue venue;
    /**
     * Both observers are read at click time, so they can be set before or after setData; null
     * means the click is ignored.
     */
    protected Result.Observer<Venue> onViewAllClickObserver;
    protected Result.Observer<Event> onItemClickObserver;

    public EventsHomeVenueCarouselsListItem(Context context)
    {
        super(context);
    }

    public EventsHomeVenueCarouselsListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EventsHomeVenueCarouselsListItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public EventsHomeVenueCarouselsListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.events_home_venue_carousels_list_item;
    }

    @Override
    public void setData(KeyValue<Venue, List<Event>> data)
    {
        super.setData(data);
        // Both the pair and its key must be non-null; a null venue makes the getName call below
        // throw NullPointerException.
        venue = data.getKey();
        section.setTitle(venue.getName());
        section.setData(data.getValue());
        // Setting the section listeners on every bind replaces those from the previous binding.
        section.setOnViewAllClickObserver(new Result.Observer<Void>()
        {
            @Override
            public void onComplete(Result<Void> result)
            {
                if (onViewAllClickObserver != null)
                    onViewAllClickObserver.onComplete(new Result<>(true, venue));
            }
        });
        section.setOnItemClickObserver(new Result.Observer<Event>()
        {
            @Override
            public void onComplete(Result<Event> result)
            {
                // Event clicks are passed through with the section's Result unchanged.
                if (onItemClickObserver != null)
                    onItemClickObserver.onComplete(result);
            }
        });
    }

    public void setOnViewAllClickObserver(Result.Observer<Venue> onViewAllClickObserver)
    {
        this.onViewAllClickObserver = onViewAllClickObserver;
    }

    public void setOnItemClickObserver(Result.Observer<Event> onItemClickObserver)
    {
        this.onItemClickObserver = onItemClickObserver;
    }

    public boolean isSquare()
    {
        // The row keeps no flag of its own; the section is the single source of truth.
        return section.isSquare();
    }

    public void setSquare(boolean square)
    {
        section.setSquare(square);
    }
}
