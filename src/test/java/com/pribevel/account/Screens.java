package com.pribevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.ui.activities.PhoneVerificationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

/** What a person does on the account screens: taps, reads error dialogs, types the texted code. */
final class Screens {

    private Screens() {
    }

    /**
     * The host's part that these screens need: a device has an Android id (the app sends it with each call to its
     * own API), and on Android, Retrofit hands each answer to the main thread, where the screens touch their views
     * (on the JVM its platform check finds no Android and answers on OkHttp's threads).
     */
    static void androidHost() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "b0c1d2e3f4a5b6c7");
        Field platform = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(platform), unsafe.staticFieldOffset(platform), android.newInstance());
    }

    /** Runs the phone verification screen with the code the text message carried; returns its result. */
    static Intent verifyPhone(Intent verify, String e164) {
        PhoneVerificationActivity screen = Robolectric.buildActivity(PhoneVerificationActivity.class, verify).setup().get();
        TestHost.await(() -> PhoneAuthProvider.getSentCode(e164) != null && screen.findViewById(R.id.action).isEnabled());
        ((EditText) screen.findViewById(R.id.code)).setText(PhoneAuthProvider.getSentCode(e164));
        tap(screen.findViewById(R.id.action));
        TestHost.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertNotNull(PhoneVerificationActivity.getTokenFromIntent(result));
        return result;
    }

    /** A tap, then the main looper runs (the click debouncing re-arms there). */
    static void tap(View view) {
        assertTrue(view.performClick());
        TestHost.idle();
    }

    static void assertError(Activity activity, int message) {
        TestHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(message), text.getText().toString());
        dialog.dismiss();
    }
}
