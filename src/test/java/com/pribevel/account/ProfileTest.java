/*
 * Creates and signs in a new account before the test, edits the profile screen, and checks the
 * saved values by fetching the account through TAO. A changed phone makes save start the
 * verification screen for a result first. Screens.verifyPhone gives the token intent, which is
 * returned with receiveResult before the saved dialog appears.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.activities.PhoneVerificationActivity;
import com.pribevel.ui.activities.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The profile screen saves its edits on the loyalty service; a changed phone is verified first. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Address of the account created for the current test.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        TestHost.initSdk();
        email = Screens.newAccount("Original123");
        Result<AccountInfo> signIn = TestHost.call(observer -> TAO.getInstance().signIn(new Credentials(email, "Original123"), observer));
        assertTrue(signIn.isSuccess());
    }

    @Test
    public void aNewNameAndAVerifiedNewPhoneAreSaved() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits until the loaded first name is shown before typing over it.
        TestHost.await(() -> ((TextView) profile.findViewById(R.id.fname)).getText().toString().equals("Kim"));
        ((EditText) profile.findViewById(R.id.fname)).setText("Kimberly");
        ((EditText) profile.findViewById(R.id.phone)).setText("7025550166");
        tap(profile.findViewById(R.id.save));

        ShadowActivity.IntentForResult verify = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PhoneVerificationActivity.class.getName(), verify.intent.getComponent().getClassName());
        // verifyPhone takes the typed number in E.164 form, "+1" followed by "7025550166".
        Intent token = Screens.verifyPhone(verify.intent, "+17025550166");
        shadowOf(profile).receiveResult(verify.intent, Activity.RESULT_OK, token);
        // The saved dialog appears only after the verification result is handed back.
        TestHost.assertDialog(profile, R.string.profile_changes_saved_message);

        Result<AccountInfo> fetched = TestHost.call(observer -> TAO.getInstance().fetchAccount(observer));
        assertTrue(fetched.isSuccess());
        assertEquals("Kimberly", fetched.getPayload().getUserInfo().getContactInfo().getFirstName());
        // The stored phone has no plus sign: "17025550166" for the typed "7025550166".
        assertEquals("17025550166", fetched.getPayload().getUserInfo().getContactInfo().getInternationalPhone().getE164());
    }
}
