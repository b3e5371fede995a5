// Stand-in for com.google.firebase.messaging.RemoteMessage (the messaging service is not reachable
// here): a message read from the bundle it arrives in: "from", the notification's
// "gcm.notification.title" and "gcm.notification.body", and every other string as data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString(KEY_FROM);
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // The keys "collapse_key" and "message_type" stay in the data here, though Firebase's
            // getData leaves them out.
            if (value instanceof String && !key.equals(KEY_FROM) && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        notification = bundle.containsKey(KEY_TITLE) || bundle.containsKey(KEY_BODY)
                ? new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
