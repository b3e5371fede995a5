/*
 * Covers email verification. Signing in with an account from a country the programme does not
 * serve brings up a prompt and mails a link; opening that link through the splash leads to the
 * ticket wallet. The second test drives EmailVerificationManager directly, recording each
 * onFinished outcome in finished, first with an unregistered address and then with a link whose s
 * parameter is replaced. Mails are read back through Screens.lastMail, whose JSON carries the
 * link.
 */
package com.pribevel.account;

import static com.pribevel.TestHost.tap;
import static com.pribevel.account.Screens.lastMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.managers.EmailVerificationManager;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.SignInActivity;
import com.pribevel.ui.activities.SplashActivity;
import com.pribevel.ui.activities.TicketsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The email verification prompt, and the mailed link that completes it. */
@RunWith(RobolectricTestRunner.class)
public class EmailVerificationTest {

    /**
     * Collects the success flag of each onFinished call from managers built by manager(); JUnit
     * makes a new instance per test, so the list starts empty.
     */
    private final List<Boolean> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.initSdk();
    }

    @Test
    public void signingInFromACountryWithoutTheProgrammeMailsALinkThatOpensTheTicketWallet() throws Exception {
        // Nico's account is in a country (Other) that the rewards programme does not serve.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText("nico@example.de");
        ((EditText) signIn.findViewById(R.id.password)).setText("Password1");
        tap(signIn.findViewById(R.id.sign_in));
        AlertDialog prompt = (AlertDialog) TestHost.awaitDialog();
        assertEquals(signIn.getString(R.string.email_verification_prompt_message), TestHost.message(prompt));
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting the prompt closes the sign-in screen without signing in.
        assertTrue(signIn.isFinishing());
        assertFalse(TAO.getInstance().isSignedIn());

        // The mailed link opens the app at its launcher, which takes it to the wallet with Nico's ticket.
        Uri link = Uri.parse(lastMail("nico@example.de").get("link").getAsString());
        // The link arrives as a VIEW intent aimed at the splash, as if it had been opened from
        // outside the app.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link).setClass(signIn, SplashActivity.class)).setup();
        // The wait covers the SDK work the splash does before it starts the next screen; the
        // started intent is then read through the sign-in screen's shadow.
        TestHost.await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(TicketsActivity.class.getName(), next.getComponent().getClassName());
        TicketsActivity wallet = Robolectric.buildActivity(TicketsActivity.class, next).setup().get();
        // Waits until the wallet's carousel shows the ticket's event.
        TestHost.await(() -> TestHost.texts(wallet.findViewById(R.id.carousel)).contains("DJ Kyra Live"));
    }

    @Test
    public void anUnknownAddressOrALinkFromAnotherDeviceIsRefused() throws Exception {
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        // A nanoTime-based address that no account has.
        manager(controller.get()).initiateFlow("nobody" + System.nanoTime() + "@example.com");
        // Stops on either outcome: a finished callback, or a dialog that is showing.
        TestHost.await(() -> !finished.isEmpty() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        TestHost.idle();
        // After the dialog is dismissed, the list must hold exactly one failure.
        assertEquals(List.of(false), finished);

        String email = Screens.newAccount("Original123");
        manager(controller.get()).initiateFlow(email);
        Dialog before = ShadowDialog.getLatestDialog();
        // Remembers the dialog shown before this call, so the wait is for a new one, after which
        // the mail is read.
        TestHost.await(() -> ShadowDialog.getLatestDialog() != before);
        String link = lastMail(email).get("link").getAsString();
        // Changes the s parameter's value so the link no longer matches this device, then delivers
        // it to the running sign-in screen through newIntent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link.replaceAll("s=[^&]*", "s=another-device"))));
        TestHost.idle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.email_verification_invalid_token),
                TestHost.message(refused));
        refused.dismiss();
        TestHost.idle();
        // Once the refusal dialog is closed, the sign-in screen goes on to the intro.
        assertEquals(IntroActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private EmailVerificationManager manager(SignInActivity activity) {
        // Records every outcome in finished and ignores mode changes.
        return new EmailVerificationManager(activity, TAO.getInstance().getSettingsStorage(), new EmailVerificationManager.Observer() {
            @Override
            public void onFinished(EmailVerificationManager manager, boolean success) {
                finished.add(success);
            }

            @Override
            public void onModeChanged(boolean started) {
            }
        });
    }
}
