/*
 * Drives the notifications inbox and the push receiver under Robolectric, using a backend reached
 * through TestHost and the TAO SDK. Each test signs a member in first and then opens the inbox
 * with open(). open() waits until the list has loaded or the empty view shows. rows() and row()
 * read the list by the text of each row's message view. The inbox tests act on rows and then check
 * the server's state through TAO calls. The push test passes RemoteMessage bundles straight into a
 * created PushMessageReceiver and inspects what the NotificationManager shadow recorded.
 */
package com.pribevel.notifications;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.events.TicketImportedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.notifications.PushMessageReceiver;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.NotificationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/** The inbox, opening and deleting a message, and push messages received and opened. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {


    @Test
    public void theInboxListsTheGuestsMessagesAndATapMarksItReadAndOpensItsLink() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        NotificationsActivity inbox = open();

        assertTrue(rows(inbox).toString(), rows(inbox).contains("Welcome to rewards!"));
        row(inbox, "Welcome to rewards!").performClick();
        // The unread count is read back through the SDK rather than from the row, so a zero means
        // the tap's read marking reached the service and is not just a change in how the row
        // looks.
        Result<Integer> unread = TestHost.call(o -> TAO.getInstance().getUnreadNotificationsCount(o));
        assertEquals(Integer.valueOf(0), unread.getPayload());
        // Only the presence of a started activity is checked here; its target is not compared.
        assertNotNull("the message's link opens", shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void aPushShowsANotificationThatOpensTheInboxAndATicketImportRefreshesTheWallet() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        // The inbox is opened before any push arrives, and its return value is not kept. Pushes
        // are then delivered by calling onMessageReceived directly, without Firebase delivering
        // them.
        open();
        PushMessageReceiver receiver = Robolectric.buildService(PushMessageReceiver.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle plain = new Bundle();
        plain.putString("from", "sender");
        plain.putString("message", "Doors open at ten");
        receiver.onMessageReceived(new RemoteMessage(plain));
        // The notification with id 0 is read. The plain payload's text must be in the big-text
        // extra, and its content intent, read back through the PendingIntent shadow, must target
        // the inbox.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Doors open at ten", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), opens.getComponent().getClassName());

        // A typed payload gets its own notification and tells the wallet to reload.
        AtomicBoolean imported = new AtomicBoolean();
        Object listener = new Object() {
            @com.squareup.otto.Subscribe
            public void onEvent(TicketImportedEvent event) {
                imported.set(true);
            }
        };
        // Subscribing before the push is delivered means the event can't be posted while nobody
        // listens. The flag is forced to true first, so its later reading as false can only come
        // from the typed push.
        TAO.getInstance().subscribe(listener);
        TAO.getInstance().getTaoManager().setTicketsRefreshed(true);
        Bundle typed = new Bundle();
        typed.putString("type", "TICKET_IMPORTED");
        typed.putString("title", "Your tickets are here");
        receiver.onMessageReceived(new RemoteMessage(typed));
        // await polls until the listener has run, so the test does not assume the event is posted
        // before onMessageReceived returns. Unsubscribing afterwards stops the anonymous listener
        // from receiving events in later tests.
        TestHost.await(imported::get);
        TAO.getInstance().unsubscribe(listener);
        assertFalse(TAO.getInstance().getTaoManager().isTicketsRefreshed());
        Notification ticket = shadowOf(manager).getNotification(0 /* TICKET_IMPORTED */);
        assertEquals(HomeActivity.class.getName(), shadowOf(ticket.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aLongPressDeletesAMessageOnceConfirmed() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        NotificationsActivity inbox = open();

        row(inbox, "Your reward dollars expire soon").performLongClick();
        assertEquals(inbox.getString(R.string.notifications_deletion_confirmation_message),
                TestHost.message(ShadowDialog.getLatestDialog()));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        // The row's removal is awaited rather than asserted at once. The deletion is then checked
        // on the server by fetching the list again and confirming that no message starts with the
        // deleted text's opening words.
        TestHost.await(() -> !rows(inbox).contains("Your reward dollars expire soon"));

        Result<List<com.pribevel.sdk.services.notifications.profile.model.Notification>> server =
                TestHost.call(o -> TAO.getInstance().getNotifications(false, o));
        assertTrue(server.getPayload().stream().noneMatch(n -> n.getMessageText().startsWith("Your reward dollars")));
    }

    private static NotificationsActivity open() {
        NotificationsActivity inbox = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class)).setup().get();
        // Either condition ends the wait, so open() also returns for an empty inbox, and each
        // caller asserts what it expects.
        TestHost.await(() -> !rows(inbox).isEmpty() || inbox.findViewById(R.id.no_results).isShown());
        return inbox;
    }

    private static List<String> rows(NotificationsActivity inbox) {
        ViewGroup list = inbox.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.message)).getText().toString());
        }
        // Blank message texts are dropped, so a row without a message never counts as content.
        return rows.stream().filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static android.view.View row(NotificationsActivity inbox, String message) {
        ViewGroup list = inbox.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (message.equals(((TextView) list.getChildAt(i).findViewById(R.id.message)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing here with the missing text, rather than returning null, stops the test at the
        // lookup instead of at a later click.
        throw new AssertionError("no row " + message);
    }
}
