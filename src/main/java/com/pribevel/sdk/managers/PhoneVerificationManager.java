/*
 * Decides whether to ask the user to verify their phone number and routes their choice to the
 * profile screen. handleAnchorDisplay calls onFinished and stops when there is no account, the
 * phone is already verified or the reminder time is still ahead. Otherwise initiateFlow builds the
 * alert actions and launches an AlertActivity after a short delay. The user's choice comes back as
 * bus events to two subscriber objects, which are registered just before the alert opens and
 * removed when the alert reports its dismissal. Picking either action pushes the next prompt
 * fourteen days out and opens the profile screen.
 */
package com.pribevel.sdk.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.model.PhoneVerificationSettings;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.storage.SettingsStorage;
import com.pribevel.ui.activities.AlertActivity;
import com.pribevel.ui.activities.ProfileActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PhoneVerificationManager {

    /* Public interface */

    public interface Observer {

        /**
         * Fires when no prompt is shown or when the alert returns its DISMISSAL action; it does
         * not fire after the FIRST or SECOND choice.
         */
        void onFinished(PhoneVerificationManager manager);

    }

    /* Public methods */

    public PhoneVerificationManager(Activity context, SettingsStorage storage, Observer observer) {
        this.context = context;
        this.storage = storage;
        this.observer = observer;
    }

    public void handleAnchorDisplay(AccountInfo account) {

        Log.d(TAG, String.format("handleAnchorDisplay: %s", account));

        //If there is no user account, then nothing to do
        if (null == account) {
            Log.d(TAG, "skipping verification, no user account available");
            if (null != observer) {observer.onFinished(this);}
            return;
        }

        //If is verified, then we are done
        if (account.getUserInfo().getContactInfo().isPhoneVerified()) {
            Log.d(TAG, "skipping verification, already verified");
            if (null != observer) {observer.onFinished(this);}
            return;
        }

        //Check other proposal conditions
        if (!shouldVerificationBeProposed()) {
            if (null != observer) {observer.onFinished(this);}
            return;
        }

        initiateFlow(account);

    }

    /* Implementation */

    private static final String TAG = "PhoneVerificationManager";
    /**
     * setReminder adds this many days to the current time once the user acts on the prompt.
     */
    private static final int DAYS_TILL_NEXT_TIME = 14;

    private Activity context;
    private SettingsStorage storage;
    private Observer observer;

    private Object alertActionObserver = new Object() {
        @Subscribe
        public void onEvent(AlertActivity.AlertActionEvent event) {
            handleAlertAction(event.getContext(), event.getAction(), event.getTag());
        }
    };
    private Object alertDismissalObserver = new Object() {
        @Subscribe
        public void onEvent(AlertActivity.AlertDismissalEvent event) {
            handleAlertDismissal();
        }
    };
    private AccountInfo account;

    private void subscribeForAlertEvents() {
        TAO.getInstance().subscribe(alertDismissalObserver);
        TAO.getInstance().subscribe(alertActionObserver);
        Log.d(TAG, "subscribeForAlertEvents");
    }

    private void unsubscribeFromAlertEvents() {
        TAO.getInstance().unsubscribe(alertDismissalObserver);
        TAO.getInstance().unsubscribe(alertActionObserver);
        Log.d(TAG, "unsubscribeFromAlertEvents");
    }

    private void handleAlertAction(Context context, AlertActivity.Action action, String tag) {

        Log.d(TAG, String.format("handleAlertAction: %s, tag: %s", action, tag));

        // FIRST exists only when the stored number is valid and means verify that number; SECOND
        // is always offered and means change the number.
        switch (action.getPosition()) {

            case FIRST:
                dismissAlert();
                startPhoneNumberVerificationFlow(false);
                break;

            case SECOND:
                dismissAlert();
                startPhoneNumberVerificationFlow(true);
                break;

            case DISMISSAL:
                dismissAlert();
                if (null != observer) {observer.onFinished(this);}
                break;

            default:
                break;

        }

    }

    private void handleAlertDismissal() {
        Log.d(TAG, "handleAlertDismissal");
        // Handlers stay registered for as long as the alert is up and are removed only when it
        // reports its dismissal.
        unsubscribeFromAlertEvents();
    }

    private void dismissAlert() {
        Log.d(TAG, "dismissAlert");
        // The alert closes in response to this request; its dismissal event then triggers
        // unsubscribeFromAlertEvents.
        TAO.getInstance().post(new AlertActivity.AlertDismissalRequestEvent());
    }

    private boolean shouldVerificationBeProposed() {

        PhoneVerificationSettings settings = storage.getPhoneVerificationSettings();

        // A null time means the prompt was never postponed, so it may be shown. The settings
        // object itself must not be null.
        if (null != settings.getNextSoonestDisplayTime()) {
            if (settings.getNextSoonestDisplayTime().after(new Date())) {
                Log.d(TAG, "did not meet soonest time proposal condition: " + settings.getNextSoonestDisplayTime());
                return false;
            }
        }

        return true;

    }

    private void setReminder(int nextDays) {

        PhoneVerificationSettings settings = storage.getPhoneVerificationSettings();
        Calendar nextDate = Calendar.getInstance();
        // The 1000L makes the product a long. For 14 days: 14 × 86400 = 1,209,600 as an int, then
        // × 1000L = 1,209,600,000 ms.
        nextDate.setTimeInMillis(new Date().getTime() + nextDays * 86400 * 1000L);
        settings.setNextSoonestDisplayTime(nextDate.getTime());
        Log.d(TAG, String.format("resetCounters: %d, nextSoonestTime: %s", nextDays, settings.getNextSoonestDisplayTime()));
        storage.setPhoneVerificationSettings(settings);

    }

    private void initiateFlow(final AccountInfo account) {

        Log.d(TAG, "initiateFlow");

        this.account = account;

        ArrayList<AlertActivity.Action> actions = new ArrayList<>();

        final String number;
        PhoneNumber internationalPhone = account.getUserInfo().getContactInfo().getInternationalPhone();
        // Only a valid number gets the Yes action. Otherwise the message shows "N/A" and offers
        // only the change option.
        if (internationalPhone.isValid()) {

            String e164 = internationalPhone.getE164();
            // Keeps the last four characters of the E.164 string, so "+15551234567" is shown as
            // "4567". This assumes the string has at least four characters.
            number = e164.substring(e164.length() - 4);

            actions.add(new AlertActivity.Action(AlertActivity.Action.Position.FIRST, AlertActivity.Action.Style.POSITIVE,
                    context.getString(R.string.phone_verification_action_yes)));

        } else {
            number = "N/A";
        }

        actions.add(new AlertActivity.Action(AlertActivity.Action.Position.SECOND, AlertActivity.Action.Style.NEUTRAL,
                context.getString(R.string.phone_verification_action_no)));

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Subscribing inside the delayed task attaches the handlers just as the alert is
                // launched.
                subscribeForAlertEvents();
                context.startActivity(AlertActivity.createIntent(context,
                        context.getString(R.string.phone_verification_prompt_title),
                        String.format(context.getString(R.string.phone_verification_prompt_message), number),
                        actions,
                        false,
                        ""));
                context.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });

    }

    private void startPhoneNumberVerificationFlow(final boolean changeNumber) {

        Log.d(TAG, "startPhoneNumberVerificationFlow, changeNumber: " + changeNumber);

        //Reset counters
        setReminder(DAYS_TILL_NEXT_TIME);

        //Handle action
        dismissAlert();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // changeNumber true opens the profile with no startup action; false starts phone
                // number verification directly.
                context.startActivity(ProfileActivity.createIntent(context,
                        changeNumber ? ProfileActivity.StartupAction.NONE :
                                ProfileActivity.StartupAction.VERIFY_PHONE_NUMBER));
            }
        });

    }

    private void postDelayed(Runnable runnable) {
        // new Handler() binds to the calling thread's Looper, so callers must run on a thread that
        // has one; each task runs 300 ms later.
        new Handler().postDelayed(runnable, 300);
    }

}
