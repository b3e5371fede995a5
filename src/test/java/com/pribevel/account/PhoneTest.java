/*
 * Tests the phone country picker, phone entry and code verification screens in Robolectric. Each
 * screen is started from its createIntent or from a tap on the sign-up screen, and results are
 * read from the activity's shadow. The picker test lays out its list by hand so its row views
 * exist. The verification test reads the code recorded by PhoneAuthProvider.getSentCode for the
 * number, which is only available after the screen has asked for a code.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static com.pribevel.account.Screens.assertError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.ui.activities.PhoneCountryCodeSelectorActivity;
import com.pribevel.ui.activities.PhoneEntryActivity;
import com.pribevel.ui.activities.PhoneVerificationActivity;
import com.pribevel.ui.activities.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The country code picker, phone entry, and verification by the texted code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    @Before
    public void setUp() throws Exception {
        TestHost.initSdk();
    }

    @Test
    public void aCountryPickedFromTheSearchableListSetsTheSignUpPhonesCode() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        tap(signUp.findViewById(R.id.phone_country_code));
        ShadowActivity.IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
        // The sign-up screen starts the picker with request code 1130.
        assertEquals(1130, pick.requestCode);
        PhoneCountryCodeSelectorActivity selector = Robolectric.buildActivity(PhoneCountryCodeSelectorActivity.class, pick.intent)
                .setup().visible().get();

        ((EditText) selector.findViewById(R.id.input)).setText("japan");
        // Filtering runs through the main looper, so idling applies the query before the list is
        // laid out.
        TestHost.idle();
        ViewGroup list = selector.findViewById(R.id.countries);
        // Measuring and laying out at a fixed 1080 by 1920 makes the list create its row views;
        // without this getChildCount reads zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        // TestHost.texts lists the row's texts in order, so the single match shows the country
        // name and then its dial code.
        assertEquals("[Japan, +81]", TestHost.texts(list.getChildAt(0)).toString());
        tap(list.getChildAt(0));
        // Tapping a country finishes the picker at once with RESULT_OK.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

        shadowOf(signUp).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        // The sign-up screen shows the dial code taken from the picker's result.
        assertEquals("+81",
                ((TextView) signUp.findViewById(R.id.phone_code)).getText().toString());

        ((EditText) selector.findViewById(R.id.input)).setText("zzzz");
        TestHost.idle();
        assertTrue(selector.findViewById(R.id.no_results).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWrongOrMalformedCodeIsRefusedAndTheTextedOneVerifies() throws Exception {
        PhoneCountryCode.all(app());
        PhoneNumber phone = new PhoneNumber(PhoneCountryCode.us(), "7025550177");
        ActivityController<PhoneVerificationActivity> controller = Robolectric.buildActivity(PhoneVerificationActivity.class,
                PhoneVerificationActivity.createIntent(app(), phone)).setup();
        PhoneVerificationActivity screen = controller.get();
        // The action button is enabled once the code has been requested, so getSentCode has a
        // value after this.
        TestHost.await(() -> screen.findViewById(R.id.action).isEnabled());
        // The number is looked up in E.164 form, "+1" followed by the ten digits.
        String sent = PhoneAuthProvider.getSentCode("+17025550177");
        assertNotNull(sent);
        EditText code = screen.findViewById(R.id.code);

        // Five digits fail the screen's own format check before any verification call.
        code.setText("12345");
        tap(screen.findViewById(R.id.action));
        assertError(screen, R.string.phone_verification_error_code);

        // A well-formed but wrong code: the sent code plus one, wrapped at one million and
        // zero-padded to six digits. For example, "123456" becomes "123457" and "999999" becomes
        // "000000".
        code.setText(String.format("%06d", (Integer.parseInt(sent) + 1) % 1_000_000));
        tap(screen.findViewById(R.id.action));
        // Verification refuses the code with a dialog; dismissing it and idling shows whether the
        // screen stays open.
        Dialog refused = TestHost.awaitDialog();
        refused.dismiss();
        TestHost.idle();
        assertFalse("a wrong code leaves the screen open for another try", screen.isFinishing());

        code.setText(sent);
        tap(screen.findViewById(R.id.action));
        TestHost.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A verified code finishes with RESULT_OK and a result intent that carries a token.
        assertNotNull(PhoneVerificationActivity.getTokenFromIntent(shadowOf(screen).getResultIntent()));
    }

    @Test
    public void phoneEntryRefusesAShortNumberAndHandsBackTheDigits() throws Exception {
        PhoneEntryActivity entry = Robolectric.buildActivity(PhoneEntryActivity.class,
                PhoneEntryActivity.createIntent(app())).setup().get();
        EditText phone = entry.findViewById(R.id.phone);
        // Five digits are too short and keep the screen open with an error.
        phone.setText("70255");
        tap(entry.findViewById(R.id.action));
        assertError(entry, R.string.error_validation_phone);
        assertFalse(entry.isFinishing());

        // Spaces, brackets and the dash are dropped, so the result holds only the ten digits
        // "7025550142".
        phone.setText("(702) 555-0142");
        tap(entry.findViewById(R.id.action));
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals("7025550142", PhoneEntryActivity.getPhoneFromIntent(shadowOf(entry).getResultIntent()));
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
