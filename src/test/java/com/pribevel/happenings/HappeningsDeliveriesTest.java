package com.pribevel.happenings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.ui.activities.DeliveryActivity;
import com.pribevel.ui.activities.DeliverySearchActivity;
import com.pribevel.ui.activities.HappeningActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.widgets.MapWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Job 12: happenings and deliveries of a city, their search, their details. */
@RunWith(RobolectricTestRunner.class)
public class HappeningsDeliveriesTest {

    @Test
    public void happeningsListShowsTheCitysHappeningsAndOpensOne() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeView("FRAGMENT_HAPPENINGS")).setup().get();
        settle();
        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Weekend Brunch"));
        assertFalse("another city's happening", shown.contains("Jazz Tuesdays"));

        clickText(home.findViewById(R.id.grid), "Weekend Brunch");
        Intent next = nextScreen(home);
        assertEquals(HappeningActivity.class.getName(), next.getComponent().getClassName());
        HappeningActivity happening = Robolectric.buildActivity(HappeningActivity.class, next).setup().get();
        settle();
        settle();
        assertTrue(texts(happening.getWindow().getDecorView()) + " " + happening.isFinishing(), texts(happening.getWindow().getDecorView()).contains("Weekend Brunch every week."));
    }

    @Test
    public void deliveriesListTheCitysDeliveriesAndTheirSearchMapsOnlyRestaurants() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeView("FRAGMENT_DELIVERIES")).setup().get();
        settle();
        List<String> shown = texts(home.findViewById(R.id.grid));
        assertTrue(shown.toString(), shown.contains("Steak Night Delivered"));
        assertFalse("another city's delivery", shown.contains("Kitchen Box Lunch"));
        assertFalse("a happening", shown.contains("Weekend Brunch"));

        home.getWindow().getDecorView().findViewById(R.id.action).performClick();
        Intent search = nextScreen(home);
        assertEquals(DeliverySearchActivity.class.getName(), search.getComponent().getClassName());
        DeliverySearchActivity map = Robolectric.buildActivity(DeliverySearchActivity.class, search).setup().get();
        settle();
        assertEquals(Set.of("Ember Steakhouse"), ((MapWidget) map.findViewById(R.id.map_widget)).getMappables().stream()
                .map(m -> m.getTitle()).collect(Collectors.toSet()));

        clickText(home.findViewById(R.id.grid), "Steak Night Delivered");
        Intent next = nextScreen(home);
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class, next).setup().get();
        TestHost.await(() -> texts(delivery.getWindow().getDecorView()).contains("Steak Night Delivered every week."));
    }

    /** The home screen opened on one of its views, as the venue screen and deep links ask for it. */
    static Intent homeView(String view) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra(HomeActivity.PARAM_TAB, HomeActivity.Tabs.HOME);
        intent.putExtra(HomeActivity.PARAM_VIEW, view);
        return intent;
    }

    /** The next screen started, past the location permission request the home screen makes. */
    static Intent nextScreen(HomeActivity home) {
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertNotNull("no screen started", next);
        return next;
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

