/*
 * Tests password recovery end to end in Robolectric. Screens are built with
 * Robolectric.buildActivity, the SDK is reached through the TAO singleton, and TestHost helpers
 * tap views, wait for asynchronous work and read dialogs. Each reset link is taken from the latest
 * mail sent to the account through lastMail, so a recovery request has to come before the link is
 * read. openLink routes the link through the package manager as a tapped link would be. The
 * private signIn helper signs out after each attempt, so later calls start from a signed-out SDK.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static com.pribevel.account.Screens.assertError;
import static com.pribevel.account.Screens.lastMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.activities.ForgotPasswordActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.ResetPasswordActivity;
import com.pribevel.ui.activities.ResetPasswordActivity2;
import com.pribevel.ui.activities.SignInActivity;
import com.pribevel.ui.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Password recovery from the sign-in screen, the mailed reset link, and the account's reset request. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * Runs before each test, so each test starts from a freshly initialised SDK and creates its
     * own account through Screens.newAccount.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.initSdk();
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheMailedLinkAndTheNewOneSignsIn() throws Exception {
        String email = Screens.newAccount("Original123");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The tap only records the intent on the sign-in screen's shadow, so the next lines read
        // that intent and build the forgot-password screen from it.
        tap(signIn.findViewById(R.id.forgot_password));
        Intent next = shadowOf(signIn).getNextStartedActivity();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        ((EditText) forgot.findViewById(R.id.email)).setText(email);
        tap(forgot.findViewById(R.id.send));
        // Waiting for the dialog lets the asynchronous send complete before the outbox is read for
        // the link.
        TestHost.awaitDialog();
        String link = lastMail(email).get("link").getAsString();
        // Confirming the dialog is what finishes the forgot-password screen, as the next assertion
        // checks.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(forgot.isFinishing());

        // The link is opened from the mail after the app has stopped: the screen restarts it at the splash.
        TestHost.freshSdk();
        // After freshSdk the reset screen finishes itself at once and hands off to the splash
        // screen instead of showing its form.
        ResetPasswordActivity cold = openLink(link);
        assertTrue(cold.isFinishing());
        SplashActivity splash = TestHost.startNext(cold, SplashActivity.class);
        // The wait ends on whichever comes first, a started screen or a dialog; startNext then
        // insists the started screen is the reset screen.
        TestHost.await(() -> shadowOf(splash).peekNextStartedActivity() != null || TestHost.dialogMessage() != null);
        ResetPasswordActivity reset = TestHost.startNext(splash, ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.password)).setText("Changed1234");
        ((EditText) reset.findViewById(R.id.password_confirmation)).setText("Changed1234");
        tap(reset.findViewById(R.id.reset));
        TestHost.await(reset::isFinishing);
        // A successful reset finishes the screen and starts the intro screen.
        assertEquals(IntroActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The old password now fails and the new one works; the helper signs out in between, so
        // the second attempt is not made while still signed in.
        assertFalse(signIn(email, "Original123").isSuccess());
        assertTrue(signIn(email, "Changed1234").isSuccess());
    }

    @Test
    public void theResetScreenRefusesMismatchedWeakAndUsedCodes() throws Exception {
        String email = Screens.newAccount("Original123");
        // Requests recovery straight through the SDK rather than through the forgot-password
        // screen; only the mail it produces is used.
        TestHost.<Void>call(observer -> TAO.getInstance().recoverPassword(email, observer));
        String link = lastMail(email).get("link").getAsString();

        ResetPasswordActivity reset = openLink(link);
        EditText password = reset.findViewById(R.id.password);
        EditText confirmation = reset.findViewById(R.id.password_confirmation);
        password.setText("weak");
        // Typing a password, even a weak one, shows the password rules.
        assertTrue(reset.findViewById(R.id.password_instructions).isShown());
        tap(reset.findViewById(R.id.reset));
        // The reset button is enabled again once the attempt is handled, which marks the point
        // where the error can be checked.
        TestHost.await(() -> reset.findViewById(R.id.reset).isEnabled());
        assertError(reset, R.string.error_validation_password_pattern);

        password.setText("Changed1234");
        confirmation.setText("Changed12345");
        tap(reset.findViewById(R.id.reset));
        TestHost.await(() -> reset.findViewById(R.id.reset).isEnabled());
        // The confirmation differs by one trailing character, "Changed1234" against
        // "Changed12345", and that alone must be refused.
        assertError(reset, R.string.error_validation_password_not_macth);
        assertFalse(reset.isFinishing());

        // A link is good once.
        confirmation.setText("Changed1234");
        tap(reset.findViewById(R.id.reset));
        TestHost.await(reset::isFinishing);
        // The same link is opened a second time after it has already been used once.
        ResetPasswordActivity again = openLink(link);
        ((EditText) again.findViewById(R.id.password)).setText("Another1234");
        ((EditText) again.findViewById(R.id.password_confirmation)).setText("Another1234");
        // Keeping the dialog shown before the tap lets the wait below tell a newly shown dialog
        // from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(again.findViewById(R.id.reset));
        TestHost.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
        // The password set on the link's first use still signs in, so the refused second use
        // changed nothing.
        assertTrue(signIn(email, "Changed1234").isSuccess());
    }

    @Test
    public void theAccountsResetRequestMailsAResetLinkToTheSignedInAddress() throws Exception {
        String email = Screens.newAccount("Original123");
        // Signs in through the SDK first, so the reset request screen acts for that signed-in
        // account.
        TestHost.<AccountInfo>call(observer -> TAO.getInstance().signIn(new Credentials(email, "Original123"), observer));
        assertTrue(TAO.getInstance().isSignedIn());
        // Outbox size before the request; the later comparison shows that at least one new mail
        // went out.
        int mails = TestHost.backend().outbox().size();
        ResetPasswordActivity2 screen = Robolectric.buildActivity(ResetPasswordActivity2.class).setup().get();
        tap(screen.findViewById(R.id.reset));
        TestHost.await(screen::isFinishing);
        // Sending the request finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(TestHost.backend().outbox().size() > mails);
        // The newest mail to the signed-in address carries a link field.
        assertTrue(lastMail(email).has("link"));
    }

    /** Opens the mailed reset link as Android does: the manifest decides which screen takes it. */
    private static ResetPasswordActivity openLink(String mailed) {
        // The browsable and default categories match how a link tapped in a mail or browser app is
        // resolved, so the manifest's filter has to accept both.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(mailed))
                .addCategory(Intent.CATEGORY_BROWSABLE).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Fails the test if the manifest hands the link to any other activity.
        assertEquals(ResetPasswordActivity.class.getName(), target.activityInfo.name);
        // Naming the resolved component makes the intent explicit before the activity is built
        // from it.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return Robolectric.buildActivity(ResetPasswordActivity.class, link).setup().get();
    }

    /**
     * Returns the result of one sign-in attempt and then signs out, so attempts do not depend on
     * each other; callers only read isSuccess.
     */
    private static Result<?> signIn(String email, String password) {
        Result<AccountInfo> result = TestHost.call(observer -> TAO.getInstance().signIn(new Credentials(email, password), observer));
        TAO.getInstance().signOut();
        return result;
    }
}
