/*
 * Event card used in grids: it keeps all of EventCarouselItem's behaviour but inflates
 * event_grid_item and answers true to the base class's isTwoColumnGridItem hook.
 */
package com.pribevel.ui.events;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.R;
import com.pribevel.ui.home.EventCarouselItem;

public class EventGridItem extends EventCarouselItem
{
    public EventGridItem(Context context)
    {
        super(context);
    }

    public EventGridItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EventGridItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public EventGridItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.event_grid_item;
    }

    @Override
    protected boolean isTwoColumnGridItem()
    {
        // A constant answer, inherited unchanged by EventSquareGridItem.
        return true;
    }
}
