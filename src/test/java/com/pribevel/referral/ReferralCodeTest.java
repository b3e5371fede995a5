/*
 * Drives the referral code screen under Robolectric and then checks the signed-in member's profile
 * on the server. open() builds the screen from createIntent with an action, a host name, a table
 * and a ticket. confirm() taps the action button, waits for the expected completion dialog,
 * accepts it and checks that the screen closed with OK. serverCode() fetches the user again
 * through the TAO manager and returns its referral code. The removal test depends on saving the
 * code first, because saving the same host and table a second time turns the screen into a
 * removal.
 */
package com.pribevel.referral;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.tao.model.ReferralCode;
import com.pribevel.ui.activities.ReferralCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Saving a host's referral code, and the same code again offering to remove it. */
@RunWith(RobolectricTestRunner.class)
public class ReferralCodeTest {


    @Test
    public void aReferralLinkSavesTheHostAndTableOnTheGuestsProfile() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        ReferralCodeActivity screen = open(ReferralCodeActivity.Action.SAVE, "Dana", "T12", "TK7");
        // The save action with a new code shows the save headline and fills the host name view
        // from the intent.
        assertEquals(screen.getString(R.string.referral_code_headline_save), text(screen, R.id.headline));
        assertEquals("Dana", text(screen, R.id.host_name));

        confirm(screen, R.string.referral_code_saving_completion_message);
        ReferralCode saved = serverCode();
        assertEquals("Dana", saved.getHostName());
        assertEquals("T12", saved.getTable());
        assertEquals("TK7", saved.getTicket());
    }

    @Test
    public void theSameHostAndTableAgainRemoveTheCodeAndAMissingTableOpensNothing() throws Exception {
        TestHost.signIn("jo@example.co.uk", "Password1");
        // The code is saved with a null ticket.
        confirm(open(ReferralCodeActivity.Action.SAVE, "Rae", "T3", null), R.string.referral_code_saving_completion_message);

        ReferralCodeActivity again = open(ReferralCodeActivity.Action.SAVE, "Rae", "T3", null);
        // The same host and table as the code already on the profile switch both the headline and
        // the action button to removal. The ticket is null both times.
        assertEquals(again.getString(R.string.referral_code_headline_remove), text(again, R.id.headline));
        assertEquals(again.getString(R.string.referral_code_action_remove), text(again, R.id.action));
        confirm(again, R.string.referral_code_removal_completion_message);
        // After removal the fetched user has no referral code at all.
        assertNull(serverCode());

        // An empty table makes the screen finish during setup.
        assertTrue(open(ReferralCodeActivity.Action.SAVE, "Rae", "", null).isFinishing());
    }

    @Test
    public void aHostNameEditedOnTheScreenIsTheOneSaved() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        ReferralCodeActivity screen = open(ReferralCodeActivity.Action.SAVE, "Dana", "T5", null);
        ((TextView) screen.findViewById(R.id.host_name)).setText("Morgan");
        confirm(screen, R.string.referral_code_saving_completion_message);
        assertEquals("Morgan", serverCode().getHostName());
    }

    private static ReferralCodeActivity open(ReferralCodeActivity.Action action, String host, String table, String ticket) {
        return Robolectric.buildActivity(ReferralCodeActivity.class,
                ReferralCodeActivity.createIntent(RuntimeEnvironment.getApplication(), action, host, table, ticket)).setup().get();
    }

    /** Taps the action, waits for the completion message and confirms it, which closes the screen with OK. */
    private static void confirm(ReferralCodeActivity screen, int message) {
        screen.findViewById(R.id.action).performClick();
        // The dialog appears only after the save or removal completes, so its message is polled. A
        // different completion message keeps the wait going until it times out.
        TestHost.await(() -> screen.getString(message).equals(TestHost.dialogMessage()));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The signed-in guest's referral code as the server has it now. */
    private static ReferralCode serverCode() {
        Result<com.pribevel.sdk.services.profile.tao.model.TaoUser> result =
                TestHost.call(o -> TAO.getInstance().getTaoManager().fetchUser(o));
        assertTrue(result.getErrorDescription(), result.isSuccess());
        return result.getPayload().getReferralCode();
    }
}
