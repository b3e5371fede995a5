/*
 * Broadcast receiver that, on the locked-boot-completed broadcast, initializes the TAO singleton
 * with the app's environment. Every other action is only logged.
 */
package com.pribevel.sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pribevel.App;
import com.pribevel.sdk.TAO;

public class SystemListener extends BroadcastReceiver {

    private static final String TAG = "SystemListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d(TAG, "onReceive: starting the service...");
            // The null observer means the outcome of init is not reported anywhere.
            TAO.getInstance().init(context, App.getInstance().getEnvironment(), null);
        }
    }

}
