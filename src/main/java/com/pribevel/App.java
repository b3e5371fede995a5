/*
 * Android Application subclass that stores itself in a static field during onCreate, so
 * getInstance returns null until onCreate has run. It also maps the build's ENV string to an
 * Environment.Type.
 */
package com.pribevel;

import android.app.Application;
import android.util.Log;

import com.pribevel.sdk.services.config.Environment;

public class App extends Application {

    private static App instance;
    private final String TAG = App.class.getSimpleName();

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        instance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "onLowMemory");
    }

    /**
     * A public method that provides access to the application Context,
     * to be used like this: App.getInstance()
     */
    public static App getInstance() {
        return instance;
    }

    public Environment.Type getEnvironment() {
        Environment.Type result = Environment.Type.PROD;
        try {
            Log.d(TAG, "injected env value: " + BuildConfig.ENV);
            // The build value is lower-cased before parsing; if parsing throws, the PROD default
            // assigned above is returned and a warning is logged.
            result = Environment.Type.parse(BuildConfig.ENV.toLowerCase());
        } catch (Exception ex) {
            Log.w(TAG, "invalid env value, enforcing " + result);
        }

        return result;
    }
}
