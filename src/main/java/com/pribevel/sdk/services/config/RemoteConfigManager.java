/*
 * Service wrapper around Firebase Remote Config. init sets up the Firebase app and Remote Config
 * with a zero minimum fetch interval, once until cleanUp. fetch runs fetchAndActivate and reports
 * the min_app_version string to an optional observer; init must run first.
 */
package com.pribevel.sdk.services.config;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;

public class RemoteConfigManager implements Service {
    private static final String TAG = "RemoteConfigManager";

    private Context context;
    private FirebaseRemoteConfig remoteConfig;

    private boolean isInitialized = false;

    public RemoteConfigManager(Context context) {
        this.context = context;
    }

    @Override
    public void init(final Result.Observer<Void> observer) {
        // Repeat calls skip the setup but still report success, so a given observer is always
        // completed.
        if (!isInitialized) {
            FirebaseApp.initializeApp(context);
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            // A zero interval sends every fetch to the server instead of reusing a cached result.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0L)
                    .build();
            // The settings are applied asynchronously, and the returned task is not awaited, so
            // success is reported before they take effect.
            remoteConfig.setConfigSettingsAsync(configSettings);
            isInitialized = true;
        }
        if (observer != null) observer.onComplete(new Result<>(true));
    }

    @Override
    public void cleanUp() {
        this.remoteConfig = null;
        isInitialized = false;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    public void fetch(final Result.Observer<String> observer) {
        final long started = System.currentTimeMillis();
        // Captured locally so the listener reads the same instance even if cleanUp nulls the field
        // in the meantime.
        final FirebaseRemoteConfig config = remoteConfig;
        config.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        Log.d(TAG, String.format("config params fetched and updated within %d ms, success: %s", System.currentTimeMillis() - started, task.isSuccessful()));
                        if (task.isSuccessful()) {
                            // The Boolean result tells whether new values were activated; the
                            // minimum version is read either way.
                            Log.d(TAG, "config params updated: " + task.getResult().booleanValue());
                            String minVersion = config.getString("min_app_version");
                            Log.d(TAG, "min app version: " + minVersion);
                            if (observer != null) observer.onComplete(new Result<>(true, minVersion));
                        } else {
                            Log.d(TAG, "error: " + task.getException().getLocalizedMessage());
                            // A failure maps to a GENERAL error carrying the exception's localized
                            // message.
                            if (observer != null) observer.onComplete(new Result<>("GENERAL", task.getException().getLocalizedMessage()));
                        }
                    }
                });
    }

}
