package com.pribevel.sdk.services.notifications.profile;

import android.content.Context;

import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.sdk.services.storage.BaseItemCache;

import java.util.List;

/**
 * The notifications cache class
 */
public class NotificationsCache extends BaseItemCache<Notification> {
    public NotificationsCache(Context context) {
        super(context, Notification.class, "notifications.sql");
        // This runs after super(...) returns, so the base constructor still sees the inherited TAG
        // value.
        TAG = "NotificationsCache";
    }

    /**
     * Set all notifications to read
     * @param readStatus not used, unread items are always marked as read
     * @return always true
     */
    public boolean setAllRead(boolean readStatus) {
        // Reads the whole cache in one call, from offset 0 up to Integer.MAX_VALUE, so every
        // stored row is checked.
        List<Notification> items = getAll(0, Integer.MAX_VALUE);

        for (Notification item : items) {
            // Only unread rows are written back, so rows that are already read cost no save.
            if (!item.isRead()) {
                item.setRead(true);
                save(item);
            }
        }

        return true;
    }
}
