/*
 * Row view for one notification. After the base item binds the Notification, setData sets the
 * date, a read or unread icon, the message text and the visibility of a "more" marker. Dates go
 * through formatDate, which catches failures and returns an empty string for a missing or
 * unformattable date.
 */
package com.pribevel.ui.notifications;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.ui.home.CarouselItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationListItem
        extends CarouselItem<Notification>
{
    private static final String TAG = "NotificationListItem";

    @BindView(R.id.date)
    protected TextView date;

    @BindView(R.id.message)
    protected TextView message;

    @BindView(R.id.more)
    protected View more;

    public NotificationListItem(Context context)
    {
        super(context);
    }

    public NotificationListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NotificationListItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.notification_list_item;
    }

    @Override
    public void setData(Notification notification)
    {
        super.setData(notification);

        date.setText(formatDate(notification.getDate()));
        // The image view comes from CarouselItem; it shows the muted drawable for read
        // notifications and the active drawable for unread ones.
        image.setImageResource(
                notification.isRead() ? R.drawable.notification_muted : R.drawable.notification_active);
        message.setText(notification.getMessageText());
        // TextUtils.isEmpty treats null and "" alike, so the marker is GONE and takes no space
        // unless a link exists.
        more.setVisibility(
                TextUtils.isEmpty(notification.getMessageLink()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The "MMM d" pattern in the default locale gives a short month name and the day of the month,
     * with no year.
     */
    private String formatDate(Date date)
    {
        try
        {
            if (date != null)
                return (new SimpleDateFormat("MMM d")).format(date);

            Log.w(TAG, "no date provided");
        }
        catch (Exception exception)
        {
            Log.w(TAG, exception.getMessage(), exception);
        }

        return "";
    }
}
