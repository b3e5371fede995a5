/*
 * Posts one fixed test notification that opens NotificationsActivity when tapped. It builds the
 * PendingIntent and the notification, creates the channel on Android O and later, and then posts.
 */
package com.pribevel.sdk.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pribevel.R;
import com.pribevel.ui.activities.NotificationsActivity;

public class NotificationTester {
    
    private Context context;

    public NotificationTester(Context context) {
        this.context = context;
    }

    public void postTestNotification() {
        Intent intent = new Intent(context, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this intent fire only once, and FLAG_IMMUTABLE stops the receiver
        // from changing its contents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder and the channel must use this same id; on Android O and later, a
        // notification without a registered channel is not shown.
        String channelId = "fcm_default_channel";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_status_bar)
                        .setContentTitle(context.getString(R.string.app_name_long))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("TEST"))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call, and registers the channel before notify so the post below has a
            // channel to use.
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, a later test notification replaces this one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }
    
}
