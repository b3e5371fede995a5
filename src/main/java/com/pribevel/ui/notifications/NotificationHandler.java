/*
 * Forwards a notification's message link to a DeepLinkHandler, which is built once from the
 * activity given to the constructor. handle returns whatever that handler reports.
 */
package com.pribevel.ui.notifications;

import android.util.Log;

import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.ui.activities.NotificationsActivity;
import com.pribevel.ui.util.DeepLinkHandler;

public class NotificationHandler
{
    private static final String TAG = "NotificationHandler";

    private DeepLinkHandler deepLinkHandler;

    public NotificationHandler(NotificationsActivity activity)
    {
        deepLinkHandler = new DeepLinkHandler(activity);
    }

    public boolean handle(Notification notification)
    {
        // A null notification is logged and answered with false, and the deep-link handler is
        // never called.
        if ( notification == null )
        {
            Log.w(TAG, "notification is null, ignoring");
            return false;
        }

        final String messageLink = notification.getMessageLink();

        return deepLinkHandler.handle(messageLink, false);
    }
}
