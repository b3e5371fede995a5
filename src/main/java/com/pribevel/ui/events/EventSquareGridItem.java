/*
 * Square variant of EventGridItem that differs only in its layout, event_square_grid_item;
 * EventsGrid creates it instead of EventGridItem when its square flag is set.
 */
package com.pribevel.ui.events;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.R;

public class EventSquareGridItem extends EventGridItem
{
    public EventSquareGridItem(Context context)
    {
        super(context);
    }

    public EventSquareGridItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EventSquareGridItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public EventSquareGridItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayout()
    {
        // The only override; the two-column answer comes from EventGridItem.
        return R.layout.event_square_grid_item;
    }
}
