/*
 * Drives the app's start under Robolectric from a fresh SDK. Before each test the SDK singleton is
 * reset and the remote minimum version defaults to 2.0.0. The first test follows the activities
 * the app opens until home, capturing each screen's printed text in a buffer, then checks the
 * screen order, the SDK's state and the home content. The second test raises the minimum version
 * to 3.0.0 before the splash opens, so the splash shows an upgrade dialog, leaves the SDK
 * uninitialised and starts no other screen.
 */
package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.SplashActivity;
import com.pribevel.ui.activities.TourActivity;
import com.pribevel.ui.home.Carousel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The start: splash, minimum-version check, SDK start-up, first run through intro and tour to home. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test because Robolectric builds a new application per test, while the
        // SDK singleton would otherwise keep the previous test's instance.
        TestHost.freshSdk();
    }

    @Test
    public void firstRunGoesFromSplashThroughIntroAndTourToHomeWithTheCitysContent() throws Exception {
        ByteArrayOutputStream screens = new ByteArrayOutputStream();
        // Follows the app from its start until HomeActivity, with a 60_000 limit, and returns the
        // activities reached; the screens' printed dumps go into the buffer read below.
        List<Activity> reached = AppLauncher.follow(HomeActivity.class, 60_000, new PrintStream(screens));

        // Compares the exact list, so a skipped, repeated or extra screen fails.
        assertEquals(List.of(SplashActivity.class, IntroActivity.class, TourActivity.class, HomeActivity.class),
                reached.stream().map(Object::getClass).collect(Collectors.toList()));
        assertTrue(TAO.getInstance().isInitialized());
        assertFalse("the tour clears the first run", TAO.getInstance().isFirstRun());
        String home = screens.toString();
        // Keeps only the text from the last home header on, so text from earlier screens cannot
        // satisfy the checks below; if no home header was printed, lastIndexOf gives -1 and
        // substring throws.
        home = home.substring(home.lastIndexOf("== " + HomeActivity.class.getName()));
        // The seeded default city with its venues, events and promotions.
        assertTrue(home, home.contains("Las Vegas"));
        assertTrue(home, home.contains("Nova Nightclub"));
        assertTrue(home, home.contains("DJ Kyra Live"));
        // The promotions section shows its banners, images without text.
        Carousel<?> promotions = reached.get(reached.size() - 1).findViewById(R.id.promotions);
        // Reads the titles from the carousel adapter's items rather than from shown text, since
        // the banners show images only; exactly one promotion is expected.
        assertEquals(List.of("Double points Thursdays"), ((Carousel.Adapter<?>) promotions.getAdapter()).getItems().stream()
                .map(promotion -> ((Promotion) promotion).getTitle()).collect(Collectors.toList()));
    }

    @Test
    public void anOlderVersionThanTheMinimumIsAskedToUpgradeAndGoesNoFurther() throws Exception {
        // Overrides the 2.0.0 default set in setUp, so this app version now falls below the
        // minimum.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("min_app_version", "3.0.0"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper until any dialog exists, failing after 20 seconds.
        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        assertEquals(splash.getString(R.string.app_upgrade_message), message.getText().toString());
        assertFalse(TAO.getInstance().isInitialized());
        // Drains pending main-thread work, so that any screen start the splash still had queued is
        // recorded before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(splash.getApplication()).getNextStartedActivity());
    }
}
