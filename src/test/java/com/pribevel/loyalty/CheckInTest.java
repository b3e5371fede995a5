/*
 * Walks a check-in from the home screen's button through the venue search to the code screen, and
 * checks which screen a venue's check-in intent targets. BaseActivity.createCheckInIntent builds
 * the intent and returns it as its key. The start helper builds CheckInActivity from that intent
 * and can set a calling activity, so the screen sees a caller waiting for its result. The code
 * screen's result is passed back to the search through receiveResult, and the search then finishes
 * in turn. Codes are read by waiting for the code TextView to fill.
 */
package com.pribevel.loyalty;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.activities.BaseCheckInActivity;
import com.pribevel.ui.activities.CheckInActivity;
import com.pribevel.ui.activities.EarnOnlyActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.LoyaltyCheckInVenueSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Check-in at a venue: venue search, the check-in code, earn-only venues. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Test
    public void aVenuePickedInTheCheckInSearchShowsACodeAndEndsTheSearch() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.check_in_fab));
        // started drains the intents home started, so other screens home opened on its own are
        // passed over.
        Intent searchIntent = started(home, LoyaltyCheckInVenueSearchActivity.class);
        LoyaltyCheckInVenueSearchActivity search = Robolectric.buildActivity(LoyaltyCheckInVenueSearchActivity.class, searchIntent).setup().get();
        // The venue is handed to showVenue directly instead of being searched for.
        search.showVenue(TestHost.venue("S102"));
        Intent checkIn = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(CheckInActivity.class.getName(), checkIn.getComponent().getClassName());

        // true sets a calling activity, which is why done below returns RESULT_OK and not a
        // cancel.
        CheckInActivity screen = start(checkIn, true);
        TextView code = screen.findViewById(R.id.code);
        TestHost.await(() -> code.getText().length() > 0);
        // The text itself serves as the failure message if it is not exactly six digits.
        assertTrue(code.getText().toString(), code.getText().toString().matches("[0-9]{6}"));

        tap(screen.findViewById(R.id.action));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the code screen's OK to the search is what makes the search finish with OK as
        // well.
        shadowOf(search).receiveResult(checkIn, Activity.RESULT_OK, null);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void theVenuesRewardsFlowChoosesTheScreenAndARepeatedCheckInKeepsItsCode() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        assertEquals(CheckInActivity.class.getName(), screenFor("S102"));
        assertEquals(EarnOnlyActivity.class.getName(), screenFor("S301"));
        // A pay restaurant in its scheduled earn-only window (Ember's brunch) earns only.
        assertEquals(EarnOnlyActivity.class.getName(), screenFor("S101"));
        // A null venue yields no intent.
        assertNull(BaseActivity.createCheckInIntent(RuntimeEnvironment.getApplication(), null));

        // Checking in twice at one venue gives the code of the first check-in.
        Intent intent = BaseActivity.createCheckInIntent(RuntimeEnvironment.getApplication(), TestHost.venue("S202")).getKey();
        String first = code(start(intent, false));
        // A second screen built from that intent shows the first one's code, so the code is not
        // drawn again for a repeat check-in.
        assertEquals(first, code(start(intent, false)));

        // Without a caller waiting for the check-in, done is a cancel.
        CheckInActivity alone = start(intent, false);
        tap(alone.findViewById(R.id.action));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(alone).getResultCode());
        // The intent still carries a venue id after three screens were built from it.
        assertFalse(intent.getStringExtra(BaseCheckInActivity.PARAM_VENUE_ID).isEmpty());
    }

    /** The activity of the given class that the screen started. */
    static Intent started(Activity screen, Class<?> expected) {
        java.util.List<String> seen = new java.util.ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so non-matching intents
        // are used up and kept only for the failure message.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                return next;
            }
            seen.add(String.valueOf(next));
        }
        throw new AssertionError(expected.getName() + " not started: " + seen);
    }

    private static CheckInActivity start(Intent intent, boolean forResult) {
        org.robolectric.android.controller.ActivityController<CheckInActivity> controller = Robolectric.buildActivity(CheckInActivity.class, intent);
        if (forResult) {
            // Set before setup, so the caller is already in place when the screen is created.
            shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        }
        return controller.setup().get();
    }

    private static String code(CheckInActivity screen) {
        TextView code = screen.findViewById(R.id.code);
        // Waits because the code fills in after the screen has been set up.
        TestHost.await(() -> code.getText().length() > 0);
        return code.getText().toString();
    }

    private static String screenFor(String venueId) {
        // Only the class of the intent's target is returned, which is the screen the venue's
        // rewards flow chose.
        return BaseActivity.createCheckInIntent(RuntimeEnvironment.getApplication(), TestHost.venue(venueId)).getKey().getComponent().getClassName();
    }
}
