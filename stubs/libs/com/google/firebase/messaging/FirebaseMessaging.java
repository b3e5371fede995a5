// Stand-in for com.google.firebase.messaging.FirebaseMessaging (the messaging service is not
// reachable here): issues a random registration token for this install on request, keeps it until
// deleted, and remembers whether auto-init is on.
package com.google.firebase.messaging;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static final String TAG = FirebaseMessaging.class.getSimpleName();

    private static FirebaseMessaging instance;

    private boolean autoInitEnabled = true;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            Log.d(TAG, "issued token " + token);
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }
}
