/*
 * Tests the profile update step that the intro screen inserts after sign-in. flagged sets the
 * interests flag through TAO, may blank the first name with Screens.editGuest, and signs out, so
 * signInFromIntro can sign in through the screens. Each screen the intro starts is built from its
 * recorded intent, and its result is handed back with receiveResult. Server state is checked with
 * Screens.fetched and the SDK.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.profile.paytronix.ProfileService;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.tao.model.TaoUser;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.InterestsActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.PhoneEntryActivity;
import com.pribevel.ui.activities.ProfileUpdateActivity;
import com.pribevel.ui.activities.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A flagged account without a name fills it in after signing in from the intro, then picks interests. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {

    /**
     * Address of the account created for the current test.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        TestHost.initSdk();
        email = Screens.newAccount("Original123");
    }

    @Test
    public void theMissingNameIsSavedThenTheInterestsThenHome() throws Exception {
        // The account gets the flag and loses its first name before the intro sign-in.
        flagged(true);
        IntroActivity intro = signInFromIntro();

        ShadowActivity.IntentForResult update = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(ProfileUpdateActivity.class.getName(), update.intent.getComponent().getClassName());
        ProfileUpdateActivity form = Robolectric.buildActivity(ProfileUpdateActivity.class, update.intent).setup().get();
        // The form opens with the blank first name left by flagged.
        assertEquals("", ((EditText) form.findViewById(R.id.fname)).getText().toString());
        ((EditText) form.findViewById(R.id.fname)).setText("Dana");
        tap(form.findViewById(R.id.save));
        TestHost.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The saved name is read back from the account, not from the form.
        assertEquals("Dana", Screens.fetched().getUserInfo().getContactInfo().getFirstName());

        // The intro goes on: the account has no interests yet.
        shadowOf(intro).receiveResult(update.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult interests = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(InterestsActivity.class.getName(), interests.intent.getComponent().getClassName());
        InterestsActivity chooser = Robolectric.buildActivity(InterestsActivity.class, interests.intent).setup().get();
        tap(chooser.findViewById(R.id.save));
        // Saving shows a dialog, and confirming it is what sets the chooser's result.
        TestHost.awaitDialog();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Interests saved = Screens.fetched().getInterests();
        assertTrue(saved.isSet());
        // Saving interests from the chooser keeps the flag that flagged set earlier.
        assertTrue("the flag is kept", saved.isBiltUser());

        shadowOf(intro).receiveResult(interests.intent, Activity.RESULT_OK, null);
        // After the interests step the intro starts home and finishes itself.
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void onlyAFlaggedAccountWithoutANameIsAskedAndAMissingPhoneIsAskedFirst() throws Exception {
        // Flagged, but named: no profile update.
        flagged(false);
        IntroActivity intro = signInFromIntro();
        String next = shadowOf(intro).getNextStartedActivityForResult().intent.getComponent().getClassName();
        assertEquals(InterestsActivity.class.getName(), next);

        // A UK member without a phone is asked for it before the profile is saved, and gives a UK number.
        signInSdk();
        // Blanks both the first name and the phone.
        Screens.editGuest(fields("firstName", "", "phone", ""));
        ProfileService profiles = Screens.profileService();
        // Moves the account to the UK through the profile service.
        assertTrue(TestHost.<AccountInfo>call(o -> profiles.updateCountry(Country.UK, o)).isSuccess());
        signInSdk();
        // Built directly with an explicit intent, not from a request the intro made.
        ProfileUpdateActivity form = Robolectric.buildActivity(ProfileUpdateActivity.class,
                new Intent(intro, ProfileUpdateActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.fname)).setText("Dana");
        // With the phone missing, save starts phone entry before saving.
        tap(form.findViewById(R.id.save));
        ShadowActivity.IntentForResult phone = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PhoneEntryActivity.class.getName(), phone.intent.getComponent().getClassName());
        PhoneEntryActivity entry = Robolectric.buildActivity(PhoneEntryActivity.class, phone.intent).setup().get();
        assertEquals("Enter the full number, area code included",
                ((TextView) entry.findViewById(R.id.subtitle)).getText().toString());
        ((EditText) entry.findViewById(R.id.phone)).setText("07911 654321");
        tap(entry.findViewById(R.id.action));
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // Handing back the entry's result lets the form go on and save the profile.
        shadowOf(form).receiveResult(phone.intent, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
        TestHost.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        AccountInfo saved = Screens.fetched();
        assertEquals("Dana", saved.getUserInfo().getContactInfo().getFirstName());
        // The number is stored in E.164 without a plus: the leading zero is dropped and 44 is put
        // in front, so "07911 654321" becomes "447911654321".
        assertEquals("447911654321", TestHost.<TaoUser>call(o -> TAO.getInstance().getTaoManager().fetchUser(o)).getPayload().getPhone().getE164());
    }

    /** Flags the new account and, unless named, clears its first name; then signs out. */
    private void flagged(boolean withoutName) throws Exception {
        // Signs in first so the interests and the name can be changed on the account.
        signInSdk();
        Interests interests = new Interests();
        interests.setBiltUser(true);
        Result<AccountInfo> result = TestHost.call(observer -> TAO.getInstance().updateInterests(interests, observer));
        assertTrue(result.getErrorType(), result.isSuccess());
        // The first name is blanked only when withoutName is true.
        if (withoutName) Screens.editGuest(fields("firstName", ""));
        // Signing out lets the intro flow start from a signed-out SDK.
        TAO.getInstance().signOut();
    }

    private void signInSdk() {
        // Uses the password the account was created with in setUp.
        Result<AccountInfo> result = TestHost.call(observer -> TAO.getInstance().signIn(new Credentials(email, "Original123"), observer));
        assertTrue(result.getErrorType(), result.isSuccess());
    }

    private IntroActivity signInFromIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        tap(intro.findViewById(R.id.sign_in));
        ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText("Original123");
        tap(signIn.findViewById(R.id.sign_in));
        TestHost.await(signIn::isFinishing);
        // Passes the sign-in screen's result code on unchanged, with no data.
        shadowOf(intro).receiveResult(request.intent, shadowOf(signIn).getResultCode(), null);
        return intro;
    }

    private static JsonObject fields(String... kv) {
        JsonObject o = new JsonObject();
        // Reads the arguments as key and value pairs. For example, ("firstName", "", "phone", "")
        // gives {"firstName":"","phone":""}. An odd count throws ArrayIndexOutOfBoundsException at
        // kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}
