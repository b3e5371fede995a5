package com.pribevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.backend.Backend;

/**
 * The host's part for tests: one backend stand-in for the whole run, a fresh SDK for each test
 * (Robolectric makes a new App per test, the SDK singleton would keep the old one), and waiting
 * for the SDK's background work while the main looper runs.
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
}
