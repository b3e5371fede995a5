/*
 * Checks that the geofence flow reports region entries and exits to the backend's loyalty service,
 * and that only an entry leaves a welcome in the inbox. A test places the device with at, which
 * feeds a GPS fix to the shadow LocationManager. It then takes the service intent the geofencing
 * sent and runs GeofenceTransitionsIntentService on it through run. Results are read back from the
 * notifications inbox through welcomes, and from the account's recorded regionEvents, which are
 * reached by reflection into the backend. Counts are taken before acting and compared as deltas,
 * so the checks hold whatever the account already recorded.
 */
package com.pribevel.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.location.GeofenceTransitionsIntentService;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.LocationFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The venues' regions watched from the home screen, entering and leaving one reported. */
@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

    /**
     * The account that signs in. regionEvents also looks the account up by this email, so both
     * must stay the same.
     */
    private static final String EMAIL = "jo@example.co.uk";

    @Test
    public void enteringAVenuesRegionLeavesAWelcomeAndLeavingItIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before anything starts, so the home screen's start of the
        // location service succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The device is placed before the home screen starts geofencing, so the first captured
        // intent reports an entry.
        at(36.1163, -115.1746);
        TestHost.signIn(EMAIL, "Password1");
        // Baselines taken before home starts, so the later checks count only what this test adds.
        int welcomes = welcomes();
        int events = regionEvents().size();

        // The home screen starts the location service; the regions come from the loyalty service.
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        Intent entered = nextGeofenceIntent();
        // Running the captured intent is what makes the service report. The welcome is awaited
        // because it only shows in the inbox after that report has gone through.
        run(entered);
        TestHost.await(() -> welcomes() == welcomes + 1);
        assertTrue(TAO.getInstance().isLocationServiceStarted());
        assertEquals("S101 ENTER", last(regionEvents()));

        // Far from every venue: the exit is reported, with no second welcome.
        at(36.2000, -115.3000);
        run(nextGeofenceIntent());
        // events + 2 counts the earlier ENTER and this EXIT.
        TestHost.await(() -> regionEvents().size() == events + 2);
        assertEquals("S101 EXIT", last(regionEvents()));
        assertEquals(welcomes + 1, welcomes());
    }

    @Test
    public void withoutPermissionOrWithForeignIntentsNothingIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        at(36.1163, -115.1746);
        TestHost.signIn(EMAIL, "Password1");
        int events = regionEvents().size();

        // No location permission: the service does not start and asks for it.
        Result<Void> refused = TestHost.call(o -> TAO.getInstance().startLocationService(o));
        // The refusal comes back through the callback's Result rather than as an exception.
        assertEquals("permissions_not_granted", refused.getErrorType());
        assertFalse(TAO.getInstance().isLocationServiceStarted());
        assertNull(shadowOf(app).getNextStartedService());

        // Granting afterwards lets the same call succeed, which shows the refusal above came from
        // the permissions alone.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(TestHost.<Void>call(o -> TAO.getInstance().startLocationService(o)).isSuccess());
        Intent entered = nextGeofenceIntent();
        // An intent without geofencing data, a dwell and an unknown region are dropped.
        run(new Intent(app, GeofenceTransitionsIntentService.class));
        // Each copy keeps the real intent's other extras and changes just one, so each is dropped
        // for that one reason.
        run(new Intent(entered).putExtra("com.google.android.gms.location.extra.TRANSITION", 4));
        run(new Intent(entered).putExtra("com.google.android.gms.location.extra.REQUEST_IDS", new String[]{"S999"}));
        // With nothing expected there is no condition to await, so settle idles for a bounded
        // amount instead.
        settle();
        // Unchanged from the count taken before the three intents ran.
        assertEquals(events, regionEvents().size());
        // The untouched original still reports, so the three drops above were not caused by a
        // service that could not report.
        run(entered);
        TestHost.await(() -> regionEvents().size() == events + 1);
    }

    @Test
    public void afterTheCityFilterClosesHomeAsksForTheLocationPermission() throws Exception {
        TestHost.initSdk();
        // Home is built with no permissions granted, so its first request for them is recorded and
        // kept as asked.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        // Pausing home and taking the city filter through its whole lifecycle plays the filter
        // opening over home and closing with back.
        screen.pause();
        ActivityController<LocationFilterActivity> filter = Robolectric.buildActivity(LocationFilterActivity.class).setup();
        filter.get().onBackPressed();
        filter.pause().stop().destroy();
        screen.resume();

        assertEquals("permissions_not_granted", TestHost.<Void>call(o -> TAO.getInstance().startLocationService(o)).getErrorType());
        settle();
        // Different request objects show that home made a new request after resuming, and that the
        // earlier one is no longer the last.
        assertNotSame(asked, shadowOf(screen.get()).getLastRequestedPermission());
    }

    // ---------------------------------------------------------------- helpers

    /** The device's position, as the location providers report it. */
    private static void at(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the location listeners, and the idle then runs any
        // callbacks they posted.
        shadowOf(manager).simulateLocation(location);
        TestHost.idle();
    }

    /** The next service intent the geofencing sent. */
    private static Intent nextGeofenceIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // peek waits without consuming, and getNextStartedService then takes that same intent off
        // the queue.
        TestHost.await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // Fails if a service other than the transitions service was started first.
        assertEquals(GeofenceTransitionsIntentService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Android runs the intent service with the intent. */
    private static void run(Intent intent) {
        // create, handleIntent and destroy run the service's lifecycle synchronously on the test
        // thread, and the idle then runs the work it posted.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, intent).create().handleIntent().destroy();
        TestHost.idle();
    }

    private static void settle() {
        TestHost.idle(50);
    }

    private static int welcomes() {
        // A failed inbox read fails the test, with the error type as the message.
        Result<List<Notification>> inbox = TestHost.call(o -> TAO.getInstance().getNotifications(true, o));
        assertTrue(inbox.getErrorType(), inbox.isSuccess());
        int count = 0;
        for (Notification n : inbox.getPayload()) {
            // Counts only notifications whose text begins with the venue's welcome line; a null
            // text is skipped.
            if (n.getMessageText() != null && n.getMessageText().startsWith("Welcome to Ember Steakhouse")) count++;
        }
        return count;
    }

    /** The region events the loyalty service stand-in recorded for the account ("S101 ENTER"). */
    private static JsonArray regionEvents() {
        try {
            // Reaches the backend's loyalty service through a private field, then finds the
            // account through its private accountBy lookup keyed by email.
            Field paytronix = TestHost.backend().getClass().getDeclaredField("paytronix");
            paytronix.setAccessible(true);
            Object service = paytronix.get(TestHost.backend());
            Method accountBy = service.getClass().getDeclaredMethod("accountBy", String.class, String.class);
            accountBy.setAccessible(true);
            JsonObject account = (JsonObject) accountBy.invoke(service, "email", EMAIL);
            assertNotNull(account);
            // An account with no regionEvents member yet yields an empty array, so its size counts
            // as 0.
            return account.has("regionEvents") ? account.getAsJsonArray("regionEvents") : new JsonArray();
        } catch (ReflectiveOperationException e) {
            // Reflection failures surface as assertion failures.
            throw new AssertionError(e);
        }
    }

    private static String last(JsonArray events) {
        // Reads the newest event. An empty array throws here, so callers await events first.
        JsonElement e = events.get(events.size() - 1);
        // Joins storeCode and type with a space: S101 and ENTER give "S101 ENTER".
        return e.getAsJsonObject().get("storeCode").getAsString() + " " + e.getAsJsonObject().get("type").getAsString();
    }
}
