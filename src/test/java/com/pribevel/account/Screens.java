package com.pribevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.ui.activities.PhoneVerificationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Date;


/** What a person does on the account screens: taps, reads error dialogs, types the texted code. */
final class Screens {

    private Screens() {
    }

    /** Enrols a new account through the SDK, as the sign-up screen does, and signs it out; returns its email. */
    static String newAccount(String password) {
        String email = "b" + System.nanoTime() + "@example.com";
        PhoneCountryCode.all(RuntimeEnvironment.getApplication());
        AuthProfile profile = new AuthProfile(AuthProfile.Provider.TAO, email,
                new PhoneNumber(PhoneCountryCode.us(), "702555" + (1000 + (int) (System.nanoTime() % 9000))),
                new Date(0), Country.US, "NV", "Kim", "Park", new Credentials(email, password), false, "");
        Result<AccountInfo> result = TestHost.call(observer -> TAO.getInstance().signUp(profile, null, null, null, observer));
        assertTrue("sign up: " + result.getErrorDescription(), result.isSuccess());
        TAO.getInstance().signOut();
        return email;
    }

    /** The last mail the backend sent to this address. */
    static JsonObject lastMail(String to) {
        JsonObject last = null;
        for (JsonObject mail : TestHost.backend().outbox()) {
            if (to.equalsIgnoreCase(mail.get("to").getAsString())) {
                last = mail;
            }
        }
        assertNotNull("no mail to " + to, last);
        return last;
    }

    /** Runs the phone verification screen with the code the text message carried; returns its result. */
    static Intent verifyPhone(Intent verify, String e164) {
        PhoneVerificationActivity screen = Robolectric.buildActivity(PhoneVerificationActivity.class, verify).setup().get();
        TestHost.await(() -> PhoneAuthProvider.getSentCode(e164) != null && screen.findViewById(R.id.action).isEnabled());
        ((EditText) screen.findViewById(R.id.code)).setText(PhoneAuthProvider.getSentCode(e164));
        tap(screen.findViewById(R.id.action));
        TestHost.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertNotNull(PhoneVerificationActivity.getTokenFromIntent(result));
        return result;
    }

    /** A tap, then the main looper runs (the click debouncing re-arms there). */
    static void tap(View view) {
        assertTrue(view.performClick());
        TestHost.idle();
    }

    static void assertError(Activity activity, int message) {
        TestHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(message), text.getText().toString());
        dialog.dismiss();
    }
}
