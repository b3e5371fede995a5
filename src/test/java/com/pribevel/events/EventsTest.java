package com.pribevel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.ui.activities.EventActivity;
import com.pribevel.ui.activities.EventSearchActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.widgets.MapWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Job 11: events of a city by date filter and calendar, the event search, event details. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void eventsTabListsTheCitysUpcomingEventsAndOpensOne() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_events).performClick();
        settle();

        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.containsAll(List.of("DJ Kyra Live", "Sunset Sessions", "Momo Saturday")));
        assertFalse("another city's event", shown.contains("Echo Opening Night"));

        clickText(home.findViewById(R.id.grid), "DJ Kyra Live");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        EventActivity event = Robolectric.buildActivity(EventActivity.class, next).setup().get();
        TestHost.await(() -> texts(event.getWindow().getDecorView()).contains("DJ Kyra Live at nova."));
        assertTrue(texts(event.getWindow().getDecorView()).contains("Nova Nightclub"));
    }

    @Test
    public void tonightAndPickedDatesNarrowTheEventsAndPastDaysCannotBePicked() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_events).performClick();
        settle();
        TabLayout tabs = home.findViewById(R.id.date_filter);

        // Tabs: featured, all, tonight, pick a date. Nothing is on tonight.
        tabs.getTabAt(2).view.performClick();
        String none = home.getString(R.string.events_no_events_found);
        TestHost.await(() -> texts(home.getWindow().getDecorView()).contains(none));
        assertEquals(View.GONE, home.findViewById(R.id.grid).getVisibility());

        tabs.getTabAt(3).view.performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.calendar).getVisibility());
        View yesterday = cell(home, -1);
        if (yesterday != null) {
            yesterday.performClick();
            settle();
            assertEquals(View.VISIBLE, home.findViewById(R.id.calendar).getVisibility());
        }
        // Two days make the range: the events from the 3rd to the 4th day ahead.
        cell(home, 3).performClick();
        settle();
        assertEquals("one day is only the start", View.VISIBLE, home.findViewById(R.id.calendar).getVisibility());
        cell(home, 4).performClick();
        settle();
        assertTrue("the calendar closes", home.findViewById(R.id.calendar).getVisibility() != View.VISIBLE);
        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Sunset Sessions") && shown.contains("Momo Saturday"));
        assertFalse(shown.toString(), shown.contains("DJ Kyra Live"));
        assertTrue(String.valueOf(tabs.getTabAt(3).getText()), String.valueOf(tabs.getTabAt(3).getText()).contains(" - "));
    }

    @Test
    public void theEventSearchFindsTheCitysClubsAndSearchesByName() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_events).performClick();
        settle();
        home.findViewById(R.id.date_filter).getRootView().findViewById(R.id.action).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the event map search is started", next);
        assertEquals(EventSearchActivity.class.getName(), next.getComponent().getClassName());

        EventSearchActivity search = Robolectric.buildActivity(EventSearchActivity.class, next).setup().get();
        settle();
        MapWidget map = search.findViewById(R.id.map_widget);
        assertEquals(Set.of("Nova Nightclub", "Sunset Pool", "Skyline Lounge"), titles(map));
        ((EditText) search.findViewById(R.id.input)).setText("echo");
        settle();
        assertEquals(Set.of("Echo Club"), titles(map));
    }

    static Set<String> titles(MapWidget map) {
        return map.getMappables().stream().map(m -> m.getTitle()).collect(Collectors.toSet());
    }

    /** The calendar's cell for the day so many days from today, or null when it is not shown. */
    static View cell(HomeActivity home, int plusDays) {
        String d = LocalDate.now().plusDays(plusDays).toString();
        View calendar = home.findViewById(R.id.calendar);
        View cell = find(calendar, v -> d.contentEquals(String.valueOf(v.getContentDescription())));
        if (cell == null && plusDays > 0) {
            // A later month: its arrow moves the calendar on.
            clickText(calendar, "\u203A");
            cell = find(calendar, v -> d.contentEquals(String.valueOf(v.getContentDescription())));
        }
        return cell;
    }

    static void clickText(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Runs the main looper with its clock moving on (the home screen posts its tab switch delayed). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < 40; i++) {
            TestHost.idle();
        }
    }

    static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return out;
    }
}
