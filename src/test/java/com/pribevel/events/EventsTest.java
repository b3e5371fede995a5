/*
 * Exercises the events tab of the home screen under Robolectric against seeded data. Each test
 * starts the SDK without signing in, builds HomeActivity, switches to the events tab and settles
 * before reading the grid's texts. One test checks the default list is limited to the selected
 * city and that a click opens EventActivity. Another walks the date filter through tonight and a
 * two-day calendar range. The last opens the event search and checks that the map's pins follow
 * the typed text. The day and cell helpers work from LocalDate.now, so the expected events are
 * taken as relative to today.
 */
package com.pribevel.events;

import static com.pribevel.TestHost.clickText;
import static com.pribevel.TestHost.find;
import static com.pribevel.TestHost.settle;
import static com.pribevel.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Events of a city by date filter and calendar, the event search, event details. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void eventsTabListsTheCitysUpcomingEventsAndOpensOne() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's pending loading finish, so the navigation click reaches a built
        // tab bar.
        settle();
        home.findViewById(R.id.navigation_events).performClick();
        settle();

        List<String> shown = texts(home.findViewById(R.id.grid));
        // The list itself is the failure message, so a miss shows what the grid actually held.
        assertTrue(shown.toString(), shown.containsAll(List.of("DJ Kyra Live", "Sunset Sessions", "Momo Saturday")));
        assertFalse("another city's event", shown.contains("Echo Opening Night"));

        clickText(home.findViewById(R.id.grid), "DJ Kyra Live");
        settle();
        // The click only asks for a new screen, so the started EventActivity is built here; its
        // details arrive later, hence the await rather than a direct check.
        EventActivity event = TestHost.startNext(home, EventActivity.class);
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
        // Read from resources so the check follows whatever text the app shows for an empty
        // result.
        String none = home.getString(R.string.events_no_events_found);
        TestHost.await(() -> texts(home.getWindow().getDecorView()).contains(none));
        // An empty result hides the grid rather than leaving it empty on screen.
        assertEquals(View.GONE, home.findViewById(R.id.grid).getVisibility());

        tabs.getTabAt(3).view.performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.calendar).getVisibility());
        // cell returns null when yesterday is not in the shown month, for example on the first of
        // a month, and the check is then skipped; clicking a past day must leave the calendar
        // open, meaning it was not taken.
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
        // The second day completes the range, so the calendar closes on its own.
        assertTrue("the calendar closes", home.findViewById(R.id.calendar).getVisibility() != View.VISIBLE);
        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Sunset Sessions") && shown.contains("Momo Saturday"));
        // An event in the list before picking, but outside days 3 to 4, must drop out.
        assertFalse(shown.toString(), shown.contains("DJ Kyra Live"));
        // The tab shows the range on its label.
        String range = day(3) + " - " + day(4);
        // The custom tab view holds one text, e.g. the two day strings from day joined by a spaced
        // dash.
        assertEquals(List.of(range), texts(tabs.getTabAt(3).getCustomView()));
    }

    @Test
    public void theEventSearchFindsTheCitysClubsAndSearchesByName() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_events).performClick();
        settle();
        // The search action is looked up from the window's root view rather than inside the filter
        // itself.
        home.findViewById(R.id.date_filter).getRootView().findViewById(R.id.action).performClick();
        EventSearchActivity search = TestHost.startNext(home, EventSearchActivity.class);
        settle();
        MapWidget map = search.findViewById(R.id.map_widget);
        // The map starts with the selected city's clubs only.
        assertEquals(Set.of("Nova Nightclub", "Sunset Pool", "Skyline Lounge"), titles(map));
        ((EditText) search.findViewById(R.id.input)).setText("echo");
        settle();
        // Typing narrows the pins to the one matching club, though it was not among the city's
        // clubs above.
        assertEquals(Set.of("Echo Club"), titles(map));
    }

    /**
     * A set, so pin order and repeated titles do not affect the comparison.
     */
    static Set<String> titles(MapWidget map) {
        return map.getMappables().stream().map(m -> m.getTitle()).collect(Collectors.toSet());
    }

    /** The day so many days from today, as a date tab shows it. */
    public static String day(int plusDays) {
        // Month abbreviation and unpadded day in the default locale, matching the tab label's
        // format.
        return LocalDate.now().plusDays(plusDays).format(DateTimeFormatter.ofPattern("MMM d"));
    }

    /** The calendar's cell for the day so many days from today, or null when it is not shown. */
    static View cell(HomeActivity home, int plusDays) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which the cells carry as their content
        // description.
        String d = LocalDate.now().plusDays(plusDays).toString();
        View calendar = home.findViewById(R.id.calendar);
        // String.valueOf turns a missing description into "null", so such views never match a
        // date.
        View cell = find(calendar, v -> d.contentEquals(String.valueOf(v.getContentDescription())));
        // Only future days page forward; a past day in an earlier month stays null.
        if (cell == null && plusDays > 0) {
            // A later month: its arrow moves the calendar on.
            clickText(calendar, "\u203A");
            settle();
            cell = find(calendar, v -> d.contentEquals(String.valueOf(v.getContentDescription())));
        }
        return cell;
    }
}
