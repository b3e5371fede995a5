/*
 * Shows two switches for the signed-in account, one for push notifications and one for the
 * newsletter. A change made by the user sends one request to TAO, disables both switches and shows
 * the spinner until the reply arrives. The reply re-enables them and then render sets both
 * switches from what TAO reports. The rendering flag keeps those programmatic setChecked calls
 * from sending requests of their own.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

/**
 * Turns push notifications and the newsletter on or off for the signed-in user. A change the
 * server refuses is shown, and the switches then show the settings as stored.
 */
public class NotificationsSettingsActivity extends BaseActivity {
    private static final String TAG = NotificationsSettingsActivity.class.getSimpleName();

    @BindView(R.id.push_notifications)
    protected SwitchCompat pushNotifications;
    @BindView(R.id.newsletter)
    protected SwitchCompat newsletter;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    /**
     * Holds both switches so setBusy can disable them together while a request is pending.
     */
    private View[] controls;

    /**
     * Set while the switches are set from the account, so that no change is sent.
     */
    private boolean rendering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same early return as in onResume; nothing is bound when it is taken.
        if (!isExecutable()) return;

        setContentView(R.layout.activity_notifications_settings);
        ButterKnife.bind(this);

        setupToolbar(ToolbarType.TEXT_ONLY, R.string.notifications_settings_title, ShowUpButton.BACK);
        // Built after ButterKnife.bind, because before that both fields are null.
        controls = new View[]{pushNotifications, newsletter};

        pushNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user changes get through; changes made by render are ignored while
                // rendering is set.
                if (!rendering) onPushNotificationsChanged(isChecked);
            }
        });
        newsletter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!rendering) onNewsletterChanged(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isExecutable()) return;

        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }
        // Both switches are read again on every resume.
        render();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    private void render() {
        rendering = true;
        pushNotifications.setChecked(TAO.getInstance().isAllowPushNotifications());
        // The account chain is read only after onResume has confirmed a signed-in user.
        newsletter.setChecked(TAO.getInstance().getAccount().getUserInfo().getContactInfo().isOptIn());
        // CompoundButton calls its listener inside setChecked, so clearing the flag after both
        // calls is enough to mute them.
        rendering = false;
    }

    private void setBusy(boolean busy) {
        // The switches are enabled exactly when no request is pending.
        enableControls(controls, !busy);
        if (busy) {
            spinner.displayDelayed();
        } else {
            spinner.hide();
        }
    }

    private void onPushNotificationsChanged(final boolean allow) {
        setBusy(true);
        TAO.getInstance().setAllowPushNotifications(allow, new Result.Observer<Boolean>() {
            @Override
            public void onComplete(final Result<Boolean> result) {
                runOnUiThread(() -> {
                    if (!isActive()) return;
                    // Controls are re-enabled before any error is shown, whether the request
                    // succeeded or failed.
                    setBusy(false);
                    if (!result.isSuccess()) {
                        ErrorHandler.showError(getContext(), result);
                    } else if (allow) {
                        // Pushes reach the user only with the system's permission.
                        requestNotificationsPermissionIfNeeded();
                    }
                    // render runs after success and after failure, so if TAO still reports push as
                    // off after a refused request, the switch goes back off without sending
                    // another request.
                    render();
                });
            }
        });
    }

    private void onNewsletterChanged(final boolean optIn) {
        setBusy(true);
        // The push switch's current state is sent along with the new newsletter choice.
        TAO.getInstance().updateNewsletterSubscription(optIn, pushNotifications.isChecked(), new Result.Observer<AccountInfo>() {
            @Override
            public void onComplete(final Result<AccountInfo> result) {
                runOnUiThread(() -> {
                    if (!isActive()) return;
                    setBusy(false);
                    if (!result.isSuccess()) {
                        ErrorHandler.showError(getContext(), result);
                    }
                    // As with push, both switches are reset from TAO's state after every reply.
                    render();
                });
            }
        });
    }
}
