/*
 * Drives HomeActivity end to end: its sections for the selected city, a city change through
 * LocationFilterActivity's result, the start-up popup for a signed-in account, and no popup or
 * check-in button for a guest. Its own helpers poll by advancing the scheduler in 50 ms steps, and
 * they gather the trimmed texts of visible views only, so hidden sections do not count. tearDown
 * runs the looper after each test so that posted work finishes within that test.
 */
package com.pribevel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.StartupPopup;
import com.pribevel.ui.activities.AlertActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.LocationFilterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home screen, its city choice, its sections and the start-up popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        TestHost.idle();
    }

    @Test
    public void homeShowsTheCitysSectionsAndAnotherCityChosenInTheFilterReplacesThem() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // awaitTexts waits until every given text is shown at once, not one after another.
        awaitTexts(home, "Las Vegas", "Nova Nightclub", "DJ Kyra Live", "Pool season is here", "Weekend Brunch");
        // The reservations section shows a booking at the time it was made for on the venue's clock (Ember at 19:30).
        awaitFrames(() -> texts(home).stream().anyMatch(t -> t.endsWith(" at 7:30 PM")));

        home.findViewById(R.id.filter).performClick();
        // The filter is started for a result, so the choice is fed back through receiveResult as
        // if picked there.
        Intent filter = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LocationFilterActivity.class.getName(), filter.getComponent().getClassName());
        shadowOf(home).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra(LocationFilterActivity.PARAM_CITY, "New York"));

        awaitTexts(home, "New York", "Echo Club", "Echo Opening Night", "Jazz Tuesdays");
        // The choice is stored as the SDK's selected city, not only shown.
        assertEquals("New York", TAO.getInstance().getSelectedCity().getName());
        assertFalse(texts(home).contains("Nova Nightclub"));

        // A cancelled filter keeps the city.
        home.showCityFilter();
        filter = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancel with no data must not change the stored city.
        shadowOf(home).receiveResult(filter, Activity.RESULT_CANCELED, null);
        TestHost.idle();
        assertEquals("New York", TAO.getInstance().getSelectedCity().getName());
    }

    @Test
    public void theSeededStartupPopupShowsOnceAndItsActionFollowsItsLink() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        View popup = home.findViewById(R.id.startup_popup);
        // Visibility alone is not enough: the activity's private displayedPopup flag must also be
        // set, and it is read by reflection.
        awaitFrames(() -> popup.getVisibility() == View.VISIBLE && displayed(home));
        // The check-in button stays hidden while the popup is up.
        assertEquals(View.GONE, home.findViewById(R.id.check_in_fab).getVisibility());

        // A tap below the top area is the popup's action: it closes and opens the promotion's link.
        View banner = home.findViewById(R.id.banner);
        // 10 px above the banner's bottom edge, well below its top area.
        tap(banner, banner.getHeight() - 10);
        assertEquals(View.GONE, popup.getVisibility());
        // The link is opened as an ACTION_VIEW intent started through the application.
        TestHost.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("/promotions"));

        // Shown once: neither the SDK nor a new home screen offers it again. The new home screen
        // opens in Sam's own city (the API places the account in New York, its favourite city).
        Result<StartupPopup> again = TestHost.call(o -> TAO.getInstance().getStartupPopup("New York", o));
        // The SDK reports failure once the popup has been shown.
        assertFalse(again.isSuccess());
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        awaitTexts(next, "New York", "Echo Club");
        assertEquals(View.GONE, next.findViewById(R.id.startup_popup).getVisibility());

        // Signing in leaves Sam's phone verified, so neither home screen asks to verify it (the ask comes 300 ms late).
        TestHost.idleFor(400);
        List<String> started = new ArrayList<>();
        // Drains every started intent; an implicit one has no component and is recorded as "null".
        for (Intent i; (i = shadowOf(next).getNextStartedActivity()) != null; ) started.add(String.valueOf(i.getComponent()));
        assertFalse(started.toString(), started.toString().contains(AlertActivity.class.getName()));
    }

    @Test
    public void aGuestGetsNoPopupAndNoCheckInButton() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        awaitTexts(home, "Nova Nightclub");
        // The loop body runs once before the condition, so this lets exactly one round of frames
        // pass.
        awaitFrames(() -> true);
        assertEquals(View.GONE, home.findViewById(R.id.startup_popup).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.check_in_fab).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tickets_fab).getVisibility());
    }

    private static boolean displayed(HomeActivity home) {
        try {
            // The field is looked up by name, so renaming it makes the test fail with an
            // AssertionError.
            Field field = HomeActivity.class.getDeclaredField("displayedPopup");
            field.setAccessible(true);
            return field.getBoolean(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets frames pass (layout and pre-draw) until the condition holds. */
    private static void awaitFrames(BooleanSupplier condition) {
        // A 60 s wall-clock limit on the whole wait.
        long end = System.currentTimeMillis() + 60_000;
        do {
            // idleFor moves the clock on 50 ms so delayed tasks come due, and idle then runs
            // whatever is queued.
            TestHost.idleFor(50);
            TestHost.idle();
            // The time is checked each round before the condition, so even a condition met after
            // the limit fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!condition.getAsBoolean());
    }

    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, so the view sees a short tap rather than a
        // long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static void awaitTexts(Activity activity, String... expected) {
        awaitFrames(() -> texts(activity).containsAll(List.of(expected)));
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            // Trimmed so that padded texts compare equal to the expected strings.
            texts.add(((android.widget.TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
