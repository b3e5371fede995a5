/*
 * Drives restaurant bookings through the venue screen's filter sheet and time-slot carousel into
 * the booking screen, then checks the outcome in the SDK's upcoming list. One test books and
 * cancels a free slot. Another follows a party of six through the card form, where the static
 * Stripe.paidForTests flag decides whether the card is accepted, and then through a refused
 * deposit. A third test gets the validation codes straight from the SDK. tearDown resets the flag
 * after each test, so no later test sees cards accepted; daysAhead is package-visible and the club
 * tests use it too.
 */
package com.pribevel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.ui.activities.CollectReservationPaymentActivity;
import com.pribevel.ui.activities.ReservationActivity;
import com.pribevel.ui.activities.VenueActivity;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.widgets.DatePickerWidget;
import com.pribevel.ui.widgets.PartySizePickerWidget;
import com.pribevel.ui.widgets.TimePickerWidget;
import com.stripe.Stripe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Restaurant reservations with the OpenTable partner: availability, booking, deposit card, upcoming list, cancel. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantReservationTest {

    @After
    public void tearDown() {
        Stripe.paidForTests = false;
    }

    @Test
    public void aFreeSlotTappedOnTheVenueIsBookedListedAsUpcomingAndCancelled() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        // Each test books on a different day (9, 10, 11 days ahead). upcomingAt matches on the
        // exact time, so bookings from different tests cannot match one another.
        Date at = daysAhead(9, 20, 15);
        Intent booking = tapSlot("S101", 4, at);
        // The default here is true, so the check passes only if the extra is present and false: a
        // party of four needs no card.
        assertFalse(booking.getBooleanExtra(ReservationActivity.PARAM_CREDIT_CARD_REQUIRED, true));

        ReservationActivity screen = Robolectric.buildActivity(ReservationActivity.class, booking).setup().get();
        TextView name = screen.findViewById(R.id.name);
        TestHost.await(() -> "Ember Steakhouse".equals(name.getText().toString()));
        // A booking that needs no card starts no card screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.extra)).setText("Window table");
        screen.findViewById(R.id.action).performClick();
        TestHost.assertDialog(screen, R.string.reservation_reservation_confirmation);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestHost.await(screen::isFinishing);

        // The listing reports the partner's numeric venue id, 1001, for S101; book() sends the
        // same id as "1001".
        RestaurantReservation booked = upcomingAt(at);
        assertNotNull("the booking is in the upcoming list", booked);
        assertEquals(1001, booked.getVenueId());
        assertEquals(4, booked.getPartySize());

        // The cancel intent is built from the venue, party and time plus the confirmation number
        // read from the listing.
        ReservationActivity cancel = Robolectric.buildActivity(ReservationActivity.class, ReservationActivity
                .createCancelReservationIntent(RuntimeEnvironment.getApplication(), "S101", 4, at, booked.getConfirmationNumber())).setup().get();
        TestHost.await(() -> "Ember Steakhouse".equals(((TextView) cancel.findViewById(R.id.name)).getText().toString()));
        cancel.findViewById(R.id.action).performClick();
        TestHost.assertDialog(cancel, R.string.reservation_cancellation_confirmation);
        // Once cancelled, nothing is listed at that time.
        assertEquals("a cancelled booking leaves the upcoming list", null, upcomingAt(at));
    }

    @Test
    public void aLargePartyLeavesACardWhichIsDeclinedUnlessPaid() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Date at = daysAhead(10, 20, 0);
        Intent booking = tapSlot("S101", 6, at);
        // The default here is false, so the check passes only if the extra says true.
        assertTrue("a party of six must leave a card", booking.getBooleanExtra(ReservationActivity.PARAM_CREDIT_CARD_REQUIRED, false));

        ReservationActivity screen = Robolectric.buildActivity(ReservationActivity.class, booking).setup().get();
        // The booking screen starts the card form as soon as it is created.
        Intent collect = shadowOf(screen).getNextStartedActivity();
        assertEquals(CollectReservationPaymentActivity.class.getName(), collect.getComponent().getClassName());

        // The card form: a declined card gives an error and no result.
        ActivityController<CollectReservationPaymentActivity> form = Robolectric.buildActivity(CollectReservationPaymentActivity.class, collect).setup();
        CollectReservationPaymentActivity payment = form.get();
        TextView instructions = payment.findViewById(R.id.instructions);
        TestHost.await(() -> instructions.getText().toString().contains("Ember Steakhouse"));
        setText(payment, R.id.name, "Alex Rivera");
        setText(payment, R.id.card_number, "4242424242424242");
        setText(payment, R.id.expiry, "12/2031");
        setText(payment, R.id.cvv, "123");
        setText(payment, R.id.zip_code, "89109");
        // With paidForTests false, the card is declined: a dialog shows and the form stays open.
        payment.findViewById(R.id.done).performClick();
        Dialog declined = TestHost.awaitDialog();
        assertFalse(payment.isFinishing());
        declined.dismiss();

        // Sent to the background while the card is checked, the form still takes the card.
        Stripe.paidForTests = true;
        form.pause();
        payment.findViewById(R.id.done).performClick();
        TestHost.await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        Intent card = shadowOf(payment).getResultIntent();
        assertEquals("4242", card.getStringExtra(CollectReservationPaymentActivity.PARAM_PAYMENT_METHOD_LAST4));

        // The deposit itself is declined by the partner while payments are not approved: no booking.
        shadowOf(screen).receiveResult(collect, Activity.RESULT_OK, card);
        TestHost.await(() -> "Ember Steakhouse".equals(((TextView) screen.findViewById(R.id.name)).getText().toString()));
        screen.findViewById(R.id.action).performClick();
        // The test waits for a shown dialog whose text is not the confirmation, meaning the
        // deposit was refused.
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !screen.getString(R.string.reservation_reservation_confirmation).equals(TestHost.message(ShadowDialog.getLatestDialog())));
        assertEquals(null, upcomingAt(at));

        // Leaving the card form without a card closes the reservation screen.
        ReservationActivity again = Robolectric.buildActivity(ReservationActivity.class, booking).setup().get();
        // A fresh screen from the same intent starts the card form again. Answering with
        // RESULT_CANCELED and no data finishes the screen.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void bookingRulesRefusePastTimesOversizedPartiesAndLongRequests() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Date later = daysAhead(11, 19, 0);
        // Each call breaks one rule against an otherwise valid future time.
        assertEquals("VALIDATION_RESERVATION_DATE", book(2, new Date(System.currentTimeMillis() - 60_000), "").getErrorType());
        // Both 0 and 21 are refused as party sizes.
        assertEquals("VALIDATION_RESERVATION_PARTY_SIZE", book(21, later, "").getErrorType());
        assertEquals("VALIDATION_RESERVATION_PARTY_SIZE", book(0, later, "").getErrorType());
        // new char[351] gives 351 NUL characters, and replace turns them into 351 'x'. That
        // request is refused as too long.
        assertEquals("VALIDATION_SPECIAL_REQUEST", book(2, later, new String(new char[351]).replace('\0', 'x')).getErrorType());
        // Larger than the restaurant takes: no times are offered.
        Result<ReservationTimes> none = availability(TestHost.venue("S101"), 13, later);
        assertTrue(none.getErrorDescription(), none.isSuccess());
        assertTrue(none.getPayload().getTimeBlocks() == null || none.getPayload().getTimeBlocks().isEmpty());
    }

    private static Result<?> book(int party, Date at, String request) {
        // Books at partner id "1001"; the two trailing arguments before the observer are null.
        return TestHost.call(o -> TAO.getInstance().makeRestaurantReservation("1001", party, at, request, false, null, null, (Result.Observer) o));
    }

    /**
     * The time is local, with seconds and milliseconds zeroed so that Date equality against
     * intents and listings holds. For example, daysAhead(9, 20, 15) gives 20:15:00.000 nine days
     * on.
     */
    static Date daysAhead(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }


    /**
     * Unlike the club helper, this uses the venue's own partner and its required OpenTable
     * attributes.
     */
    private static Result<ReservationTimes> availability(Venue venue, int party, Date at) {
        return TestHost.call(o -> TAO.getInstance().fetchVenueReservationAvailability(venue, venue.getReservationPartner(),
                new ReservationFilter(party, at, false), 180, 180, venue.getOpenTableRequiredAttributes(), o));
    }

    /** On the venue's screen: picks the party, day and time in the filter sheet, taps the slot at that time; the booking screen it starts. */
    private static Intent tapSlot(String venueId, int party, Date at) {
        VenueActivity venue = Robolectric.buildActivity(VenueActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VenueActivity.class).putExtra(VenueActivity.PARAM_ID, venueId)).setup().get();
        // The filter view can be absent until the venue loads, so it is checked for null before
        // isShown().
        TestHost.await(() -> venue.findViewById(R.id.reservations_filter) != null && venue.findViewById(R.id.reservations_filter).isShown());
        TestHost.tap(venue.findViewById(R.id.reservations_filter));
        Dialog sheet = TestHost.awaitDialog();
        ((PartySizePickerWidget) sheet.findViewById(R.id.party_size)).setValue(party);
        ((DatePickerWidget) sheet.findViewById(R.id.date)).setDate(at);
        Calendar c = Calendar.getInstance();
        c.setTime(at);
        ((TimePickerWidget) sheet.findViewById(R.id.time)).setTimeInMinutes(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        TestHost.tap(sheet.findViewById(R.id.done));

        View slots = venue.findViewById(R.id.reservation_time_slots_carousel);
        // The slot label is formatted the way the app formats reservation times, so the text match
        // finds the tapped slot.
        String time = FormatHelper.formatReservationTime(at);
        TestHost.await(() -> TestHost.texts(slots).contains(time));
        TestHost.clickText(slots, time);
        Intent booking = TestHost.nextScreen(venue);
        assertEquals(ReservationActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(party, booking.getIntExtra(ReservationActivity.PARAM_PARTY_SIZE, 0));
        // The intent must carry exactly the picked instant.
        assertEquals(at, booking.getSerializableExtra(ReservationActivity.PARAM_DATETIME));
        return booking;
    }

    /**
     * Returns the first listed reservation whose time equals at exactly, or null if there is none.
     * A failed list call fails the test.
     */
    private static RestaurantReservation upcomingAt(Date at) {
        Result<List<RestaurantReservation>> list = TestHost.call(o -> TAO.getInstance().getRestaurantReservations(o));
        assertTrue(list.getErrorDescription(), list.isSuccess());
        for (RestaurantReservation r : list.getPayload()) {
            if (r.getDateTime().equals(at)) {
                return r;
            }
        }
        return null;
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
