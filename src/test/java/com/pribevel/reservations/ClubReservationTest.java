/*
 * Drives the club reservation flow under Robolectric, from a venue's reserve button to the request
 * form and on to the SDK's list of held reservations. The form is filled through its own date and
 * time picker dialogs, and each request is checked by the confirmation dialog it shows. The second
 * test checks two kinds of refusal: the time picker refuses hours outside a club's night, and
 * validation refuses bad party sizes, emails and past times. It then queries availability on open,
 * late and closed days. The private helpers wrap the opening of screens, the picking in dialogs
 * and the SDK calls, so each call hands its Result straight back to the test.
 */
package com.pribevel.reservations;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.Reservation;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.LocationFilterActivity;
import com.pribevel.ui.activities.SevenRoomsActivity;
import com.pribevel.ui.activities.VenueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Club reservations with the SevenRooms partner: availability and the reservation request. */
@RunWith(RobolectricTestRunner.class)
public class ClubReservationTest {


    @Test
    public void aTableRequestFromTheClubScreenReachesThePartnerAlsoAfterAChangeOfCity() throws Exception {
        // Sign-in comes first because the form fills its email field from the signed-in account.
        TestHost.signIn("sam@example.com", "Password1");
        // Reserve on Nova's screen opens the request form for Nova.
        VenueActivity nova = Robolectric.buildActivity(VenueActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VenueActivity.class).putExtra(VenueActivity.PARAM_ID, "S102")).setup().get();
        // The test waits for the reserve button to be shown before tapping it.
        TestHost.await(() -> nova.findViewById(R.id.reserve_vip_table).isShown());
        tap(nova.findViewById(R.id.reserve_vip_table));
        // The started screen carries the venue id under the "venue_id" extra, which is the same
        // key that open() sets by hand.
        assertEquals("S102", TestHost.startNext(nova, SevenRoomsActivity.class).getIntent().getStringExtra("venue_id"));

        // From here the form is opened directly, and for S103 rather than for the venue tapped
        // above.
        SevenRoomsActivity screen = open("S103");
        TextView party = screen.findViewById(R.id.party_size);
        // The party size starts at 2, and the email field is prefilled with the account's email.
        assertEquals("2", party.getText().toString());
        assertEquals(TAO.getInstance().getAccount().getUserInfo().getContactInfo().getEmail(),
                ((TextView) screen.findViewById(R.id.email)).getText().toString());
        // The lookup below expects a party of 4, so the form must read this field when the request
        // is submitted.
        party.setText("4");
        Calendar saturday = nextSaturday();
        pickDate(screen, saturday);

        // No time is picked before this submit, yet the lookup expects 10:00 on the venue's clock,
        // so that is the hour sent when only a date is set.
        screen.findViewById(R.id.action).performClick();
        TestHost.assertDialog(screen, R.string.reservation_sevenrooms_reservation_confirmation);

        // The time picked (10 AM) is on the venue's clock.
        Calendar atVenue = Calendar.getInstance(TimeZone.getTimeZone(TestHost.venue("S103").getTimezone()));
        // clear() zeroes the seconds and milliseconds, so the exact equals() against the stored
        // time compares whole minutes only.
        atVenue.clear();
        // The year, month and day come from the picked Saturday, and the time is set to 10:00 in
        // the venue's zone, so getTime() is that instant in UTC.
        atVenue.set(saturday.get(Calendar.YEAR), saturday.get(Calendar.MONTH), saturday.get(Calendar.DAY_OF_MONTH), 10, 0);
        Result<List<Reservation>> held = TestHost.call(o -> TAO.getInstance().getTaoManager().fetchReservations(o));
        assertTrue(held.getErrorDescription(), held.isSuccess());
        // The match uses the partner, the partner-side venue id "sr-sunset", the party of 4 and
        // the exact instant. The payload's toString is the failure message, so every held
        // reservation is shown.
        assertTrue(held.getPayload().toString(), held.getPayload().stream().anyMatch(r -> r.getPartner() == Venue.ReservationPartner.SEVENROOMS
                && "sr-sunset".equals(r.getVenueId()) && r.getPartySize() == 4 && r.getScheduledTimeUtc().equals(atVenue.getTime())));

