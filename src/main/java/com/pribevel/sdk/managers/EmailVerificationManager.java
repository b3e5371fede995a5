/*
 * Runs a two-step email verification from an Android activity. initiateFlow asks the service to
 * send a token for an address, tagged with a state value hashed from the device id, and then
 * stores the address and state. completeFlow later checks an incoming state against the stored
 * one, exchanges the token and saves it with an absolute expiry time. Both steps signal busy and
 * idle through onModeChanged and report the outcome through onFinished. Both return to the UI
 * thread before showing dialogs. initiateFlow must have succeeded first, because completeFlow
 * rejects the call when no settings are stored.
 */
package com.pribevel.sdk.managers;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.common.WebLogger;
import com.pribevel.sdk.crypto.CryptoSHA512;
import com.pribevel.sdk.model.EmailVerificationSettings;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.storage.SettingsStorage;
import com.pribevel.ui.ErrorHandler;

import java.util.Date;

public class EmailVerificationManager {

    /* Public interface */

    public interface Observer {

        /**
         * Reports the final outcome. On failure it fires only after the error dialog is dismissed;
         * after a successful initiateFlow it fires only when the user taps OK.
         */
        void onFinished(EmailVerificationManager manager, boolean success);

        /**
         * Receives true when a network request starts and false as soon as its callback arrives,
         * before the result is examined.
         */
        void onModeChanged(boolean started);

    }

    /* Public methods */

    public EmailVerificationManager(Activity context, SettingsStorage storage, Observer observer) {
        this.context = context;
        this.storage = storage;
        this.observer = observer;
    }

    public void initiateFlow(final String email) {

        Log.d(TAG, "initiateFlow: " + email);

        // The state depends only on the device id. completeFlow later compares it with the state
        // that comes back with the token.
        final String state = generateDeviceToken();

        if (null != observer) {
            observer.onModeChanged(true);
        }

        // The callback is switched onto the UI thread because it shows dialogs and may fire the
        // observer.
        TAO.getInstance().getTaoManager().verifyEmail(email, state, result -> context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (null != observer) {
                    observer.onModeChanged(false);
                }

                if (!result.isSuccess()) {

                    ErrorHandler.showError(context, result, dismissalResult -> {
                        if (null != observer) {
                            observer.onFinished(EmailVerificationManager.this, false);
                        }
                    });

                    return;
                }

                WebLogger.log("email-auth", String.format("email-auth: requested email auth token for %s", email),
                        WebLogger.Severity.DEBUG, null);

                // Settings are written only after a successful request, so a failed request leaves
                // any earlier stored settings unchanged.
                final EmailVerificationSettings settings = new EmailVerificationSettings(email, state);
                storage.setEmailVerificationSettings(settings);

                new AlertDialog.Builder(context)
                        .setMessage(R.string.email_verification_prompt_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (null != observer) {
                                    observer.onFinished(EmailVerificationManager.this, true);
                                }
                            }
                        }).show();

            }
        }));

    }

    public void completeFlow(final String token, final String state) {

        Log.d(TAG, "completeFlow, state: " + state);

        final EmailVerificationSettings settings = storage.getEmailVerificationSettings();
        // Rejects the call when nothing is stored or the stored state differs. A stored null state
        // accepts any incoming state.
        if (null == settings || (null != settings.getState() && !settings.getState().equals(state))) {
            // No onModeChanged call happens here, because no request has been started.
            ErrorHandler.showError(context, new Result("AUTH_INVALID_TOKEN", ""), dismissalResult -> {
                if (null != observer) {
                    observer.onFinished(EmailVerificationManager.this, false);
                }
            });
            return;
        }

        if (null != observer) {
            observer.onModeChanged(true);
        }

        TAO.getInstance().getTaoManager().authorizeEmailToken(token, result -> context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (null != observer) {
                    observer.onModeChanged(false);
                }

                if (!result.isSuccess()) {

                    ErrorHandler.showError(context, result, dismissalResult -> {
                        if (null != observer) {
                            observer.onFinished(EmailVerificationManager.this, false);
                        }
                    });

                    return;
                }

                settings.setToken(result.getPayload().getToken());
                // expiresIn is added directly to the current epoch milliseconds; a value of
                // 3600000 gives an expiry one hour from now.
                settings.setExpiresAt(new Date(new Date().getTime()
                        + result.getPayload().getExpiresIn()));
                // Saving the same object again keeps the email and state and adds the token and
                // expiry.
                storage.setEmailVerificationSettings(settings);

                WebLogger.log("email-auth", String.format("email-auth: received email auth token for %s, " +
                        "expires at: %s", settings.getEmail(), settings.getExpiresAt()), WebLogger.Severity.DEBUG, null);

                if (null != observer) {
                    observer.onFinished(EmailVerificationManager.this, true);
                }

            }
        }));

    }

    /* Implementation */

    private static final String TAG = "EmailVerificationManager";

    private Activity context;
    private SettingsStorage storage;
    private Observer observer;

    private String generateDeviceToken() {
        return new CryptoSHA512().hash2Base64(Util.getDeviceId(context));
    }

}
