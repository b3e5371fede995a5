package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.pribevel.sdk.services.profile.paytronix.ProfileService;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.ui.activities.PhoneVerificationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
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

    /**
     * Changes fields of the signed-in guest on the loyalty service directly, as another of the
     * service's clients would (the app itself never clears a field).
     */
    static void editGuest(JsonObject fields) throws Exception {
        Credentials client = profileService().getPaytronixConfig().getCredentials();
        JsonObject body = new JsonObject();
        body.addProperty("access_token", TAO.getInstance().getAccount().getAuthToken().getAccessToken());
        body.addProperty("username", TAO.getInstance().getAccount().getUsername());
        body.add("setUserFields", fields);
        HttpURLConnection http = (HttpURLConnection) new URL(TestHost.backend().url() + "/paytronix/enrollment/editUser.json").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (client.getUsername() + ":" + client.getPassword()).getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    /** The SDK's loyalty service, which TAO keeps to itself. */
    static ProfileService profileService() throws Exception {
        Field field = TAO.class.getDeclaredField("profileService");
        field.setAccessible(true);
        return (ProfileService) field.get(TAO.getInstance());
    }

    /** The account as the loyalty service now holds it. */
    static AccountInfo fetched() {
        Result<AccountInfo> result = TestHost.call(observer -> TAO.getInstance().fetchAccount(observer));
        assertTrue(result.getErrorType(), result.isSuccess());
        return result.getPayload();
    }

    /** Lays out a list and returns the row whose texts contain the label, or null. */
    static View row(RecyclerView list, String label) {
        int position = position(list, label);
        return position < 0 ? null : list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays out a list and returns the position of the row whose texts contain the label, or -1. */
    static int position(RecyclerView list, String label) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(label)) return i;
        }
        return -1;
    }

    /** Every text under the view, shown or not, one a line. */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static void assertError(Activity activity, int message) {
        TestHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(message), TestHost.message(dialog));
        dialog.dismiss();
    }
}
