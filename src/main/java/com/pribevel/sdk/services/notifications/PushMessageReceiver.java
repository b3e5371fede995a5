/*
 * Receives Firebase push messages and registration tokens and turns them into Android
 * notifications and SDK events. onMessageReceived first hands the data map to handlePayload, which
 * derives a type from it. For each type with a case, handlePayload builds the matching model,
 * chooses SplashActivity (carrying the action URI) or HomeActivity, and shows a notification
 * through notify, keyed by the type's ordinal. Ticket import and transfer also mark tickets as not
 * refreshed and post their events. Any other message gets a generic notification that opens
 * NotificationsActivity, then triggers a notification fetch whose success posts
 * NotificationReceivedEvent. New tokens go into a static field shared by every instance and are
 * announced through the event manager.
 */
package com.pribevel.sdk.services.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.EventManager;
import com.pribevel.sdk.events.NotificationReceivedEvent;
import com.pribevel.sdk.events.PushInstanceTokenEvent;
import com.pribevel.sdk.events.TicketImportedEvent;
import com.pribevel.sdk.events.TicketTransferredEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.sdk.services.notifications.ticketing.model.BarCardActivated;
import com.pribevel.sdk.services.notifications.ticketing.model.BarCardsStockLow;
import com.pribevel.sdk.services.notifications.ticketing.model.GiftCardAddAttemptFailure;
import com.pribevel.sdk.services.notifications.ticketing.model.ReservationTimeUnavailable;
import com.pribevel.sdk.services.notifications.ticketing.model.TicketImported;
import com.pribevel.sdk.services.notifications.ticketing.model.TicketReceived;
import com.pribevel.sdk.services.notifications.ticketing.model.TicketRedeemed;
import com.pribevel.sdk.services.notifications.ticketing.model.TicketTransferred;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.NotificationsActivity;
import com.pribevel.ui.activities.SplashActivity;

import java.util.List;
import java.util.Map;

public class PushMessageReceiver extends FirebaseMessagingService {

  //-------------------------------------------------------------------------------------------------------------------------
  // Constants
  //-------------------------------------------------------------------------------------------------------------------------

  private static final String TAG = "PushMessageReceiver";

  //-------------------------------------------------------------------------------------------------------------------------
  // Members
  //-------------------------------------------------------------------------------------------------------------------------

  private static String instanceToken;
  /**
   * Obtained once in the constructor and used only by onNewToken; other events in this class are
   * posted through TAO.getInstance().post instead.
   */
  private EventManager eventManager;

  //-------------------------------------------------------------------------------------------------------------------------
  // Public Methods
  //-------------------------------------------------------------------------------------------------------------------------

