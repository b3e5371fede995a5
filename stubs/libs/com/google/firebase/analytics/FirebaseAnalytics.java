// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (the analytics service is not
// reachable here): each event is written to the log with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = FirebaseAnalytics.class.getSimpleName();

    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Every event is logged here whatever its name, while Firebase Analytics drops events whose
     * names break its naming rules.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, text.toString());
    }
}
