/*
 * Walks the check payment flow screen by screen under Robolectric, building each activity from the
 * intent its predecessor started and passing results back by hand, and then checks the server's
 * state through TAO. start() waits for a screen to launch the next one for a result, checks its
 * class and request code, drains the main looper and builds it. handBack() later feeds each
 * finished screen's result to the screen that started it, so results unwind in the reverse order
 * of start(). check() fetches a check at the venue and fails the test unless the fetch succeeds.
 * Backend.paymentsApproved is static state shared by all tests: the tests that need a card to go
 * through set it, and tearDown clears it.
 */
package com.pribevel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.PaymentReceipt;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.sdk.services.tab.responses.SimulateAccrualAndRedemptionResponse;
import com.pribevel.ui.activities.CheckDetailsActivity;
import com.pribevel.ui.activities.CheckPaymentMethodSelectionActivity;
import com.pribevel.ui.activities.CheckPaymentReceiptActivity;
import com.pribevel.ui.activities.CustomizeRewardDollarsActivity;
import com.pribevel.ui.activities.CustomizeTipActivity;
import com.pribevel.ui.activities.PayAtTableActivity;
import com.pribevel.ui.activities.PayThroughAppActivity;
import com.pribevel.ui.activities.PaymentCompleteActivity;
import com.pribevel.ui.activities.RestaurantPayActivity;
import com.pribevel.ui.activities.SyncCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import stubs.backend.Backend;

/** Paying a check, from finding it to the receipt, and the rules under each step. */
@RunWith(RobolectricTestRunner.class)
public class PayCheckTest {

    /**
     * Venue id for the direct SDK check lookups, apart from the deliberate wrong-venue lookup. The
     * screens themselves are entered with the venue id S101.
     */
    private static final String VENUE = "rv-ember";

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() {
        // The declined-card test never sets this flag and relies on it being false, so a true
        // value left over from another test would change its outcome.
        Backend.paymentsApproved = false;
    }

    @Test
    public void aCheckFoundAtTheVenueIsPaidWithATipThroughTheAppAndGivesAReceipt() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Backend.paymentsApproved = true;

        // Find the check: the venue's pay screen, then the check number.
        Intent toPay = new Intent().putExtra(RestaurantPayActivity.PARAM_VENUE_ID, "S101");
        RestaurantPayActivity pay = Robolectric.buildActivity(RestaurantPayActivity.class, toPay).setup().get();
        TestHost.await(() -> pay.findViewById(R.id.pay_through_app).isEnabled());
        pay.findViewById(R.id.pay_through_app).performClick();
        // The pay screen must start the check number screen with request code 1005, and that
        // screen must use the same code when it starts the details screen.
        SyncCheckActivity sync = start(pay, SyncCheckActivity.class, 1005);
        // Lets the screen's local venue load answer before the number is typed.
        settle();
        ((EditText) sync.findViewById(R.id.check_number)).setText(" 2101 ");
        sync.findViewById(R.id.view_check).performClick();

