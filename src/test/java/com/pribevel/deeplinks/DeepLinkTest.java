/*
 * Feeds links into the app the way Android delivers them, as VIEW intents aimed at the splash. It
 * follows each screen started in turn through Robolectric's app-wide record of started activities.
 * When signed in, a link passes from the splash to home and from home to its target. When signed
 * out, the splash asks to log in and passes the link on to the intro. eachRouteOpensItsScreen
 * calls DeepLinkHandler directly and checks the boolean that handle returns. The await helpers pop
 * started intents until the wanted one appears, dropping any that come before it.
 */
package com.pribevel.deeplinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.events.EventsTest;
import com.pribevel.ui.activities.DeliveryActivity;
import com.pribevel.ui.activities.EventActivity;
import com.pribevel.ui.activities.EventBaseActivity;
import com.pribevel.ui.activities.HappeningActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.SignInActivity;
import com.pribevel.ui.activities.SplashActivity;
import com.pribevel.ui.activities.TicketsActivity;
import com.pribevel.ui.activities.VenueActivity;
import com.pribevel.ui.home.fragments.EventsBaseFragment;
import com.pribevel.ui.util.DeepLinkHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

/** Links from outside open the right screens through the splash, home and DeepLinkHandler. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void tearDown() {
        // Runs any work still queued when a test ends, so that work doesn't spill into the next
        // test.
        TestHost.idle();
    }

    @Test
    public void aSignedInEventLinkGoesFromTheSplashThroughHomeToTheEvent() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        // When signed in, the splash hands the link to home. Home is then built from that exact
        // intent, so the link travels inside it.
        Intent next = fromSplash(view("https://pribevel.example/app/events/ev-kyra"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, next).setup();

        // Home routes on to the event, and the id is taken from the path's last segment.
        Intent event = awaitStarted(EventActivity.class);
        assertEquals("ev-kyra", event.getStringExtra(EventBaseActivity.PARAM_ID));
    }

    @Test
    public void anEventsLinkWithALaterDayOrTomorrowListsThatDaysEventsUnderItsDate() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        // Four days ahead: Momo Saturday is on, DJ Kyra Live (tomorrow) is not.
        HomeActivity home = openEventsLink(4);
        // The selected date tab is Pick a date, and its label is the target day alone.
        assertEquals(List.of(EventsTest.day(4)), TestHost.texts(pickADate(home).getCustomView()));
        List<String> shown = TestHost.texts(home.findViewById(R.id.grid));
        // Events are kept apart by date: the later day lists its own event and not tomorrow's.
        assertTrue(shown.toString(), shown.contains("Momo Saturday") && !shown.contains("DJ Kyra Live"));

        // The events tab has no Tomorrow tab: tomorrow is a picked date. Before 4 am, while the
        // night before goes on, tomorrow is the coming evening, which has no events.
        home = openEventsLink(1);
        assertEquals(List.of(EventsTest.day(1)), TestHost.texts(pickADate(home).getCustomView()));
        shown = TestHost.texts(home.findViewById(R.id.grid));
        // The expected value is computed from the clock while the test runs, so the check holds on
        // either side of 4 am.
        assertEquals(shown.toString(), LocalTime.now().getHour() >= 4, shown.contains("DJ Kyra Live"));
        assertFalse(shown.toString(), shown.contains("Momo Saturday"));
    }

    @Test
    public void eachRouteOpensItsScreen() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        TestHost.idle();
        // Home's own starts are run and then cleared, so awaitStarted below only sees what the
        // handler starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        DeepLinkHandler links = new DeepLinkHandler(home);

        // handle returns true when it takes the link; the false results further down mark the
        // links it declines.
        assertTrue(links.handle("https://www.pribevel.example/app/venues/S102", false));
        assertEquals("S102", awaitStarted(VenueActivity.class).getStringExtra(VenueActivity.PARAM_ID));

        // The venues path opens home on its venues tab. The city is read from the query already
        // decoded, so New%20York arrives as New York.
        assertTrue(links.handle("https://pribevel.example/app/venues?category=nightlife&city=New%20York", false));
        Intent list = awaitStarted(HomeActivity.class);
        assertEquals(HomeActivity.Tabs.VENUES, list.getSerializableExtra(HomeActivity.PARAM_TAB));
        assertEquals("New York", list.getStringExtra(HomeActivity.PARAM_CITY));

        // Happenings and deliveries are HappeningDelivery entries.
        assertTrue(links.handle("https://pribevel.example/app/happenings/hp-jazz", false));
        // Happenings and deliveries open different screens, but both carry their id under
        // EventBaseActivity.PARAM_ID.
        assertEquals("hp-jazz", awaitStarted(HappeningActivity.class).getStringExtra(EventBaseActivity.PARAM_ID));
        assertTrue(links.handle("https://pribevel.example/app/deliveries/dl-box", false));
        assertEquals("dl-box", awaitStarted(DeliveryActivity.class).getStringExtra(EventBaseActivity.PARAM_ID));

        assertTrue(links.handle("https://pribevel.example/app/wallet?category=ticket", false));
        // For the wallet with category=ticket, only the tickets screen starting is checked, not
        // any extra.
        awaitStarted(TicketsActivity.class);

        // Other hosts, and this host outside the app path, go to the browser.
        assertTrue(links.handle("http://localhost:8101/web/faq", false));
        // Browser intents are found by their VIEW action and carry the link unchanged.
        assertEquals(Uri.parse("http://localhost:8101/web/faq"), awaitView().getData());
        assertFalse(links.handle("https://pribevel.example/blog/2024", false));
        // This host outside /app returns false yet still opens in the browser, as the path of the
        // opened intent shows.
        assertEquals("/blog/2024", awaitView().getData().getPath());
        // An unknown route under /app returns false, and nothing is awaited for it.
        assertFalse(links.handle("https://pribevel.example/app/nosuchroute", false));
    }

    @Test
    public void signedOutALinkAsksToLogInAndCarriesTheLinkToTheIntro() throws Exception {
        // This test depends on no sign-in having happened, unlike the signed-in tests above.
        TestHost.initSdk();
        Intent link = view("https://pribevel.example/app/events/ev-kyra");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.log_in_required_message), message.getText().toString());
        // Nothing is started until the person answers the dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intro = awaitStarted(IntroActivity.class);
        Intent callback = intro.getParcelableExtra(IntroActivity.PARAM_CALLBACK_INTENT);
        assertNotNull(callback);
        // Accepting opens the intro with a callback intent that keeps the link's data unchanged.
        assertEquals(link.getData(), callback.getData());

        // Routes that need an account do nothing for a guest.
        assertFalse(new DeepLinkHandler(splash).handle("https://pribevel.example/app/wallet?category=ticket", false));
        assertFalse(new DeepLinkHandler(splash).handle("https://pribevel.example/app/landings/summer", false));
    }

    @Test
    public void theSignInLinkOpensSignInWithoutAsking() throws Exception {
        TestHost.initSdk();
        // Unlike other links when signed out, this one starts sign-in directly, and no alert is
        // ever shown.
        Robolectric.buildActivity(SplashActivity.class, view("pribevel://signin")).setup();
        awaitStarted(SignInActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The events link for the day so many days ahead, as Android opens it: the splash, home, then home (single task) again for the route. */
    private static HomeActivity openEventsLink(int plusDays) {
        // LocalDate prints in year-month-day form. Home is built from the splash's intent, then
        // given the routed home intent through newIntent, and settle runs before the screen is
        // read.
        Intent next = fromSplash(view("https://pribevel.example/app/events?targetDate=" + LocalDate.now().plusDays(plusDays)));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        home.newIntent(awaitStarted(HomeActivity.class));
        TestHost.settle();
        return home.get();
    }

    /** The selected date tab of the events tab, asserted to be "Pick a date". */
    private static TabLayout.Tab pickADate(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.date_filter);
        TabLayout.Tab tab = tabs.getTabAt(tabs.getSelectedTabPosition());
        // The selected tab's tag holds its filter type, which is checked before the tab's custom
        // view is used.
        assertEquals(EventsBaseFragment.DateFilterType.PICK_DATE, tab.getTag());
        return tab;
    }

    private static Intent view(String link) {
        // The class is set so Robolectric can build the splash from this intent, while the action
        // and data stay as a link would bring them.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    private static Intent fromSplash(Intent link) {
        // Returns the first activity the splash starts, taken from the app-wide record and removed
        // from it.
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        TestHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start the given screen, passing over others it starts meanwhile. */
    private static Intent awaitStarted(Class<?> screen) {
        // A one-element array lets the lambda pass its match back out.
        Intent[] found = new Intent[1];
        TestHost.await(() -> {
            Intent next;
            // Each popped intent is gone whether it matches or not. Starts before the wanted one
            // are dropped, and each retry keeps draining until a match appears.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            // False tells await that the wanted start hasn't happened yet.
            return false;
        });
        return found[0];
    }

    private static Intent awaitView() {
        Intent[] found = new Intent[1];
        TestHost.await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Matched on action alone, so the first VIEW intent is taken whatever its data.
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
