/*
 * Shows notifications as a vertical list on top of Carousel. init installs an adapter whose view
 * holders each wrap a new NotificationListItem, then runs the base setup. The overrides pick
 * vertical mode and zero row spacing.
 */
package com.pribevel.ui.notifications;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.ui.home.Carousel;

public class NotificationList
        extends Carousel<Notification>
{
    public NotificationList(Context context)
    {
        super(context);
    }

    public NotificationList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NotificationList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        // The adapter is assigned before super.init(), so the base setup runs with this adapter
        // already in place.
        adapter = new Adapter()
        {
            @Override
            public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
            {
                return new ViewHolder<Notification>(new NotificationListItem(parent.getContext()));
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
        return 0;
    }
}