        // Details, payment method selection, a custom tip, and paying with the default card.
        CheckDetailsActivity details = start(sync, CheckDetailsActivity.class, 1005);
        // Details load asynchronously, so the line item is awaited before the total is asserted.
        // texts() is passed as the failure message so that a failure shows everything on screen.
        TestHost.await(() -> texts(details).contains("Ribeye"));
        assertTrue(texts(details), texts(details).contains("$65.00"));
        details.findViewById(R.id.pay).performClick();
        CheckPaymentMethodSelectionActivity selection = start(details, CheckPaymentMethodSelectionActivity.class, 1007);
        TestHost.await(() -> selection.findViewById(R.id.pay_through_app).isEnabled());
        selection.findViewById(R.id.pay_through_app).performClick();
        PayThroughAppActivity through = start(selection, PayThroughAppActivity.class, 1007);
        TestHost.await(() -> through.findViewById(R.id.pay).isEnabled());
        // The first tip shown is 20% of the $65.00 check: 65.00 × 0.20 = 13.00.
        assertEquals("20% is chosen first", "$13.00", ((TextView) through.findViewById(R.id.tip)).getText().toString());
        through.findViewById(R.id.tip_custom).performClick();
        // The tip screen is launched for a result. Its intent is taken from the shadow and the
        // activity is built by hand. Its result is then fed back through receiveResult so that the
        // pay screen shows the $7.50 tip.
        ShadowActivity.IntentForResult tipRequest = shadowOf(through).getNextStartedActivityForResult();
        CustomizeTipActivity tip = Robolectric.buildActivity(CustomizeTipActivity.class, tipRequest.intent).setup().get();
        ((EditText) tip.findViewById(R.id.amount)).setText("7.50");
        tip.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tip).getResultCode());
        shadowOf(through).receiveResult(tipRequest.intent, Activity.RESULT_OK, shadowOf(tip).getResultIntent());
        assertEquals("$7.50", ((TextView) through.findViewById(R.id.tip)).getText().toString());
        // The amount due is read off the pay button by dropping its "Pay " prefix, so "Pay $X"
        // gives "$X". The receipt must later show that same figure.
        String due = ((TextView) through.findViewById(R.id.pay)).getText().toString().substring("Pay ".length());
        // The main looper is drained before the tap, as start() does between screens.
        TestHost.idle();
        through.findViewById(R.id.pay).performClick();
        PaymentCompleteActivity complete = start(through, PaymentCompleteActivity.class, 1007);

        // The receipt of the paid check, and the check is closed.
        complete.findViewById(R.id.receipt).performClick();
        // The receipt is started as a plain activity, not for a result, so it is taken with
        // getNextStartedActivity.
        Intent toReceipt = shadowOf(complete).getNextStartedActivity();
        CheckPaymentReceiptActivity receipt = Robolectric.buildActivity(CheckPaymentReceiptActivity.class, toReceipt).setup().get();
        TestHost.await(() -> texts(receipt).contains("Ember Steakhouse"));
        String shown = texts(receipt);
        assertTrue(shown, shown.contains("Ribeye") && shown.contains("$7.50") && shown.contains(due));
        complete.findViewById(R.id.done).performClick();
        // Each screen hands the payment back to the one that started it, up to the check number screen.
        handBack(complete, through);
        handBack(through, selection);
        handBack(selection, details);
        handBack(details, sync);
        // Only the check number screen's own result code is asserted; nothing is handed on to the
        // pay screen.
        assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
        assertTrue(sync.isFinishing());
        Result<Tab> after = TestHost.call(o -> TAO.getInstance().getCheck("2101", VENUE, o));
        // Once the check is paid, the same number at the venue is answered as already closed
        // instead of being returned.
        assertEquals("TAB_GET_TAB_ALREADY_CLOSED", after.getErrorType());
    }

    @Test
    public void aDeclinedCardIsNotMarkedPaidAndAsksForAnotherPaymentMethod() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        // This screen is built directly from createIntent with a freshly fetched check, skipping
        // the screens before it. paymentsApproved is left false here.
        PayThroughAppActivity through = Robolectric.buildActivity(PayThroughAppActivity.class,
                PayThroughAppActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), check("2102"))).setup().get();
        TestHost.await(() -> through.findViewById(R.id.pay).isEnabled());
        through.findViewById(R.id.pay).performClick();
        PaymentCompleteActivity complete = start(through, PaymentCompleteActivity.class, 1007);

        // The refusal appears as a dialog on the completion screen with the point-of-sale
        // connection message, and the receipt button stays GONE.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(complete.getString(R.string.error_tab_pay_through_app_pos_connection_failed),
                TestHost.message(dialog));
        assertEquals(View.GONE, complete.findViewById(R.id.receipt).getVisibility());
        dialog.dismiss();
        // Dismissing the dialog and draining the looper lets the screen finish with
        // RESULT_EDIT_PAYMENT_METHOD instead of OK.
        TestHost.idle();
        assertEquals(PaymentCompleteActivity.RESULT_EDIT_PAYMENT_METHOD, shadowOf(complete).getResultCode());
        assertTrue(complete.isFinishing());
        // The check is still open with nothing paid on it.
        Tab tab = check("2102");
        // The check is fetched again from the server rather than taken from the local copy:
        // nothing is paid and its status is OPEN.
        assertEquals(0, tab.getTotals().getTotalPaid());
        assertEquals("OPEN", tab.getStatus());
    }

    @Test
    public void aCheckThatIsMissingClosedOrHeldByAnotherMemberIsRefused() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        // The same number asked for at another venue is not found, so a check number only
        // identifies a check together with its venue.
        assertEquals("TAB_GET_TAB_NOT_FOUND", TestHost.<Tab>call(o -> TAO.getInstance().getCheck("2103", "rv-nova", o)).getErrorType());
        // The first member fetches the check successfully before the second member signs in. The
        // second member then meets the check as held by another customer, both when fetching and
        // when paying.
        check("2103");

        TestHost.signIn("sam@example.com", "Password1");
        assertEquals("TAB_GET_TAB_USED_BY_ANOTHER_CUSTOMER",
                TestHost.<Tab>call(o -> TAO.getInstance().getCheck("2103", VENUE, o)).getErrorType());
        // Payments are approved so that the refusal that follows comes from the check's holder,
        // not from a declined card.
        Backend.paymentsApproved = true;
        Result<?> paid = TestHost.<com.pribevel.sdk.services.tab.model.PaymentReceipt>call(o -> TAO.getInstance().pay("2103", VENUE, 0, 500, 0, 0, null, o));
        assertEquals("TAB_PAY_THROUGH_APP_USED_BY_ANOTHER_CUSTOMER", paid.getErrorType());

        // An empty check number never reaches the service.
        SyncCheckActivity sync = Robolectric.buildActivity(SyncCheckActivity.class,
                new Intent().putExtra(SyncCheckActivity.PARAM_VENUE_ID, "S101")).setup().get();
        ((EditText) sync.findViewById(R.id.check_number)).setText("  ");
        sync.findViewById(R.id.view_check).performClick();
        TestHost.awaitDialog().dismiss();
        // A number the venue has no check for shows the service's answer.
        settle();
        ((EditText) sync.findViewById(R.id.check_number)).setText("9999");
        sync.findViewById(R.id.view_check).performClick();
        TestHost.assertDialog(sync, R.string.error_tab_get_tab_not_found);
        // Nothing is started for a missing check, so the flow stays on the check number screen.
        assertNull(shadowOf(sync).getNextStartedActivity());
    }

    @Test
    public void rewardDollarsAreCheckedAgainstTheBalanceAndRedeemedWhenPayingAtTheTable() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Tab tab = check("2104");
        // The test needs a positive reward balance on this check; usable is in cents.
        assertTrue(tab.getUsableRewardDollarsInCents() > 0);
        int usable = tab.getUsableRewardDollarsInCents();

        // The server refuses more than is usable and answers what is.
        Result<SimulateAccrualAndRedemptionResponse> tooMuch = TestHost.call(o ->
                TAO.getInstance().simulateAccrualAndRedemption("2104", VENUE, usable + 100, o));
        assertEquals("NOT_ENOUGH_REWARD_DOLLARS", tooMuch.getErrorType());
        assertEquals(usable / 100f, (Float) tooMuch.getTag(), 0.001f);

        CheckPaymentMethodSelectionActivity selection = Robolectric.buildActivity(CheckPaymentMethodSelectionActivity.class,
                CheckPaymentMethodSelectionActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), tab)).setup().get();
        // The wait is on the reward_dollars view becoming enabled, but the tap goes to its
        // surrounding area view.
        TestHost.await(() -> selection.findViewById(R.id.reward_dollars).isEnabled());
        selection.findViewById(R.id.reward_dollars_area).performClick();
        ShadowActivity.IntentForResult request = shadowOf(selection).getNextStartedActivityForResult();
        // Request code 1006 is expected for the reward dollars screen.
        assertEquals(1006, request.requestCode);
        CustomizeRewardDollarsActivity rewards = Robolectric.buildActivity(CustomizeRewardDollarsActivity.class, request.intent).setup().get();
        EditText amount = rewards.findViewById(R.id.reward_dollars);
        // The amount is in whole dollars, one above the balance. Integer division drops the cents,
        // so 1250 cents gives 12 + 1 = 13, which still exceeds 12.50. The amount is refused with
        // the insufficient-balance dialog and the screen stays open.
        amount.setText(String.valueOf(usable / 100 + 1));
        rewards.findViewById(R.id.confirm).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(rewards.getString(R.string.error_validation_reward_dollars_insufficient),
                TestHost.message(refused));
        assertFalse(rewards.isFinishing());
        refused.dismiss();
        TestHost.idle();
        amount.setText("10");
        rewards.findViewById(R.id.confirm).performClick();
        // For the valid $10 the test waits until the screen is finishing rather than checking at
        // once. The result is then handed to the selection screen, whose new subtotal drops by
        // 1000 cents.
        TestHost.await(rewards::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rewards).getResultCode());
        shadowOf(selection).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(rewards).getResultIntent());
        // 65.00 less 10.00 in reward dollars.
        assertEquals("$55.00", ((TextView) selection.findViewById(R.id.new_subtotal)).getText().toString());

        selection.findViewById(R.id.pay_at_table).performClick();
        // The pay-at-table screen is launched for a result and can appear later, so its launch is
        // awaited before its intent is taken.
        TestHost.await(() -> shadowOf(selection).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult atTable = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(PayAtTableActivity.class.getName(), atTable.intent.getComponent().getClassName());
        PayAtTableActivity table = Robolectric.buildActivity(PayAtTableActivity.class, atTable.intent).setup().get();
        // 55.00 and its tax at 8%.
        assertEquals("$59.40", ((TextView) table.findViewById(R.id.amount_due)).getText().toString());
        table.findViewById(R.id.done).performClick();
        // The table screen's result code is passed back with no result data, and the selection
        // screen must then finish with OK.
        shadowOf(selection).receiveResult(atTable.intent, shadowOf(table).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        assertTrue(selection.isFinishing());
        // The reward dollars are on the check now, and a second redemption past the balance is refused.
        assertEquals(1000, check("2104").getUsedRewardDollarsInCents());
        // 100_000 cents is $1,000, and this pay-at-table redemption is refused as excessive.
        Result<Tab> again = TestHost.call(o -> TAO.getInstance().redeemRewardDollars("2104", VENUE, 100_000, 100_000, o));
        assertEquals("TAB_PAY_AT_TABLE_EXCESSIVE_REWARDS_AMOUNT", again.getErrorType());
    }

    @Test
    public void theReceiptShowsTheRewardDollarsPutOnTheCheck() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Backend.paymentsApproved = true;
        Tab tab = check("2105");
        // This is set only on the local copy. It reaches the server only as the pay argument, 500
        // cents, which the receipt later shows as -$5.00.
        tab.setUsedRewardDollarsInCents(500);
        // The arguments in the order the pay-through-app screen passes them.
        Result<PaymentReceipt> paid = TestHost.call(o -> TAO.getInstance().pay(tab.getTicket().getNumber(), VENUE,
                tab.getUsedRewardDollarsInCents(), tab.getUsableRewardDollarsInCents(), 0, 0, null, o));
        assertTrue(paid.getErrorType(), paid.isSuccess());
        // The calculated amount due on the local check must equal the total the service reports as
        // charged.
        assertEquals("the pay button's figure is what is charged", tab.getCalculatedAmountDueInCents(), paid.getPayload().getTotalCharged());
        CheckPaymentReceiptActivity receipt = Robolectric.buildActivity(CheckPaymentReceiptActivity.class,
                CheckPaymentReceiptActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), paid.getPayload().getGuid())).setup().get();
        TestHost.await(() -> texts(receipt).contains("Ember Steakhouse"));
        assertEquals("-$5.00", ((TextView) receipt.findViewById(R.id.used_reward_dollars)).getText().toString());
    }

    @Test
    public void rewardDollarsAndATipTypedInCentsAreKeptToTheCent() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Tab tab = check("2103");
        CustomizeRewardDollarsActivity rewards = Robolectric.buildActivity(CustomizeRewardDollarsActivity.class,
                CustomizeRewardDollarsActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), tab)).setup().get();
        ((EditText) rewards.findViewById(R.id.reward_dollars)).setText("0.53");
        rewards.findViewById(R.id.confirm).performClick();
        TestHost.await(rewards::isFinishing);
        // The redeemed check comes back as JSON in the PARAM_CHECK extra and is decoded with Gson.
        // A typed 0.53 must come back as exactly 53 cents.
        Tab redeemed = new Gson().fromJson(shadowOf(rewards).getResultIntent().getStringExtra(CustomizeRewardDollarsActivity.PARAM_CHECK), Tab.class);
        assertEquals(53, redeemed.getUsedRewardDollarsInCents());

        CustomizeTipActivity tip = Robolectric.buildActivity(CustomizeTipActivity.class,
                CustomizeTipActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), tab)).setup().get();
        ((EditText) tip.findViewById(R.id.amount)).setText("1.17");
        tip.findViewById(R.id.confirm).performClick();
        // The tip screen's result is read right after the tap with no wait, so the result must
        // already be set when the click returns. A typed 1.17 must become 117 cents.
        Tab tipped = new Gson().fromJson(shadowOf(tip).getResultIntent().getStringExtra(CustomizeTipActivity.PARAM_CHECK), Tab.class);
        assertEquals(117, tipped.getTipAmountInCents());
    }

    // ---------------------------------------------------------------- helpers


    /** Gives the screen's local content loads (the venue from the synced content) time to answer. */
    static void settle() {
        TestHost.idle(30);
    }

    private static Tab check(String number) {
        Result<Tab> result = TestHost.call(o -> TAO.getInstance().getCheck(number, VENUE, o));
        assertTrue("check " + number + ": " + result.getErrorType() + " " + result.getErrorDescription(), result.isSuccess());
        return result.getPayload();
    }

    /** The activity that the screen started for the request code, created and resumed. */
    private static <T extends Activity> T start(Activity from, Class<T> type, int requestCode) {
        // peek leaves the request in place, so the wait has no side effect. getNext then consumes
        // the request, so a second start() from the same screen waits for a new launch.
        TestHost.await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // As on a device, the main looper runs (ButterKnife's click re-enable among it) before the next screen starts.
        TestHost.idle();
        // setup() creates, starts and resumes the activity before it is returned.
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Passes the finished screen's result to the screen that started it. */
    private static void handBack(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The finished screen's own launching intent identifies the request on the receiving side.
        // The result code and data are whatever the finished screen set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Every text the screen shows. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE stops the walk, so text inside INVISIBLE or GONE containers
        // is left out of texts().
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button extend TextView, so their text is collected too. A ViewGroup is
        // never a TextView, so the two checks never both apply to the same view.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
