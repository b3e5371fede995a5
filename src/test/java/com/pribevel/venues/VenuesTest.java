/*
 * Drives the venues part of home under Robolectric with the SDK initialised: category tabs and
 * grid, a venue's details, the search box's empty result, the city filter screen and its result,
 * and the map search with its marker sheet and list mode. Each step that starts loading is
 * followed by settle so the screens' answers arrive before any check. Screens the app starts are
 * built with TestHost.startNext or from the intent Robolectric recorded. tap sends a real down/up
 * touch pair, so views that react to touches, such as the map, respond and not just click
 * handlers.
 */
package com.pribevel.venues;

import static com.pribevel.TestHost.clickText;
import static com.pribevel.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.LocationFilterActivity;
import com.pribevel.ui.activities.VenueActivity;
import com.pribevel.ui.activities.VenueSearchActivity;
import com.pribevel.ui.widgets.MapWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Venues of a city by category in a grid, the map search, the city filter, venue details. */
@RunWith(RobolectricTestRunner.class)
public class VenuesTest {

    @Test
    public void venuesTabShowsTheCitysNightlifeAndOpensAVenue() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_venues).performClick();
        settle();
        TabLayout tabs = home.findViewById(R.id.venue_filter);
        // The third tab is the one expected to hold the two nightlife venues. The checks that
        // follow prove a restaurant and a venue of another city are left out.
        tabs.getTabAt(2).view.performClick();
        settle();

        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Nova Nightclub") && shown.contains("Skyline Lounge"));
        assertFalse("a restaurant", shown.contains("Ember Steakhouse"));
        assertFalse("another city", shown.contains("Echo Club"));

        clickText(home.findViewById(R.id.grid), "Nova Nightclub");
        settle();
        VenueActivity venue = TestHost.startNext(home, VenueActivity.class);
        // The venue screen fills its text after loading, so the test waits for the about line, not
        // just the screen.
        TestHost.await(() -> texts(venue.getWindow().getDecorView()).contains("Nova Nightclub in Las Vegas."));
        assertFalse(venue.isFinishing());

        // A search with no match leaves the grid empty and says so.
        ((EditText) home.findViewById(R.id.search).findViewById(R.id.input)).setText("no such venue");
        settle();
        // The no-results text is looked for in the parent of the tabs, the body that also holds
        // the grid.
        View body = (View) home.findViewById(R.id.venue_filter).getParent();
        assertTrue(texts(body).toString(), texts(body).contains(home.getString(R.string.layout_no_results)));
        assertFalse(texts(body).contains("Nova Nightclub"));
    }

    @Test
    public void theCityFilterReturnsTheChosenCityAndTheVenuesFollowIt() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_venues).performClick();
        settle();
        ((TabLayout) home.findViewById(R.id.venue_filter)).getTabAt(0).view.performClick();
        settle();
        home.findViewById(R.id.filter).performClick();
        // The filter is started for a result, so its intent is kept to build the filter screens
        // and to feed the answer back to home.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LocationFilterActivity.class.getName(), pick.getComponent().getClassName());

        // Backing out cancels and keeps the city.
        LocationFilterActivity cancelled = Robolectric.buildActivity(LocationFilterActivity.class, pick).setup().get();
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // A fresh filter from the same intent; the cancelled one above is done with.
        LocationFilterActivity filter = Robolectric.buildActivity(LocationFilterActivity.class, pick).setup().get();
        settle();
        List<String> cities = texts(filter.findViewById(R.id.cities));
        String header = filter.getString(R.string.location_filter_international_locations);
        // The international header sits directly above London, and New York comes before the
        // header.
        assertEquals(cities.toString(), cities.indexOf("London") - 1, cities.indexOf(header));
        assertTrue(cities.indexOf("New York") < cities.indexOf(header));
        clickText(filter.findViewById(R.id.cities), header);
        settle();
        // A tap on the header must leave the screen open and set no result.
        assertFalse("the header selects nothing", filter.isFinishing());
        clickText(filter.findViewById(R.id.cities), "London");
        settle();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals("London", shadowOf(filter).getResultIntent().getStringExtra(LocationFilterActivity.PARAM_CITY));

        // Home gets the result as the system would hand it over; the selected city switches and
        // the grid reloads for London.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        settle();
        assertEquals("London", TAO.getInstance().getSelectedCity().getName());
        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Mayfair Room"));
        assertFalse(shown.toString(), shown.contains("Ember Steakhouse"));
    }

    @Test
    public void theMapSearchShowsTheCategorysVenuesAndATappedMarkerOpensItsDetails() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_venues).performClick();
        settle();
        // The restaurants tab is the default; the search widget's map action opens the map search.
        home.findViewById(R.id.venue_filter).getRootView().findViewById(R.id.action).performClick();
        VenueSearchActivity search = TestHost.startNext(home, VenueSearchActivity.class);
        settle();
        MapWidget map = search.findViewById(R.id.map_widget);
        // With the restaurants tab the map holds a single venue; the no-results notice stays
        // invisible.
        assertEquals(1, map.getMappables().size());
        assertEquals("Ember Steakhouse", map.getMappables().get(0).getTitle());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.map_no_results).getVisibility());

        // A tap on the marker selects the venue and shows it in the bottom sheet.
        map.navigate(map.getMappables().get(0));
        // This tap is the class's own, which delivers the touch to the map view, after navigate
        // has centred the map on the marker.
        tap(map);
        settle();
        View sheet = search.findViewById(R.id.bottom_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertTrue(texts(sheet).toString(), texts(sheet).contains("Ember Steakhouse"));

        // The list mode lists the same venues; a row opens the venue.
        shadowOf(search).clickMenuItem(R.id.mode);
        settle();
        // Switching to list mode hides the sheet and shows the list area.
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_area).getVisibility());
        clickText(search.findViewById(R.id.list), "Ember Steakhouse");
        settle();
        // The row's tap is recorded as a started activity for the venue screen.
        Intent venue = shadowOf(search).getNextStartedActivity();
        assertEquals(VenueActivity.class.getName(), venue.getComponent().getClassName());
    }

    /** Lets the screens' loads answer (the looper's clock stays put). */
    static void settle() {
        TestHost.idle(40);
    }

    /** A tap in the middle of a view, as a finger gives it. */
    static void tap(View view) {
        View target = view;
        // Goes down through first children to the innermost view, but stops at a MapView so the
        // map itself gets the touch; an empty group takes the touch itself.
        while (target instanceof ViewGroup && ((ViewGroup) target).getChildCount() > 0 && !(target instanceof com.google.android.gms.maps.MapView)) {
            target = ((ViewGroup) target).getChildAt(0);
        }
        long now = SystemClock.uptimeMillis();
        // Centre in the view's own coordinates; a view not yet laid out gets 0,0.
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        // Down and up at the same point, 50 ms apart, well under the platform's long-press
        // timeout, so the pair reads as a tap.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
