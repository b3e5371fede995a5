/*
 * Two-column grid of Events whose cells are EventGridItem or EventSquareGridItem, chosen by the
 * square flag. init installs an adapter before the base initialisation runs, and its cell factory
 * reads square each time a cell is created. setSquare forces new cells by detaching and
 * reattaching that same adapter.
 */
package com.pribevel.ui.events;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.home.TwoColumnGrid;

public class EventsGrid extends TwoColumnGrid<Event>
{
    protected boolean square = false;

    public EventsGrid(Context context)
    {
        super(context);
    }

    public EventsGrid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EventsGrid(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        // The adapter is assigned before super.init so it is already in place when the base
        // initialisation runs.
        adapter = new Carousel.Adapter()
            {
                @Override
                public Carousel.Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
                {
                    // The flag is read per created cell, so cells that already exist keep their
                    // layout until they are created again.
                    return square
                            ? new Carousel.Adapter.ViewHolder<>(new EventSquareGridItem(parent.getContext()))
                            : new Carousel.Adapter.ViewHolder<>(new EventGridItem(parent.getContext()));
                }
            };
        super.init();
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
            // Detaching and reattaching the same adapter drops the existing cells, so new ones are
            // built through onCreateViewHolder with the new flag.
            setAdapter(null);
            setAdapter(adapter);
        }
    }
}
