package com.pribevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.SplashActivity;
import com.pribevel.ui.activities.TourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android does, under Robolectric: the backend stand-in, then App (made by
 * Robolectric from the manifest, see TestApp), then the launcher SplashActivity, following each activity that
 * the app itself starts until the home screen, and printing each screen it reaches.
 * Run it with: mvn -B -ntp test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestHost.freshSdk();
        follow(HomeActivity.class, 60_000, System.out);
    }

    /**
     * The host's part: the launcher intent starts the splash, and each activity the app starts is created in turn. On the intro a person
     * taps "continue as guest", and on the tour
     * its button. Returns the activities reached, the last one of the target class.
     */
    public static List<Activity> follow(Class<? extends Activity> target, long timeoutMs, PrintStream out) throws Exception {
        List<Activity> reached = new ArrayList<>();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        reached.add(current);
        long end = System.currentTimeMillis() + timeoutMs;
        while (!target.isInstance(current) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
                continue;
            }
            print(current, out);
            Activity caller = current;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            reached.add(current);
            shadowOf(Looper.getMainLooper()).idle();
            if (current instanceof IntroActivity) {
                current.findViewById(R.id.continue_as_guest).performClick();
            } else if (current instanceof TourActivity) {
                // The tour's button closes it; Android hands its result back to the intro.
                print(current, out);
                current.findViewById(R.id.action).performClick();
                shadowOf(caller).receiveResult(next, shadowOf(current).getResultCode(), null);
                current = caller;
            }
        }
        // Lets the screen reached load its data before it is shown.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(current, out);
        return reached;
    }

    /** Prints the screen's class and the texts it shows. */
    static void print(Activity activity, PrintStream out) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        out.println("== " + activity.getClass().getName());
        for (String text : texts) {
            out.println("   " + text);
        }
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
