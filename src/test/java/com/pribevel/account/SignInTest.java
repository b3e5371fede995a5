/*
 * Drives the sign-in paths through real screens under Robolectric. The intro starts sign-in or
 * Facebook's log-in for a result, and the test hands those results back by hand with
 * receiveResult. The SDK's TAO singleton is then checked for who is signed in. The third test
 * reuses SignUpTest's birthday picker and Screens' phone verification to finish a Facebook
 * enrolment through the sign-up form. The facebook helper answers the log-in intent the app starts
 * with extras built from the given person.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static com.pribevel.account.Screens.assertError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.ui.activities.AccountActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.InterestsActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.SignInActivity;
import com.pribevel.ui.activities.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Sign in with email and password or with Facebook, and sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test calls an SDK that was set up the same way.
        TestHost.initSdk();
    }

    @Test
    public void signingInFromTheIntroThenSigningOutFromTheAccount() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro starts sign-in for a result. The test pops that intent and builds
        // SignInActivity from it, because Robolectric only records the start and does not run the
        // next screen.
        tap(intro.findViewById(R.id.sign_in));
        Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText(" alex@example.com ");
        ((EditText) signIn.findViewById(R.id.password)).setText("Secret123");
        // Success is asserted below even though the email was typed with spaces around it.
        tap(signIn.findViewById(R.id.sign_in));

        // Signing in ends asynchronously, so the screen finishing is the sign that the call has
        // returned.
        TestHost.await(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertTrue(TAO.getInstance().isSignedIn());
        // The first name comes from the account the backend holds for this address, which shows
        // the profile was loaded along with the sign-in.
        assertEquals("Alex", TAO.getInstance().getAccount().getUserInfo().getContactInfo().getFirstName());
        // Delivers the sign-in result to the intro by hand. The intro may then either finish or
        // start its next screen, and both outcomes are accepted.
        shadowOf(intro).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(intro.isFinishing() || shadowOf(intro).getNextStartedActivity() != null);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Sign-out is checked straight after the tap, with no wait, so the session must already be
        // cleared and the screen closing when the tap returns.
        tap(account.findViewById(R.id.sign_out));
        assertFalse(TAO.getInstance().isSignedIn());
        assertTrue(account.isFinishing());
    }

    @Test
    public void refusedCredentialsShowTheirErrorAndLeaveNobodySignedIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText email = signIn.findViewById(R.id.email);
        EditText password = signIn.findViewById(R.id.password);

        // The three attempts move from local checks to the service. A malformed address and an
        // empty password each get their own message. A password one character off the working one
        // then gets the service's auth error.
        email.setText("alex@example");
        password.setText("Secret123");
        tap(signIn.findViewById(R.id.sign_in));
        // Waiting for the button to come back marks the end of the attempt before the dialog is
        // read. assertError dismisses each dialog, so the next attempt's dialog is the latest one.
        TestHost.await(() -> signIn.findViewById(R.id.sign_in).isEnabled());
        assertError(signIn, R.string.error_validation_email_pattern);

        email.setText("alex@example.com");
        password.setText("");
        tap(signIn.findViewById(R.id.sign_in));
        TestHost.await(() -> signIn.findViewById(R.id.sign_in).isEnabled());
        assertError(signIn, R.string.error_validation_password_empty);

        password.setText("Secret1234");
        tap(signIn.findViewById(R.id.sign_in));
        TestHost.await(() -> signIn.findViewById(R.id.sign_in).isEnabled());
        assertError(signIn, R.string.error_auth);
        // After a refusal the screen stays open and no session exists.
        assertFalse(signIn.isFinishing());
        assertFalse(TAO.getInstance().isSignedIn());
    }

    @Test
    public void facebookSignsInALinkedAccountAndEnrolsAnUnknownOneThroughTheSignUpForm() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        facebook(intro, "fb-1002", "Sam", "Lee", "sam@example.com");
        TestHost.await(() -> TAO.getInstance().isSignedIn());
        assertEquals("sam@example.com", TAO.getInstance().getAccount().getUsername());
        // The next screen depends on the account, so either home or interests is accepted.
        TestHost.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
        String next = shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
        assertTrue(next, next.equals(HomeActivity.class.getName()) || next.equals(InterestsActivity.class.getName()));

        TAO.getInstance().signOut();
        // Drains every for-result start left over from the first intro, so the second intro's
        // checks can't pick up an old entry.
        while (shadowOf(intro).getNextStartedActivityForResult() != null) {
            // The host's record of what the first intro started.
        }
        IntroActivity second = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A user id built from nanoTime is new on every run, so no account is linked to it and the
        // app has to enrol it instead.
        facebook(second, "fb-9" + System.nanoTime(), "Robin", "Hale", "robin@example.com");
        TestHost.await(() -> shadowOf(second).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signUp = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(SignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        // The form is started for a result with this request code, and nobody is signed in yet.
        assertEquals(1003, signUp.requestCode);
        assertFalse(TAO.getInstance().isSignedIn());

        // The form is built from the intent the intro sent, so it arrives filled in from the
        // Facebook profile.
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, signUp.intent).setup().get();
        assertEquals("Robin", ((EditText) form.findViewById(R.id.fname)).getText().toString());
        assertEquals("robin@example.com", ((EditText) form.findViewById(R.id.email)).getText().toString());
        // The password area is hidden for this enrolment. The serialized profile extra, read back
        // with AuthProfile's own serializer, carries the Facebook provider.
        assertFalse(form.findViewById(R.id.password_area).isShown());
        AuthProfile profile = new AuthProfile().getSerializer().fromJson(
                signUp.intent.getStringExtra(SignUpActivity.PARAM_SOCIAL_PROFILE), AuthProfile.class);
        assertEquals(AuthProfile.Provider.FACEBOOK, profile.getProvider());

        // Robin lives in the United Kingdom, completes the form without a password and is enrolled
        // as a UK member, linked to Facebook.
        tap(form.findViewById(R.id.country_area));
        NumberPicker wheel = ShadowDialog.getLatestDialog().findViewById(R.id.country);
        // Wheel values count from getMinValue, so the name's index in the displayed list is added
        // to the minimum. With a minimum of 0 and the name fifth in the list, the value is 4.
        wheel.setValue(wheel.getMinValue() + Arrays.asList(wheel.getDisplayedValues()).indexOf("United Kingdom"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        // With the United Kingdom picked, the state field is hidden, so the form asks for no
        // state.
        assertFalse(form.findViewById(R.id.state_area).isShown());
        ((EditText) form.findViewById(R.id.phone)).setText("7700900164");
        SignUpTest.pickBirthday(form);
        tap(form.findViewById(R.id.sign_up));
        Intent verify = shadowOf(form).getNextStartedActivityForResult().intent;
        // The digits typed with the UK picked are verified as +447700900164: the +44 prefix
        // followed by the number as typed.
        shadowOf(form).receiveResult(verify, Activity.RESULT_OK, Screens.verifyPhone(verify, "+447700900164"));
        TestHost.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("robin@example.com", TAO.getInstance().getAccount().getUsername());
        // Read back from the loyalty service rather than the local account, to show the country
        // reached the service.
        assertEquals(Country.UK, Screens.fetched().getUserInfo().getContactInfo().getFormattedCountry());
    }

    /** Taps the Facebook button and answers Facebook's log-in screen as the person with this id. */
    private static void facebook(IntroActivity intro, String userId, String first, String last, String email) {
        tap(intro.findViewById(R.id.connect_with_facebook));
        ShadowActivity.IntentForResult login = shadowOf(intro).getNextStartedActivityForResult();
        // startActivityForResult is also recorded as a plain started activity. Taking it off here
        // keeps the intro's later peekNextStartedActivity checks limited to what follows the
        // log-in.
        shadowOf(intro).getNextStartedActivity();
        // The answer below is shaped for this request, so its code and action are checked first.
        assertEquals(64206, login.requestCode);
        assertEquals("com.facebook.login.LOGIN", login.intent.getAction());
        // The token is derived from the user id, so each person gets their own. The granted
        // permissions echo exactly the permissions the log-in asked for.
        Intent answer = new Intent().putExtra("access_token", "fb-token-" + userId).putExtra("user_id", userId)
                .putExtra("granted_permissions", login.intent.getStringArrayExtra("permissions"))
                .putExtra("first_name", first).putExtra("last_name", last).putExtra("name", first + " " + last)
                .putExtra("email", email);
        // Hands the answer to the intro as the log-in's successful result.
        shadowOf(intro).receiveResult(login.intent, Activity.RESULT_OK, answer);
    }
}
