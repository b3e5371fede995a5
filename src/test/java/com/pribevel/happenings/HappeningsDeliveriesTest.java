/*
 * Checks happenings and deliveries, two categories of city events, on home screen sections opened
 * through TestHost.homeView, and through direct SDK calls. The list tests read the grid's texts
 * and confirm that another city's entries and the other category are absent. They then follow the
 * click's started intent into the detail activity built from it. The last two tests call the SDK
 * through TestHost.call to check a venue's counts per category and a recurrent happening's next
 * time and exclusion dates.
 */
package com.pribevel.happenings;

import static com.pribevel.TestHost.clickText;
import static com.pribevel.TestHost.nextScreen;
import static com.pribevel.TestHost.settle;
import static com.pribevel.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.DeliveryActivity;
import com.pribevel.ui.activities.DeliverySearchActivity;
import com.pribevel.ui.activities.HappeningActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.widgets.MapWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Happenings and deliveries of a city, their search, their details. */
@RunWith(RobolectricTestRunner.class)
public class HappeningsDeliveriesTest {

    @Test
    public void happeningsListShowsTheCitysHappeningsAndOpensOne() throws Exception {
        TestHost.initSdk();
        // The intent from TestHost.homeView names the section the home screen should open on.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestHost.homeView("FRAGMENT_HAPPENINGS")).setup().get();
        settle();
        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Weekend Brunch"));
        assertFalse("another city's happening", shown.contains("Jazz Tuesdays"));

        clickText(home.findViewById(R.id.grid), "Weekend Brunch");
        settle();
        // The started intent is checked for its target class before that activity is built from
        // it.
        Intent next = nextScreen(home);
        assertEquals(HappeningActivity.class.getName(), next.getComponent().getClassName());
        HappeningActivity happening = Robolectric.buildActivity(HappeningActivity.class, next).setup().get();
        settle();
        // A second settle lets work posted during the first finish before the texts are read.
        settle();
        // The message adds isFinishing, so a screen that closed itself is told apart from a
        // missing text.
        assertTrue(texts(happening.getWindow().getDecorView()) + " " + happening.isFinishing(), texts(happening.getWindow().getDecorView()).contains("Weekend Brunch every week."));
        // The website link must appear exactly once, not repeated.
        assertEquals(1, Collections.frequency(texts(happening.getWindow().getDecorView()), "Website"));
    }

    @Test
    public void deliveriesListTheCitysDeliveriesAndTheirSearchMapsOnlyRestaurants() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestHost.homeView("FRAGMENT_DELIVERIES")).setup().get();
        settle();
        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Steak Night Delivered"));
        assertFalse("another city's delivery", shown.contains("Kitchen Box Lunch"));
        assertFalse("a happening", shown.contains("Weekend Brunch"));

        // The search action is found from the window's decor view.
        home.getWindow().getDecorView().findViewById(R.id.action).performClick();
        Intent search = nextScreen(home);
        assertEquals(DeliverySearchActivity.class.getName(), search.getComponent().getClassName());
        DeliverySearchActivity map = Robolectric.buildActivity(DeliverySearchActivity.class, search).setup().get();
        settle();
        // Only the restaurant that offers the delivery is mapped, not every venue of the city.
        assertEquals(Set.of("Ember Steakhouse"), ((MapWidget) map.findViewById(R.id.map_widget)).getMappables().stream()
                .map(m -> m.getTitle()).collect(Collectors.toSet()));

        // The home screen is still built, so its grid can be clicked after the search screen was
        // inspected.
        clickText(home.findViewById(R.id.grid), "Steak Night Delivered");
        settle();
        Intent next = nextScreen(home);
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
        // The delivery's details load asynchronously, hence the await.
        TestHost.await(() -> texts(delivery.getWindow().getDecorView()).contains("Steak Night Delivered every week."));
    }

    @Test
    public void venuesCountTheirHappeningsAndDeliveries() throws Exception {
        TestHost.initSdk();
        Result<List<Venue>> venues = TestHost.call(o -> TAO.getInstance().getVenues("Las Vegas", null, null, true, o));
        // get fails the test with an exception when the venue is absent.
        Venue ember = venues.getPayload().stream().filter(v -> "Ember Steakhouse".equals(v.getName())).findFirst().get();
        // Each category is counted on its own, so one happening and one delivery give one each.
        assertEquals(1, ember.getEventsCount(Event.Category.HAPPENING));
        assertEquals(1, ember.getEventsCount(Event.Category.DELIVERY));
    }

    @Test
    public void aRecurrentHappeningShowsItsNextOccurrence() throws Exception {
        TestHost.initSdk();
        Result<List<Event>> happenings = TestHost.call(o -> TAO.getInstance().getHappenings("New York", null, null, o));
        Event jazz = happenings.getPayload().stream().filter(e -> "Jazz Tuesdays".equals(e.getName())).findFirst().get();
        // 24 hours in milliseconds back from now.
        Date dayAgo = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        // The display time is the next occurrence, so it must be later than a day ago rather than
        // an old start date.
        assertTrue(String.valueOf(jazz.getDisplayTime()), jazz.getDisplayTime().after(dayAgo));
        // Its day off is kept, so the happening is left out on that day.
        assertEquals(1, jazz.getExclusionDates().size());
    }
}
