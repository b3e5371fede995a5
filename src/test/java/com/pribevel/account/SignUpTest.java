/*
 * Walks the sign-up form as a person would: typing the fields, working the birthday and state
 * pickers, then confirming the phone through PhoneVerificationActivity, whose result the test
 * hands back to the form. The first test follows the whole path, from the intro to an enrolled,
 * signed-in account and on to the interests screen. The second feeds the form one fault at a time
 * and checks each message. The static helpers are also called from SignInTest, so their taps and
 * assertions have to suit both callers.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static com.pribevel.account.Screens.assertError;
import static com.pribevel.account.Screens.verifyPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.State;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.InterestsActivity;
import com.pribevel.ui.activities.PhoneVerificationActivity;
import com.pribevel.ui.activities.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign up from the intro, with the form's checks, the state picker and the phone verified by code. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() throws Exception {
        TestHost.initSdk();
    }

    @Test
    public void signingUpFromTheIntroEnrolsAVerifiedLoyaltyAccountAndGoesOnToInterests() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        tap(intro.findViewById(R.id.sign_up));
        Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, request).setup().get();
        // Hidden on a fresh form. The second test shows the instructions appearing once a
        // too-short password is typed.
        assertFalse(signUp.findViewById(R.id.password_instructions).isShown());

        // nanoTime makes the address new on every run, so the service doesn't refuse it as taken.
        String email = "new" + System.nanoTime() + "@example.com";
        fill(signUp, "Dana", "Fox", email, "7025550188", "Abcdefghi1");
        pickBirthday(signUp);
        pickState(signUp, "NV");
        tap(signUp.findViewById(R.id.sign_up));

        // Phone verification is on in the service's config: the code sent by text is asked for first.
        Intent verify = shadowOf(signUp).getNextStartedActivityForResult().intent;
        assertEquals(PhoneVerificationActivity.class.getName(), verify.getComponent().getClassName());
        // The US number typed is verified as +17025550188: the +1 prefix followed by the ten
        // digits.
        Intent token = verifyPhone(verify, "+17025550188");
        // The token intent from verification goes back to the form, which then enrols the account.
        shadowOf(signUp).receiveResult(verify, Activity.RESULT_OK, token);

        TestHost.await(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertTrue(TAO.getInstance().isSignedIn());
        assertEquals(email, TAO.getInstance().getAccount().getUsername());
        assertEquals("Dana", TAO.getInstance().getAccount().getUserInfo().getContactInfo().getFirstName());

        shadowOf(intro).receiveResult(request, Activity.RESULT_OK, null);
        // Once the intro has the sign-up result, it starts interests for a result as the next step
        // for a new account.
        assertEquals(InterestsActivity.class.getName(),
                shadowOf(intro).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theFormRefusesBadFieldsAndATakenEmailWithTheirOwnMessages() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        // Every field is valid except the unpicked birthday and state. The messages that follow
        // therefore show the order of the checks: birthday, then state, then password, then phone.
        fill(signUp, "Dana", "Fox", "new" + System.nanoTime() + "@example.com", "7025550188", "Abcdefghi1");
        tap(signUp.findViewById(R.id.sign_up));
        assertError(signUp, R.string.error_validation_birthday);

        pickBirthday(signUp);
        tap(signUp.findViewById(R.id.sign_up));
        assertError(signUp, R.string.error_validation_state);

        // The state is picked before the password changes, so the state check passes and the
        // password check is the next one reached.
        pickState(signUp, "CA");
        ((EditText) signUp.findViewById(R.id.password)).setText("short1A");
        // The instructions appear as soon as an unaccepted password is typed, before any submit.
        assertTrue(signUp.findViewById(R.id.password_instructions).isShown());
        tap(signUp.findViewById(R.id.sign_up));
        // short1A has seven characters and is refused; Abcdefghi1, with ten, passes.
        assertError(signUp, R.string.error_validation_password_pattern);

        ((EditText) signUp.findViewById(R.id.password)).setText("Abcdefghi1");
        ((EditText) signUp.findViewById(R.id.phone)).setText("70255");
        tap(signUp.findViewById(R.id.sign_up));
        assertError(signUp, R.string.error_validation_phone);
        // A form refused by its own checks starts nothing, not even phone verification.
        assertEquals(null, shadowOf(signUp).getNextStartedActivity());

        // An address the loyalty service already holds is refused by it.
        ((EditText) signUp.findViewById(R.id.phone)).setText("7025550189");
        ((EditText) signUp.findViewById(R.id.email)).setText("alex@example.com");
        tap(signUp.findViewById(R.id.sign_up));
        Intent verify = shadowOf(signUp).getNextStartedActivityForResult().intent;
        // The local checks pass, so phone verification runs for the new number. Only the service,
        // after that, refuses the address.
        shadowOf(signUp).receiveResult(verify, Activity.RESULT_OK, verifyPhone(verify, "+17025550189"));
        TestHost.awaitDialog();
        // The refusal leaves the form open and creates no session.
        assertFalse(signUp.isFinishing());
        assertFalse(TAO.getInstance().isSignedIn());
    }

    /** Types the form's fields the way a person does. */
    static void fill(SignUpActivity signUp, String first, String last, String email, String phone, String password) {
        ((EditText) signUp.findViewById(R.id.fname)).setText(first);
        ((EditText) signUp.findViewById(R.id.lname)).setText(last);
        ((EditText) signUp.findViewById(R.id.email)).setText(email);
        ((EditText) signUp.findViewById(R.id.phone)).setText(phone);
        ((EditText) signUp.findViewById(R.id.password)).setText(password);
    }

    /** Opens the birthday picker and takes the latest date it allows (18 years back). */
    static void pickBirthday(SignUpActivity signUp) {
        tap(signUp.findViewById(R.id.birthday_area));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the date the picker opened on, so no date is set by hand.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the state sheet, turns its wheel to the state and taps OK. */
    static void pickState(SignUpActivity signUp, String code) {
        tap(signUp.findViewById(R.id.state_area));
        Dialog sheet = ShadowDialog.getLatestDialog();
        NumberPicker wheel = sheet.findViewById(R.id.state);
        String[] names = wheel.getDisplayedValues();
        // The wheel shows state names, so the code is turned into a name through the app's states
        // list, loaded from the raw resource.
        com.pribevel.sdk.common.StatesRepository states = new com.pribevel.sdk.common.StatesRepository(signUp);
        states.init(R.raw.states);
        State state = states.getState(code);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(state.getName())) {
                // As with the country wheel, the value counts from getMinValue, so the matching
                // index is offset by the minimum.
                wheel.setValue(wheel.getMinValue() + i);
            }
        }
        tap(sheet.findViewById(R.id.done));
        // After OK, the form's state field shows the chosen name, not the code.
        assertEquals(state.getName(), ((TextView) signUp.findViewById(R.id.state)).getText().toString());
    }
}
