package com.pribevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubs.backend.Backend;

/**
 * The host's part for tests: one backend stand-in for the whole run, a fresh SDK for each test
 * (Robolectric makes a new App per test, the SDK singleton would keep the old one), and waiting
 * for the SDK's background work while the main looper runs; and what the screen tests share: reading
 * and tapping the view tree, dialogs, and the next screen started.
 */
public final class TestHost {

    private static Backend backend;

    private TestHost() {
    }

    /** Starts the backend stand-in once, on the port that the shipped settings name. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = Backend.start(Backend.DEFAULT_PORT);
        }
        return backend;
    }

    /** A new SDK, as after a process start; the remote config service answers a minimum version. */
    public static void freshSdk() throws Exception {
        backend();
        Field instance = TAO.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("min_app_version", "2.0.0"));
    }

    /** A new SDK, initialised against the backend stand-in with the shipped settings. */
    public static void initSdk() throws Exception {
        freshSdk();
        Result<?> result = call(observer -> TAO.getInstance().init(RuntimeEnvironment.getApplication(),
                App.getInstance().getEnvironment(), (Result.Observer) observer));
        assertTrue("init: " + result.getErrorDescription(), result.isSuccess());
    }

    /** Initialises the SDK and signs in one of the backend's seeded accounts. */
    public static void signIn(String email, String password) throws Exception {
        initSdk();
        Result<?> result = call(observer -> TAO.getInstance().signIn(new Credentials(email, password), (Result.Observer) observer));
        assertTrue("sign in: " + result.getErrorDescription(), result.isSuccess());
    }

    /** Runs an SDK call and waits for its result, running the main looper meanwhile. */
    public static <T> Result<T> call(Consumer<Result.Observer<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        call.accept(result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Runs the main looper, giving background work a moment. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper so many times, giving background work a moment each time. */
    public static void idle(int times) {
        for (int i = 0; i < times; i++) {
            idle();
        }
    }

    /** Runs the main looper with its clock moving on by so many milliseconds (for delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper with its clock moving on (the home screen posts its tab switch delayed), then lets loads answer. */
    public static void settle() {
        idleFor(200);
        idle(40);
    }

    /** A tap, then the main looper runs (the click debouncing re-arms there). */
    public static void tap(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** The first shown view under the root (itself included) that passes the test, or null. */
    public static View find(View view, Predicate<View> test) {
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

    /** The non-empty texts a view shows, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return out;
    }

    /** Clicks the nearest clickable view holding the text (the caller lets the looper run after). */
    public static void clickText(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits until a dialog shows and returns it. */
    public static Dialog awaitDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog's message, or null when it has none. */
    public static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The message of the dialog that shows now, or null when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : message(dialog);
    }

    /** Waits until a dialog shows and asserts its message. */
    public static void assertDialog(Activity activity, int messageId) {
        assertEquals(activity.getString(messageId), message(awaitDialog()));
    }

    /** The next screen the activity started, past any permission request (no component, no data). */
    public static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getData() == null);
        assertNotNull("no screen started", next);
        return next;
    }

    /** The home screen's intent that opens it on one of its views, as the venue screen and deep links ask for it. */
    public static Intent homeView(String view) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra(HomeActivity.PARAM_TAB, HomeActivity.Tabs.HOME);
        intent.putExtra(HomeActivity.PARAM_VIEW, view);
        return intent;
    }

    /** A venue of the synced content by its unique id. */
    public static Venue venue(String id) {
        Result<Venue> venue = call(o -> TAO.getInstance().getContentByUniqueId(Venue.class, id, o));
        assertTrue(venue.getErrorDescription(), venue.isSuccess());
        return venue.getPayload();
    }

    /** The activity the screen started just now, asserted of the given class, created and resumed. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