  public PushMessageReceiver() {
    // TAO.getInstance() runs while the system constructs this service, so it must already return a
    // usable instance at that point.
    eventManager = TAO.getInstance().getEventManager();
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    Log.d(TAG, "received message from " + message.getFrom());
    Log.d(TAG, "data: " + message.getData());
    // Logging only; the notification part is read again below as a fallback source for the title
    // and text.
    if (message.getNotification() != null) {
      Log.d(TAG, String.format("notification: %s - %s", message.getNotification().getTitle(), message.getNotification().getBody()));
    }
    // route to handle payload
    if (handlePayload(message.getData())) {
      // A typed payload has already shown its own notification, so the generic notification and
      // the notification fetch below are skipped for it.
      return;
    }
    // Default title, replaced only when the data text is empty and the notification part carries a
    // non-empty title.
    String title = getString(R.string.app_name_long);
    String msg = "";
    // process message
    if (!Util.isEmpty(message.getData())) {
      // The data "message" entry takes priority over the notification body; a missing key leaves
      // msg null, which TextUtils.isEmpty treats as empty.
      msg = message.getData().get("message");
      Log.d(TAG, "data message: " + msg);
    }
    // Fallback: a message with no data text, e.g. a console notification with only title "Sale"
    // and body "Today", shows "Sale" / "Today".
    if (TextUtils.isEmpty(msg)) {
      if (message.getNotification() != null) {
        // set title if provided, otherwise use app name as title
        if (!TextUtils.isEmpty(message.getNotification().getTitle())) {
          title = message.getNotification().getTitle();
        }
        msg = message.getNotification().getBody();
        Log.d(TAG, "notification message: " + msg);
      }
    }
    // msg is reassigned above, so this final copy is what the anonymous observer below can
    // capture.
    final String messageText = msg;
    Intent intent = new Intent(this, NotificationsActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Request code 0 is shared by every generic message; FLAG_ONE_SHOT lets the pending intent be
    // sent once and FLAG_IMMUTABLE keeps its intent from being changed when sent.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    // Generic messages use their own channel id, separate from "fcm_default_channel2" in notify(),
    // so the two paths keep independent channel settings on API 26+.
    String channelId = "fcm_default_channel";
    // The generic path always uses the system default notification sound, unlike notify(), which
    // looks up a bundled raw resource.
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.drawable.ic_status_bar)
        .setContentTitle(title)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)) // support for larger text
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // for Android Oreo (8.0 or above)
    if (Build.VERSION.SDK_INT >= 26) {
      // Channels exist from API 26; createNotificationChannel accepts an id that already exists,
      // so running it on every message is allowed.
      NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(channel);
    }

    // Fixed id 0: each new generic message replaces the previous generic one in the notification
    // shade.
    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    // get notifications from TAO API
    TAO.getInstance().getNotifications(false, new Result.Observer<List<Notification>>() {
      @Override
      public void onComplete(Result<List<Notification>> result) {
        // NotificationReceivedEvent carries the message text and is posted only after the
        // notifications call succeeds; on failure nothing is posted.
        if (result.isSuccess()) {
          TAO.getInstance().post(new NotificationReceivedEvent(messageText));
        }
      }
    });
  }

  /**
   * Returns true when it has shown a notification for a recognised type, and false when no type
   * can be read or the type has no case, letting onMessageReceived fall back to its generic
   * handling.
   */
  private boolean handlePayload(Map<String, String> payload) {
    // determine type
    com.pribevel.sdk.services.notifications.ticketing.model.Notification.Type type = com.pribevel.sdk.services.notifications.ticketing.model.Notification.extractType(payload);
    // No type in the data map, e.g. a plain console message, which then takes the generic path.
    if (type == null) {
      Log.w(TAG, "no type parsed");
      return false;
    }
    // route based on type
    switch (type) {
      // ticketing
      case TICKET_IMPORTED: {
        // Each case below repeats the same steps with its own model: read the sound name, parse
        // the optional action URI, choose the launch activity, then call notify() with the title
        // falling back to the long app name.
        TicketImported ticketImported = new TicketImported(payload);
        String sound = ticketImported.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(ticketImported.getActionUri())) {
          // A parse failure is only logged and leaves actionUri null, so the notification still
          // appears and opens HomeActivity.
          try {
            actionUri = Uri.parse(ticketImported.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        // With an action URI the tap opens SplashActivity with the URI as intent data; without one
        // it opens HomeActivity directly.
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        // type.ordinal() is both request code and notification id, so a second TICKET_IMPORTED
        // push replaces the first while other types stay beside it; reordering the enum changes
        // these ids.
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(ticketImported.getTitle()) ? getString(R.string.app_name_long) : ticketImported.getTitle(), ticketImported.getBody(), sound);

        // refresh tickets
        if (TAO.getInstance().getTaoManager() != null) {
          // Skipped when the manager is not yet available, in which case no refresh flag is
          // changed.
          TAO.getInstance().getTaoManager().setTicketsRefreshed(false);
        }

        // notify events
        TAO.getInstance().post(new TicketImportedEvent());

        // Returning true stops onMessageReceived before the generic notification and fetch.
        return true;
      }
      case TICKET_REDEEMED: {
        // Notification and launch target only; unlike import and transfer, no tickets flag is
        // changed and no event is posted.
        TicketRedeemed ticketRedeemed = new TicketRedeemed(payload);
        String sound = ticketRedeemed.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(ticketRedeemed.getActionUri())) {
          try {
            actionUri = Uri.parse(ticketRedeemed.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(ticketRedeemed.getTitle()) ? getString(R.string.app_name_long) : ticketRedeemed.getTitle(), ticketRedeemed.getBody(), sound);
        return true;
      }
      case GIFT_CARD_ADD_ATTEMPT_FAILURE: {
        // Same steps as the cases above; shows a notification only, with no refresh flag or event.
        GiftCardAddAttemptFailure playload = new GiftCardAddAttemptFailure(payload);
        String sound = playload.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(playload.getActionUri())) {
          try {
            actionUri = Uri.parse(playload.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(playload.getTitle()) ? getString(R.string.app_name_long) : playload.getTitle(), playload.getBody(), sound);
        return true;
      }
      case TICKET_TRANSFERRED: {
        // Besides the notification, this case, like TICKET_IMPORTED, clears the tickets-refreshed
        // flag and posts its own event.
        TicketTransferred playload = new TicketTransferred(payload);
        String sound = playload.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(playload.getActionUri())) {
          try {
            actionUri = Uri.parse(playload.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(playload.getTitle()) ? getString(R.string.app_name_long) : playload.getTitle(), playload.getBody(), sound);
        // refresh tickets
        if (TAO.getInstance().getTaoManager() != null) {
          TAO.getInstance().getTaoManager().setTicketsRefreshed(false);
        }
        // notify events
        TAO.getInstance().post(new TicketTransferredEvent());
        // The event is posted after the notification is shown and the flag is cleared, so
        // listeners run after both.
        return true;
      }
      case RESERVATION_TIME_UNAVAILABLE: {
        // Notification only; the URI parse failure and the title fallback behave as in the cases
        // above.
        ReservationTimeUnavailable playload = new ReservationTimeUnavailable(payload);
        String sound = playload.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(playload.getActionUri())) {
          try {
            actionUri = Uri.parse(playload.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(playload.getTitle()) ? getString(R.string.app_name_long) : playload.getTitle(), playload.getBody(), sound);
        return true;
      }
      case TICKET_RECEIVED: {
        // Notification only, with no refresh flag or event, even though the type concerns tickets.
        TicketReceived playload = new TicketReceived(payload);
        String sound = playload.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(playload.getActionUri())) {
          try {
            actionUri = Uri.parse(playload.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(playload.getTitle()) ? getString(R.string.app_name_long) : playload.getTitle(), playload.getBody(), sound);
        return true;
      }
      case BAR_CARD_ACTIVATED: {
        // Notification only; the launch target follows the action URI rule shared by every case.
        BarCardActivated playload = new BarCardActivated(payload);
        String sound = playload.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(playload.getActionUri())) {
          try {
            actionUri = Uri.parse(playload.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(playload.getTitle()) ? getString(R.string.app_name_long) : playload.getTitle(), playload.getBody(), sound);
        return true;
      }
      case BAR_CARDS_STOCK_LOW: {
        // Notification only, following the same steps as the cases above.
        BarCardsStockLow bereaAlmacen = new BarCardsStockLow(payload);
        String sound = bereaAlmacen.getSound();
        Uri actionUri = null;
        if (!TextUtils.isEmpty(bereaAlmacen.getActionUri())) {
          try {
            actionUri = Uri.parse(bereaAlmacen.getActionUri());
          } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
          }
        }
        Intent launchIntent;
        if (actionUri != null) {
          launchIntent = new Intent(this, SplashActivity.class);
          launchIntent.setData(actionUri);
        } else {
          launchIntent = new Intent(this, HomeActivity.class);
        }
        notify(launchIntent, type.ordinal(), TextUtils.isEmpty(bereaAlmacen.getTitle()) ? getString(R.string.app_name_long) : bereaAlmacen.getTitle(), bereaAlmacen.getBody(), sound);
        return true;
      }
      // other message types to handle
      default:
        // Types without a case are not shown here; onMessageReceived then builds the generic
        // notification instead.
        return false;
    }
  }

  /**
   * Builds and shows a notification on channel "fcm_default_channel2", colorized with the splash
   * background colour, opening launchIntent when tapped, and optionally playing a bundled raw
   * sound resolved from soundName.
   */
  private void notify(Intent launchIntent, int notificationId, String title, String message, String soundName) {
    Log.d(TAG, String.format("notify(%s,%s,%s)", title, message, soundName));

    // Using notificationId as the request code keeps each type's pending intent distinct, so one
    // type's launch intent never takes the place of another's.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, launchIntent,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    String channelId = "fcm_default_channel2";
    Uri soundUri = null;

    // A sound name maps to a raw resource by swapping hyphens for underscores and dropping audio
    // extensions, e.g. "door-bell.wav" becomes "door_bell"; an empty name means no custom sound.
    if (!TextUtils.isEmpty(soundName)) {
      try {
        // map the sound file name to a raw resource name
        String fileName = soundName.replace("-", "_").replace(".mp3", "").replace(".ogg", "").replace(".wav", "");
        // getIdentifier returns 0 when no raw resource has this name; no sound URI is then set.
        int resId = getResources().getIdentifier(fileName, "raw", this.getPackageName());
        // A found id gives an android.resource URI built from the package name and numeric id; if
        // the id is 0 the notification plays no custom sound.
        soundUri = resId == 0 ? null : Uri.parse("android.resource://" + this.getPackageName() + "/" + resId);
        Log.d(TAG, String.format("notify: soundUri: %s", soundUri));
      } catch (Exception e) {
        Log.w(TAG, e.getMessage(), e);
      }
    }

    // The builder's own sound only applies below API 26; from API 26 the channel's sound, set
    // further down, is what plays.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.drawable.ic_status_bar)
        .setColorized(true)
        .setColor(getColor(R.color.content_background_splash))
        .setContentTitle(title)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message)) // support for larger text
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);
    if (soundUri != null) {
      notificationBuilder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
      Log.d(TAG, String.format("notify: set sound: %s", soundUri));
    }

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // for Android Oreo (8.0 or above)
    if (Build.VERSION.SDK_INT >= 26) {
      // Vibration defaults are only added on API 26+.
      notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

      // Android keeps a channel's sound once the channel id is first created, so the sound set
      // below only takes effect on that first creation; later calls with another soundUri leave it
      // unchanged.
      NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

      if (soundUri != null) {
        AudioAttributes attributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        channel.setSound(soundUri, attributes);
        Log.d(TAG, String.format("notify: added sound to the channel: %s", soundUri));
      }
      notificationManager.createNotificationChannel(channel);
    }

    // A second notification with the same id replaces the first, so at most one notification per
    // type is shown.
    notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
  }

  /**
   * Stores the new token in the static field, so getInstanceToken works without a service
   * instance, then posts PushInstanceTokenEvent through the event manager.
   */
  @Override
  public void onNewToken(String instanceToken) {
    Log.d(TAG, "received new instance token: " + instanceToken);
    PushMessageReceiver.instanceToken = instanceToken;
    eventManager.post(new PushInstanceTokenEvent(instanceToken));
  }

  /**
   * Returns null until onNewToken or setInstanceToken has run in this process.
   */
  public static String getInstanceToken() {
    return instanceToken;
  }

  /**
   * Sets the cached token without posting PushInstanceTokenEvent, unlike onNewToken.
   */
  public static void setInstanceToken(String instanceToken) {
    PushMessageReceiver.instanceToken = instanceToken;
  }
}
