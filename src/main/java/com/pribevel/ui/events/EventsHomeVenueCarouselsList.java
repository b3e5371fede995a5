/*
 * Vertical list in which each row pairs a Venue with its Events and is shown as an
 * EventsHomeVenueCarouselsListItem. Every row it creates forwards its view-all click (as a Venue)
 * and its event clicks to this list's two observers. Those observers are looked up when a click
 * happens, so they can be set or replaced after rows exist. The square flag is passed to each row
 * as it is created, and changing it rebuilds the rows so they pick up the new value. Rows are
 * spaced by the list_spacing dimension.
 */
package com.pribevel.ui.events;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.Carousel;

import java.util.List;

public class EventsHomeVenueCarouselsList extends Carousel<KeyValue<Venue, List<Event>>>
{
    /**
     * Copied into each row only at creation; setSquare rebuilds the rows so existing ones follow a
     * change.
     */
    protected boolean square = false;
    /**
     * Both observers may be null, in which case the matching clicks are ignored.
     */
    protected Result.Observer<Venue> onViewAllClickObserver;
    protected Result.Observer<Event> onEventClickObserver;

    public EventsHomeVenueCarouselsList(Context context)
    {
        super(context);
    }

    public EventsHomeVenueCarouselsList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EventsHomeVenueCarouselsList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        // The adapter is assigned before super.init so it is in place when the base initialisation
        // runs.
        adapter = new Adapter()
                {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
                    {
                        EventsHomeVenueCarouselsListItem item = new EventsHomeVenueCarouselsListItem(parent.getContext());
                        // Rows read the flag only when they are created, which is why setSquare
                        // rebuilds them.
                        item.setSquare(square);
                        // The wrapper reads the list's field at click time, so a later
                        // setOnViewAllClickObserver also affects rows that already exist.
                        item.setOnViewAllClickObserver(new Result.Observer<Venue>()
                        {
                            @Override
                            public void onComplete(Result<Venue> result)
                            {
                                if (onViewAllClickObserver != null) onViewAllClickObserver.onComplete(result);
                            }
                        });
                        // Event clicks are forwarded in the same way, passing the row's Result
                        // through unchanged.
                        item.setOnItemClickObserver(new Result.Observer<Event>()
                        {
                            @Override
                            public void onComplete(Result<Event> result)
                            {
                                if (onEventClickObserver != null) onEventClickObserver.onComplete(result);
                            }
                        });
                        return new ViewHolder<>(item);
                    }
                };
        super.init();
    }

    @Override
    protected Mode getMode()
    {
        return Mode.VERTICAL;
    }

    @Override
    protected int getListSpacing()
    {
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
        return (int) getResources().getDimension(R.dimen.list_spacing);
    }

    public void setOnViewAllClickObserver(Result.Observer<Venue> onViewAllClickObserver)
    {
        this.onViewAllClickObserver = onViewAllClickObserver;
    }

    public void setOnEventClickObserver(Result.Observer<Event> onEventClickObserver)
    {
        this.onEventClickObserver = onEventClickObserver;
    }

    public boolean isSquare()
    {
        return square;
    }

    public void setSquare(boolean square)
    {
        // Nothing happens when the value is unchanged or no adapter has been set yet.
        boolean changed = (this.square != square);
        this.square = square;
        if(changed && adapter != null)
        {
            Log.d(getClass().getSimpleName(), "square changed: " + square);
            // Detaching and reattaching the same adapter discards the rows so onCreateViewHolder
            // runs again with the new flag.
            setAdapter(null);
            setAdapter(adapter);
        }
    }
}
