// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (the messaging service is not
// reachable here): an Android Service whose onMessageReceived and onNewToken the host calls with
// the messages and tokens it delivers.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
