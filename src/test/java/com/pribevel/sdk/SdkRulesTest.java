/*
 * Checks SDK rules that sit below the individual services. The first test runs a local JDK HTTP
 * server that answers with whatever status the request path names, then feeds Retrofit calls
 * through Executor to see how each status becomes a Result. Stopping the server afterwards gives a
 * refused connection. The second test signs in, sets flags and re-runs TestHost.initSdk to act as
 * a restart, both before and after sign-out. The third test works NotificationsCache through
 * saving, merging, read flags, removal and clearing on the application context.
 */
package com.pribevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pribevel.TestHost;
import com.pribevel.sdk.services.Executor;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.notifications.profile.NotificationsCache;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The SDK's rules under every service: call results, settings kept across a restart, the item cache. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    /**
     * The status travels as the path segment, and the scalars converter hands the body back as a
     * String.
     */
    interface Api {
        @GET("{status}")
        Call<String> get(@Path("status") String status);
    }

    @Test
    public void failedCallsBecomeResultsByKind() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The path "/503" gives the status 503 and the body "answer 503", so the test can see
            // whether the body becomes the message.
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] body = ("answer " + status).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Api api = new Retrofit.Builder().baseUrl("http://localhost:" + server.getAddress().getPort() + "/")
                    .addConverterFactory(ScalarsConverterFactory.create()).build().create(Api.class);
            // Executor takes a supplier of the call and reports the outcome to the observer that
            // TestHost.call passes in.
            Result<String> ok = TestHost.call(o -> new Executor<>(() -> api.get("200")).execute(o));
            assertTrue(ok.isSuccess());
            assertEquals("answer 200", ok.getPayload());

            // Any 5xx is a server failure; other codes keep their number and the body as message.
            assertEquals("SERVER_FAILED", TestHost.<String>call(o -> new Executor<>(() -> api.get("503")).execute(o)).getErrorType());
            Result<String> missing = TestHost.call(o -> new Executor<>(() -> api.get("404")).execute(o));
            assertEquals("404", missing.getErrorType());
            assertEquals("answer 404", missing.getErrorDescription());
            // The base executor has no token to refresh, so a 401 is reported as it came.
            assertEquals("401", TestHost.<String>call(o -> new Executor<>(() -> api.get("401")).execute(o)).getErrorType());
        } finally {
            // The server is stopped in finally, so a failed assert still frees the port.
            server.stop(0);
        }
        // No answer at all.
        Api closed = new Retrofit.Builder().baseUrl("http://localhost:" + server.getAddress().getPort() + "/")
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Api.class);
        // The same port is used after the stop; with nothing listening, the call fails before any
        // status comes back.
        assertEquals("NETWORK_COMM_FAILED", TestHost.<String>call(o -> new Executor<>(() -> closed.get("200")).execute(o)).getErrorType());
    }

    @Test
    public void theAccountAndFlagsOutliveARestartAndSignOutKeepsOnlyTheFirstRun() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        TAO.getInstance().setDisplayedNotificationsPermissionRequest(true);
        TAO.getInstance().setFirstRun(false);
        // The card number is kept to compare after the restart.
        String card = TAO.getInstance().getAccount().getPrintedCardNumber();

        // Re-initialising rebuilds the SDK state from what was stored.
        TestHost.initSdk();
        assertTrue(TAO.getInstance().isSignedIn());
        assertEquals(card, TAO.getInstance().getAccount().getPrintedCardNumber());
        assertTrue(TAO.getInstance().isDisplayedNotificationsPermissionRequest());
        assertFalse(TAO.getInstance().isFirstRun());

        TAO.getInstance().signOut();
        TestHost.idle();
        TestHost.initSdk();
        assertFalse(TAO.getInstance().isSignedIn());
        // After sign-out and a restart, there is no account at all.
        assertNull(TAO.getInstance().getAccount());
        // Signing out wipes the settings but the first run stays over.
        assertFalse(TAO.getInstance().isDisplayedNotificationsPermissionRequest());
        assertFalse(TAO.getInstance().isFirstRun());
    }

    @Test
    public void theItemCacheStoresReplacesKeepsReadFlagsAndClears() {
        NotificationsCache cache = new NotificationsCache(RuntimeEnvironment.getApplication());
        // Starting from an empty cache makes the counts below exact.
        assertTrue(cache.clear());
        assertTrue(cache.saveAll(Arrays.asList(note(1, "first"), note(2, "second"), note(3, "third"))));
        assertEquals(3, cache.getCount());
        // Rows are looked up by the code as a string.
        assertEquals("second", cache.get("2").getMessage());

        Notification read = cache.get("1");
        read.setRead(true);
        assertTrue(cache.save(read));
        // A fresh copy from the server replaces the row but keeps what was read here.
        assertTrue(cache.saveAll(Arrays.asList(note(1, "first, edited"), note(4, "fourth"))));
        assertEquals(4, cache.getCount());
        assertEquals("first, edited", cache.get("1").getMessage());
        assertTrue(cache.get("1").isRead());
        assertEquals(3, cache.getUnreadCount());
        // Values go in as parameters: a quote in an id finds nothing and breaks nothing.
        assertNull(cache.get("1' or '1'='1"));

        assertTrue(cache.remove(cache.get("2")));
        // The same code can be removed only once; the second try returns false, and the count
        // drops 4 − 1 = 3.
        assertFalse(cache.remove(note(2, "second")));
        assertEquals(3, cache.getCount());
        assertTrue(cache.clear());
        assertEquals(0, cache.getCount());
        assertNull(cache.get("3"));
    }

    private static Notification note(long code, String message) {
        // The message is put into the JSON without escaping, so the messages used here contain no
        // quotes.
        return new Gson().fromJson("{\"code\":" + code + ",\"message\":\"" + message + "\"}", Notification.class);
    }
}
