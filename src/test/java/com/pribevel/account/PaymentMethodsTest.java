/*
 * Drives saved-card management through its screens in Robolectric, for an account signed in before
 * each test. Each sub-screen is opened by a tap on the settings screen and read back from the
 * shadow as an intent-for-result with its request code. The sub-screen is then built from that
 * intent, and its RESULT_OK result is handed back to the settings screen by finished, which also
 * idles so the settings list can refresh. Rows are found by their visible label with
 * Screens.position. methods, labels and defaultLabel fetch the cards again from the SDK, so server
 * state is checked alongside what the screen shows.
 */
package com.pribevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.activities.AccountActivity;
import com.pribevel.ui.activities.AddPaymentActivity;
import com.pribevel.ui.activities.DefaultPaymentMethodSelectionActivity;
import com.pribevel.ui.activities.EditPaymentActivity;
import com.pribevel.ui.activities.PaymentMethodsSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Saved payment methods of the account: list, add, edit, delete and the default. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    /**
     * Account whose cards both tests work on.
     */
    private static final String EMAIL = "jo@example.co.uk";

    @Before
    public void setUp() throws Exception {
        TestHost.signIn(EMAIL, "Password1");
    }

    @Test
    public void cardsAreAddedEditedMadeDefaultAndDeleted() {
        // The account menu's "Payment methods" row opens the settings screen.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView menu = account.findViewById(R.id.categories);
        // The menu is filled asynchronously, so the row is awaited before its position is used for
        // the tap.
        TestHost.await(() -> Screens.position(menu, "Payment methods") >= 0);
        TestHost.tap(item(menu, Screens.position(menu, "Payment methods")));
        Intent opened = shadowOf(account).getNextStartedActivity();
        assertEquals(PaymentMethodsSettingsActivity.class.getName(), opened.getComponent().getClassName());
        PaymentMethodsSettingsActivity settings = Robolectric.buildActivity(PaymentMethodsSettingsActivity.class, opened).setup().get();
        // The defaults section turning visible marks the settings screen as loaded.
        TestHost.await(() -> settings.findViewById(R.id.transaction_defaults).getVisibility() == View.VISIBLE);

        // Add two cards; each comes back with the refreshed list.
        add(settings, "4111111111111111");
        // A second card gives the default-picking step another card to switch to.
        add(settings, "5555555555554444");
        RecyclerView list = settings.findViewById(R.id.payment_methods);
        int visa = Screens.position(list, "Card ending in 1111");
        int master = Screens.position(list, "Card ending in 4444");
        assertTrue(visa >= 0 && master >= 0);

        // The defaults row picks another card as default.
        String before = text(settings, R.id.default_card);
        // Picks whichever card is not the current default. For example, if the row ends in 4444
        // the target is "Card ending in 1111", so the step changes the default whichever card held
        // it before.
        String other = before.endsWith("4444") ? "Card ending in 1111" : "Card ending in 4444";
        TestHost.tap(settings.findViewById(R.id.default_card_area));
        ShadowActivity.IntentForResult toDefault = shadowOf(settings).getNextStartedActivityForResult();
        // The default picker is started with request code 1009; the add screen uses 1010 and the
        // edit screen 1011.
        assertEquals(1009, toDefault.requestCode);
        DefaultPaymentMethodSelectionActivity selection = Robolectric.buildActivity(
                DefaultPaymentMethodSelectionActivity.class, toDefault.intent).setup().get();
        RecyclerView choices = selection.findViewById(R.id.payment_methods);
        TestHost.await(() -> Screens.position(choices, other) >= 0);
        TestHost.tap(item(choices, Screens.position(choices, other)));
        // Tapping a choice finishes the picker; finished passes its result back to the settings
        // screen.
        finished(settings, selection, toDefault);
        // Both the screen's default row and the default fetched from the SDK now show the chosen
        // card.
        assertEquals(other, text(settings, R.id.default_card));
        assertEquals(other, defaultLabel());

        // A tap edits the Visa: new expiry, code and ZIP.
        TestHost.tap(item(list, Screens.position(list, "Card ending in 1111")));
        ShadowActivity.IntentForResult toEdit = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1011, toEdit.requestCode);
        EditPaymentActivity edit = Robolectric.buildActivity(EditPaymentActivity.class, toEdit.intent).setup().get();
        ((EditText) edit.findViewById(R.id.expiry)).setText("11/2031");
        ((EditText) edit.findViewById(R.id.cvv)).setText("321");
        ((EditText) edit.findViewById(R.id.zip_code)).setText("10001");
        TestHost.tap(edit.findViewById(R.id.save));
        // Saving must finish the edit screen with RESULT_OK and no showing error dialog.
        finished(settings, edit, toEdit);

        // Then deletes it; the list shows the Mastercard alone of the two.
        TestHost.tap(item(list, Screens.position(list, "Card ending in 1111")));
        toEdit = shadowOf(settings).getNextStartedActivityForResult();
        EditPaymentActivity delete = Robolectric.buildActivity(EditPaymentActivity.class, toEdit.intent).setup().get();
        TestHost.tap(delete.findViewById(R.id.delete));
        finished(settings, delete, toEdit);
        // Screens.position returns -1 when no row carries the label.
        assertEquals(-1, Screens.position(list, "Card ending in 1111"));
        assertTrue(Screens.position(list, "Card ending in 4444") >= 0);
        // Checks the server's list as well as the screen, using the newline-joined labels.
        assertFalse(labels().contains("Card ending in 1111"));
    }

    @Test
    public void refusedCardsAndAStaleDefaultShowTheirErrors() {
        // Number of saved cards before the refused attempts, used at the end to show that none was
        // added.
        int saved = methods().size();
        // Built with createIntent in PROFILE mode rather than from the settings screen, so no
        // caller is there to receive its result.
        AddPaymentActivity add = Robolectric.buildActivity(AddPaymentActivity.class,
                AddPaymentActivity.createIntent(RuntimeEnvironment.getApplication(), AddPaymentActivity.Mode.PROFILE)).setup().get();

        // The form wants the expiry as MM/YYYY; nothing reaches the service.
        fill(add, "4012888888881881", "03/31");
        TestHost.tap(add.findViewById(R.id.add));
        Screens.assertError(add, R.string.error_validation_payment_method);
        // A well-formed number that fails the card check is refused by the gateway.
        fill(add, "4012888888881882", "03/2031");
        TestHost.tap(add.findViewById(R.id.add));
        // The add button being enabled again marks the gateway's reply as handled.
        TestHost.await(() -> add.findViewById(R.id.add).isEnabled());
        Screens.assertError(add, R.string.error_validation_payment_method);
        assertFalse(add.isFinishing());
        assertEquals(saved, methods().size());

        // A card made default from a list that another device changed meanwhile.
        assertTrue(TestHost.<Void>call(o -> TAO.getInstance().addPaymentMethod(add, "Jo Smith",
                "6011111111111117", "04/2032", "123", "02139", o)).isSuccess());
        PaymentMethodsSettingsActivity settings = Robolectric.buildActivity(PaymentMethodsSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentMethodsSettingsActivity.class)).setup().get();
        RecyclerView list = settings.findViewById(R.id.payment_methods);
        // Waiting until the new card is listed means the list holds that card's row before the
        // card is deleted behind it.
        TestHost.await(() -> Screens.position(list, "Card ending in 1117") >= 0);
        PaymentMethod gone = null;
        // Keeps the last card with the label; copying it into the effectively final stale lets the
        // lambdas below capture it.
        for (PaymentMethod m : methods()) if (m.getLabel().equals("Card ending in 1117")) gone = m;
        PaymentMethod stale = gone;
        // Deleting through the SDK leaves the settings list showing a card the server no longer
        // has.
        assertTrue(TestHost.<Void>call(o -> TAO.getInstance().deletePaymentMethod(stale, o)).isSuccess());
        // A long press on the row asks to make that card default; performLongClick returns true
        // only when a listener handled it.
        assertTrue(item(list, Screens.position(list, "Card ending in 1117")).performLongClick());
        // The settings screen's add button is enabled again once the failed request is handled.
        TestHost.await(() -> settings.findViewById(R.id.add).isEnabled());
        Screens.assertError(settings, R.string.error_tab_set_default_payment_method_failed);
        // Called directly, the SDK reports the same failure as an error type string.
        assertEquals("TAB_SET_DEFAULT_PAYMENT_METHOD_FAILED",
                TestHost.<Void>call(o -> TAO.getInstance().setDefaultPaymentMethod(stale, o)).getErrorType());
    }

    // ---------------------------------------------------------------- helpers

    /** Adds a card through the add screen and hands its result to the settings screen. */
    private static void add(PaymentMethodsSettingsActivity settings, String number) {
        // Starts from the settings screen's add button, so the add screen's result goes back to
        // the settings screen.
        TestHost.tap(settings.findViewById(R.id.add));
        ShadowActivity.IntentForResult toAdd = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1010, toAdd.requestCode);
        AddPaymentActivity add = Robolectric.buildActivity(AddPaymentActivity.class, toAdd.intent).setup().get();
        // Uses a fixed valid expiry, so only the card number differs between calls.
        fill(add, number, "12/2030");
        TestHost.tap(add.findViewById(R.id.add));
        finished(settings, add, toAdd);
        RecyclerView list = settings.findViewById(R.id.payment_methods);
        // The expected label is "Card ending in " plus the last four digits; for example,
        // "4111111111111111" gives "Card ending in 1111".
        assertTrue(Screens.position(list, "Card ending in " + number.substring(number.length() - 4)) >= 0);
    }

    /**
     * Fills every field of the add form; calling it again on the same screen overwrites all
     * earlier values.
     */
    private static void fill(AddPaymentActivity add, String number, String expiry) {
        ((EditText) add.findViewById(R.id.name)).setText("Jo Smith");
        ((EditText) add.findViewById(R.id.card_number)).setText(number);
        ((EditText) add.findViewById(R.id.expiry)).setText(expiry);
        ((EditText) add.findViewById(R.id.cvv)).setText("123");
        ((EditText) add.findViewById(R.id.zip_code)).setText("02139");
    }

    /** Waits for the screen to finish with RESULT_OK and passes its result back. */
    private static void finished(Activity caller, Activity screen, ShadowActivity.IntentForResult request) {
        // The dialog is checked only after the screen finishes, so a save that closed the screen
        // but still showed an error fails here.
        TestHost.await(screen::isFinishing);
        Dialog error = ShadowDialog.getLatestDialog();
        assertFalse("no error shown", error != null && error.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivers the sub-screen's result intent to the caller as the framework would, keyed by
        // the request's intent.
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Idling lets the caller's handling of the result, such as a list refresh, run before the
        // test reads its views.
        TestHost.idle();
    }

    private static View item(RecyclerView list, int position) {
        // A missing label gives -1, which fails here rather than as a null row.
        assertTrue(position >= 0);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // rows already on screen can be tapped.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<PaymentMethod> methods() {
        // Fetches the cards straight from the SDK; a failure fails the test with the error type as
        // its message.
        Result<List<PaymentMethod>> result = TestHost.call(o -> TAO.getInstance().getPaymentMethods(null, o));
        assertTrue(result.getErrorType(), result.isSuccess());
        return result.getPayload();
    }

    private static String labels() {
        StringBuilder out = new StringBuilder();
        for (PaymentMethod m : methods()) out.append(m.getLabel()).append('\n');
        return out.toString();
    }

    private static String defaultLabel() {
        // Returns the label of the first card marked default, or null when none is.
        for (PaymentMethod m : methods()) if (m.isDefault()) return m.getLabel();
        return null;
    }
}
