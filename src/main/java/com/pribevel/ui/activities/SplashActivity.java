/*
 * Runs the splash screen: fades in the logo, then gets the app ready and routes to the next
 * screen. On each resume it either navigates at once, if TAO is already initialized, or it first
 * fetches a remote value and compares it with the app's version name. If the app is older, it
 * shows an upgrade prompt. Otherwise it starts initialization and handles a network failure
 * separately. Status events from the TAO bus update the status label and spinner through
 * setStatus. navigateFurther picks the destination from sign-in state and the launching intent's
 * data URI.
 */
package com.pribevel.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.pribevel.BuildConfig;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.InitializationStatusChangedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.RemoteConfigManager;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.Optional;

/*
    This is the set up the activity starts TAO and then navigates further down the activity line.
* */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    @BindView(R.id.logo)
    public View logo;
    @BindView(R.id.status)
    public TextView status;
    @BindView(R.id.spinner)
    public SpinnerWidget spinner;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: intent data: " + getIntent().getData());
        Log.d(TAG, "onCreate: intent data string: " + getIntent().getDataString());
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        spinner.hide();

        // Logs each extra key and value of the launching intent; nothing here acts on them.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "key: " + key + " value: " + value);
            }
        }

        // Registers for TAO bus events so onEvent receives initialization status changes; the
        // matching unsubscribe is in onDestroy.
        TAO.getInstance().subscribe(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on every resume, so the logo animation and the check-then-navigate sequence repeat
     * whenever the activity returns to the foreground.
     */
    protected void onResume() {
        super.onResume();
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_2000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                logo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Hides the logo before starting the fade, so the listener's onAnimationStart makes it
        // visible only as the fade begins.
        logo.setVisibility(View.INVISIBLE);
        logo.startAnimation(fadeIn);

        // Wraps navigation so it always runs on the UI thread, whichever thread finishes
        // initialization.
        Runnable onSdkInitialized = () -> runOnUiThread(() -> navigateFurther());

        // When already initialized, the version check and init are skipped and navigation happens
        // immediately.
        if (TAO.getInstance().isInitialized()) {
            onSdkInitialized.run();
            return;
        }

        setStatus(TAO.InitializationStatus.CHECKING_MIN_VERSION);

        // The fetch callback may arrive on another thread, so its body is moved onto the UI thread
        // below.
        RemoteConfigManager remoteConfigManager = new RemoteConfigManager(getContext());
        remoteConfigManager.init(null);
        remoteConfigManager.fetch(result -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips all further work if the activity is no longer active by the time the
                    // fetch completes.
                    if (!isActive()) {
                        return;
                    }
                    // A failed fetch falls through to initialization, so the app is never blocked
                    // on a config error.
                    if (result.isSuccess()) {
                        // When the comparison of the app's version name with the fetched value is
                        // negative, the upgrade dialog is shown and initialization never runs.
                        if (Util.compareVersionNames(BuildConfig.VERSION_NAME, result.getPayload()) < 0) {
                            // Marks the status COMPLETE so setStatus hides the spinner while the
                            // upgrade dialog is shown.
                            setStatus(TAO.InitializationStatus.COMPLETE);

                            ErrorHandler.show(getContext(),
                                    getString(R.string.app_upgrade_title),
                                    getString(R.string.app_upgrade_message),
                                    getString(R.string.app_upgrade_action), new Result.Observer<Void>() {
                                        @Override
                                        public void onComplete(Result<Void> result1) {
                                            // Builds the store page address from this app's
                                            // package name, opens it, and closes the splash
                                            // screen.
                                            String url = "https://play.google.com/store/apps/details?id=" + getContext().getApplicationInfo().packageName;
                                            UrlHelper.openUrl(getContext(), url, false);
                                            finish();
                                        }
                                    });
                            return;
                        }
                    }

                    // Any init failure without a NETWORK_COMM_FAILED entry still proceeds to
                    // navigation at the handler.post below.
                    initBusinessLogic(initResult -> {
                        if (!initResult.isSuccess()) {
                            // Scans the failure payload for the first result whose error type is
                            // NETWORK_COMM_FAILED.
                            Optional hasNetworkCommFailed = initResult.getPayload().stream().filter(writeResult -> {
                                return "NETWORK_COMM_FAILED".equals(writeResult.getErrorType());
                            }).findFirst();
                            if (hasNetworkCommFailed.isPresent()) {
                                handler.post(() -> {
                                    // Re-checks activity state, because the posted task may run
                                    // after the activity has gone away.
                                    if (!isActive()) {
                                        return;
                                    }
                                    // A signed-in user with cached tickets is offered the ticket
                                    // list instead of being stuck offline.
                                    if (TAO.getInstance().isSignedIn() && TAO.getInstance().getTaoManager().getCachedTicketsCount() > 0) {
                                        ErrorHandler.showError(getContext(), new Result<>("NETWORK_COMM_FAILED_REDIRECT_TO_TICKET_WALLET", ""), new Result.Observer<Void>() {
                                            @Override
                                            public void onComplete(Result<Void> result) {
                                                Intent intent = TicketsActivity.createIntent(getContext(), BaseActivity.ShowUpButton.CLOSE, false);
                                                // NEW_TASK is set because the intent is started
                                                // through the context helper rather than as a result
                                                // of this activity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                UiHelper.startNextActivity(getContext(), intent);
                                            }
                                        });
                                    } else {
                                        // Otherwise shows the network error itself and closes the
                                        // splash once the user dismisses it.
                                        ErrorHandler.showError(getContext(), (Result) hasNetworkCommFailed.get(), (commFailedResult) -> finish());
                                    }
                                });
                                return;
                            }
                        }
                        handler.post(onSdkInitialized);
                    });
                }
            });
        });
    }

    @Subscribe
    public void onEvent(InitializationStatusChangedEvent event) {
        // setStatus moves its work to the UI thread, so events posted from any thread can update
        // the views.
        Log.d(TAG, "onEvent: " + event.getStatus());
        setStatus(event.getStatus());
    }

    /**
     * Order matters here. Order: signed-in users, then the explicit sign-in link, then the password
     * reset link, then auth deep links, then temporary sessions, and otherwise the intro.
     */
    private void navigateFurther() {
        Log.d(TAG, "navigateFurther: intent data: " + getIntent().getData());
        // Forwards the launch URI to the home or notifications target, then clears it on this
        // intent so a later resume does not forward it again.
        if (TAO.getInstance().isSignedIn()) {
            Intent intent = getTarget().setData(getIntent().getData());
            getIntent().setData(null);
            startActivity(intent);
        } else if (Uri.parse("pribevel://signin").equals(getIntent().getData())) {
            startActivity(new Intent(getContext(), SignInActivity.class));
        } else if (getIntent().getData() != null && "resetpassword".equals(getIntent().getData().getHost())) {
            startActivity(new Intent(getContext(), ResetPasswordActivity.class).setData(getIntent().getData()));
        } else if (new DeepLinkHandler(this).isAuthRequest(getIntent().getData())) {
            Uri data = getIntent().getData();
            // The URI is cleared before handling, so repeated resumes do not replay the auth
            // request.
            getIntent().setData(null);
            new DeepLinkHandler(this).handle(data.toString(), false);
        } else if (TAO.getInstance().isTemporarilySignedIn()) {
            UiHelper.startNextActivity(getContext(),
                    TicketsActivity.createIntent(getContext(), BaseActivity.ShowUpButton.CLOSE, false));
        } else {
            // A link that arrived while signed out triggers a login prompt. The original intent is
            // passed to IntroActivity as callback_intent so it can be resumed after login.
            if (getIntent().getData() != null) {
                // Showing a dialog needs a live activity, so an inactive one shows nothing and
                // does not navigate.
                if (isActive()) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.log_in_required_message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(getContext(), IntroActivity.class);
                                    intent.putExtra("callback_intent", getIntent());
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            } else {
                startActivity(new Intent(getContext(), IntroActivity.class));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the spinner on pause; setStatus shows it again on the next status that is not
        // COMPLETE.
        spinner.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        TAO.getInstance().unsubscribe(this);
    }

    private Intent getTarget() {
        // The presence of this extra alone chooses NotificationsActivity; every other launch goes
        // to HomeActivity.
        if (getIntent().hasExtra("google.message_id")) {
            return new Intent(getContext(), NotificationsActivity.class);
        } else {
            return new Intent(getContext(), HomeActivity.class);
        }
    }

    private void setStatus(TAO.InitializationStatus status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String statusLabel = null;
                try {
                    // Indexes the label array by the status ordinal, so the array order must
                    // follow the enum order. A missing entry throws and is logged, and the label
                    // becomes null.
                    statusLabel = getContext().getResources().getStringArray(R.array.splash_initialization_statuses)[status.ordinal()];
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage(), e);
                }
                SplashActivity.this.status.setText(statusLabel);

                //a null status keeps the spinner showing
                if (status == null || !status.equals(TAO.InitializationStatus.COMPLETE)) {

                    // Shows the spinner only if it is not already visible, so repeated statuses do
                    // not restart it.
                    if (spinner.getVisibility() != View.VISIBLE) {
                        spinner.displayDelayed(0);
                    }
                } else {
                    spinner.hide();
                }
            }
        });
    }
}