        // Sam changes the city on the home screen to New York; a club there takes the request too.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // The city filter is started for a result, and the test answers it by hand with RESULT_OK
        // and a city extra.
        home.showCityFilter();
        Intent filter = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra(LocationFilterActivity.PARAM_CITY, "New York"));
        // The city change is waited on, since the selected city is read before the New York club
        // is opened.
        TestHost.await(() -> "New York".equals(TAO.getInstance().getSelectedCity().getName()));
        SevenRoomsActivity echo = open("S202");
        pickDate(echo, saturday);
        // 23:00 falls inside S202's window, which the second test shows runs from 10:30 to 2:00.
        pickTime(echo, 23, 0);
        echo.findViewById(R.id.action).performClick();
        TestHost.assertDialog(echo, R.string.reservation_sevenrooms_reservation_confirmation);
    }

    @Test
    public void timesOutsideTheVenuesHoursAndBadRequestsAreRefused() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        // A night club's hours run past midnight: 1 AM is inside them, 8 PM is not.
        SevenRoomsActivity club = open("S202");
        TextView time = club.findViewById(R.id.time);
        // The latest dialog is still the time picker, so no error dialog followed the 1 AM pick.
        pickTime(club, 1, 0);
        assertTrue("no error", ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        String pastMidnight = time.getText().toString();
        // 8 PM is before the opening. The error message names both ends of the window, and the
        // time field keeps the earlier 1 AM text.
        pickTime(club, 20, 0);
        String error = message().toLowerCase();
        assertTrue(error, error.contains("10:30") && error.contains("2:00"));
        assertEquals(pastMidnight, time.getText().toString());

        // A request that fails the rules is not sent: a party that isn't a number, a bad email, a past time.
        Date later = RestaurantReservationTest.daysAhead(3, 23, 0);
        // The three calls break the party (-1), the email (nothing after the @) and the time (one
        // minute ago), in that order.
        assertEquals("VALIDATION_RESERVATION_PARTY_SIZE", request("sr-echo", "alex@example.com", -1, later).getErrorType());
        assertEquals("VALIDATION_EMAIL_PATTERN", request("sr-echo", "alex@", 2, later).getErrorType());
        assertEquals("VALIDATION_RESERVATION_DATE", request("sr-echo", "alex@example.com", 2, new Date(System.currentTimeMillis() - 60_000)).getErrorType());

        // Availability on a closed day offers no times; on an open day it offers the partner's times.
        Venue pool = TestHost.venue("S103");
        Calendar saturday = nextSaturday();
        // 13:00 on the Saturday is a time the test expects S103 to be open.
        saturday.set(Calendar.HOUR_OF_DAY, 13);
        Result<ReservationTimes> open = availability(pool, saturday.getTime());
        assertTrue(open.getErrorDescription(), open.isSuccess());
        assertFalse(open.getPayload().getTimeBlocks().isEmpty());
        // A window that reaches midnight (the app ends it at 00:00) lists the club's night.
        saturday.set(Calendar.HOUR_OF_DAY, 22);
        // S102 is queried here, not S103, for the late window.
        Result<ReservationTimes> night = availability(TestHost.venue("S102"), saturday.getTime());
        assertTrue(night.getErrorDescription(), night.isSuccess());
        assertFalse(night.getPayload().getTimeBlocks().isEmpty());
        // Three days after Saturday is Tuesday, still at 22:00. A closed day is a successful
        // result with no blocks, not a failure.
        saturday.add(Calendar.DAY_OF_MONTH, 3);
        Result<ReservationTimes> closed = availability(pool, saturday.getTime());
        assertTrue(closed.getErrorDescription(), closed.isSuccess());
        assertTrue(closed.getPayload().getTimeBlocks().isEmpty());
    }

    @Test
    public void timesOfferedForALaterDayCarryThatDay() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        // The day is a Saturday one week further out, at 14:00. Every block's time string must
        // start with that day's yyyy-MM-dd in the device zone.
        Calendar day = nextSaturday();
        day.add(Calendar.DAY_OF_MONTH, 7);
        day.set(Calendar.HOUR_OF_DAY, 14);
        Result<ReservationTimes> times = availability(TestHost.venue("S103"), day.getTime());
        assertTrue(times.getErrorDescription(), times.isSuccess());
        assertFalse(times.getPayload().getTimeBlocks().isEmpty());
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        for (ReservationTimes.TimeBlock block : times.getPayload().getTimeBlocks()) {
            assertTrue(block.getTimeString(), block.getTimeString().startsWith(date));
        }
    }

    /**
     * The form counts as loaded once its instruction text is not empty, and callers fill it only
     * after that.
     */
    private static SevenRoomsActivity open(String venueId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SevenRoomsActivity.class);
        intent.putExtra("venue_id", venueId);
        SevenRoomsActivity screen = Robolectric.buildActivity(SevenRoomsActivity.class, intent).setup().get();
        TestHost.await(() -> !((TextView) screen.findViewById(R.id.instruction)).getText().toString().isEmpty());
        return screen;
    }

    /**
     * The date area must open a DatePickerDialog as the latest dialog. Calendar's zero-based month
     * is passed straight through, matching the dialog's convention.
     */
    private static void pickDate(SevenRoomsActivity screen, Calendar day) {
        screen.findViewById(R.id.date_area).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(Dialog.BUTTON_POSITIVE));
    }

    /**
     * The hour is on a 24-hour clock. A refused pick is seen by the caller through whichever
     * dialog is latest afterwards.
     */
    private static void pickTime(SevenRoomsActivity screen, int hour, int minute) {
        screen.findViewById(R.id.time_area).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        tap(picker.getButton(Dialog.BUTTON_POSITIVE));
    }

    private static String message() {
        return TestHost.message(ShadowDialog.getLatestDialog());
    }

    /**
     * The name and phone are fixed, and only the venue, email, party size and time vary.
     */
    private static Result<?> request(String venueId, String email, int party, Date at) {
        return TestHost.call(o -> TAO.getInstance().makeClubReservation(venueId, "Alex", "Rivera", email, "7025550101",
                party, at, "", (Result.Observer) o));
    }

    /**
     * Always asks SevenRooms for a party of 2, with 180 and 180 and no required attributes.
     */
    private static Result<ReservationTimes> availability(Venue venue, Date at) {
        return TestHost.call(o -> TAO.getInstance().fetchVenueReservationAvailability(venue, Venue.ReservationPartner.SEVENROOMS,
                new ReservationFilter(2, at, false), 180, 180, null, o));
    }

    /**
     * Starts two days ahead and steps to the first Saturday, so the result is two to eight days
     * away. On a Thursday, +2 is already Saturday; on a Friday, +2 is Sunday and six more steps
     * follow. The time is then set to local midnight.
     */
    private static Calendar nextSaturday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
