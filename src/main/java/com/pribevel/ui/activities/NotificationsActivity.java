/*
 * Lists the signed-in user's notifications and reloads them from TAO on every resume, and again
 * when a NotificationReceivedEvent arrives on the bus. The activity subscribes in onResume and
 * unsubscribes in onPause, so events reload the list only while it is in the foreground. Unread
 * messages are marked read when tapped before NotificationHandler acts on them, and a confirmed
 * deletion reloads the whole list. Each server callback moves to the UI thread and drops its
 * result once isActive is false.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.NotificationReceivedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.notifications.NotificationHandler;
import com.pribevel.ui.notifications.NotificationList;
import com.pribevel.ui.widgets.HomeMenuItem;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.List;

/**
 * The signed-in user's inbox. Opened from the home toolbar, from the splash for a push message and
 * from the notifications the app posts. Tapping a message marks it read and opens its link.
 */
public class NotificationsActivity extends BaseActivity {
    private static final String TAG = NotificationsActivity.class.getSimpleName();

    /**
     * ButterKnife fills these three views in onCreate; they stay null when onCreate returned
     * early.
     */
    @BindView(R.id.list)
    protected NotificationList list;
    @BindView(R.id.no_results)
    protected TextView noResults;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    private NotificationHandler notificationHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isExecutable is false the layout is never set and the views stay unbound, which is
        // why onResume makes the same check before touching them.
        if (!isExecutable()) return;

        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);

        notificationHandler = new NotificationHandler(this);

        // The toolbar draws its own up button; it goes back like the action bar's.
        View up = getToolbar() != null ? getToolbar().findViewById(R.id.up) : null;
        if (up != null) {
            up.setOnClickListener(v -> onOptionsItemSelected(new HomeMenuItem()));
        }

        // The label stays hidden until a load returns an empty list.
        noResults.setVisibility(View.GONE);
        list.setOnItemClickObserver(new Result.Observer<Notification>() {
            @Override
            public void onComplete(Result<Notification> result) {
                // The payload is the tapped row's notification; onNotificationTap ignores a null
                // one.
                onNotificationTap(result.getPayload());
            }
        });
        // A long press on a message offers to delete it.
        list.setOnItemLongClickObserver(new Result.Observer<Notification>() {
            @Override
            public void onComplete(Result<Notification> result) {
                confirmDeletion(result.getPayload());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isExecutable()) return;

        // The inbox belongs to an account.
        if (!TAO.getInstance().isSignedIn()) {
            // Finishing happens before subscribe, so a signed-out visit leaves no bus registration
            // behind.
            finish();
            return;
        }

        // Each subscribe here is paired with the unsubscribe in onPause.
        TAO.getInstance().subscribe(this);
        // Reloading on every resume also picks up changes made while the inbox was in the
        // background.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TAO.getInstance().unsubscribe(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation runs after the default back handling.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Subscribe
    public void onEvent(NotificationReceivedEvent event) {
        // refresh touches views, so it is posted to the UI thread whichever thread the bus
        // delivers on.
        runOnUiThread(() -> refresh());
    }

    /**
     * Loads the messages from the server; false asks for them not from the cache, as the push
     * receiver does.
     */
    private void refresh() {
        // The callback hides the spinner after success or failure, but not when it returns early
        // because the activity is inactive.
        spinner.displayDelayed();
        TAO.getInstance().getNotifications(false, new Result.Observer<List<Notification>>() {
            @Override
            public void onComplete(final Result<List<Notification>> result) {
                runOnUiThread(() -> {
                    if (!isActive()) return;
                    spinner.hide();
                    if (!result.isSuccess()) {
                        Log.w(TAG, "notifications: " + result.getErrorDescription());
                        // After a failed load the list keeps whatever it showed before.
                        ErrorHandler.showError(getContext(), result);
                        return;
                    }
                    render(result.getPayload());
                });
            }
        });
    }

    private void render(List<Notification> notifications) {
        list.setData(notifications);
        // Either the label or the list is visible, never both: an empty result shows the label and
        // hides the list.
        boolean empty = Util.isEmpty(notifications);
        noResults.setVisibility(empty ? View.VISIBLE : View.GONE);
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void confirmDeletion(final Notification notification) {
        // A null payload does nothing, so no dialog appears.
        if (notification == null) return;

        new AlertDialog.Builder(getContext())
                .setMessage(R.string.notifications_deletion_confirmation_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // The deletion starts only from OK; Cancel just closes the dialog.
                    delete(notification);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void delete(final Notification notification) {
        spinner.displayDelayed();
        TAO.getInstance().deleteNotification(notification, new Result.Observer<Notification>() {
            @Override
            public void onComplete(final Result<Notification> result) {
                runOnUiThread(() -> {
                    if (!isActive()) return;
                    spinner.hide();
                    if (!result.isSuccess()) {
                        ErrorHandler.showError(getContext(), result);
                        return;
                    }
                    // After a successful delete the whole list is reloaded from the server rather
                    // than the row being removed here; refresh shows the spinner again.
                    refresh();
                });
            }
        });
    }

    private void onNotificationTap(final Notification notification) {
        if (notification == null) return;

        // Messages already read skip the server call and go straight to the handler.
        if (!notification.isRead()) {
            TAO.getInstance().setNotificationRead(notification, new Result.Observer<Notification>() {
                @Override
                public void onComplete(Result<Notification> result) {
                    // The result is only logged; a failed mark is never shown to the user.
                    Log.d(TAG, "marked read: " + result.isSuccess());
                }
            });
            // setNotificationRead marks the message at once; the row shows it read.
            list.refresh();
        }

        // The handler runs for every tap without waiting for the read request to complete.
        notificationHandler.handle(notification);
    }
}
