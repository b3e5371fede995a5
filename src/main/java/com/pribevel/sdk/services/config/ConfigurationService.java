/*
 * Parses the configuration JSON, from a raw resource or from a string, with a Gson instance that
 * maps environment and endpoint type strings through their custom deserializers. It then runs
 * Configuration.init. Both init methods log any exception and return false.
 */
package com.pribevel.sdk.services.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConfigurationService {
    private static final String TAG = "ConfigurationService";

    private Context context;
    private Configuration configuration;

    public ConfigurationService(Context context) {
        this.context = context;
    }

    public boolean init(final int configResourceId) {
        try {
            // The reader is closed in finally whether parsing succeeds or not. The outer catch
            // covers failures to open the resource.
            BufferedReader is = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(configResourceId)));
            try {
                this.configuration = this.createParser().fromJson(is, Configuration.class);
                // init builds the type-keyed lookups that getEnvironment depends on.
                this.configuration.init();
                return true;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return false;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    public boolean init(String jsonString) {
        try {
            this.configuration = this.createParser().fromJson(jsonString, Configuration.class);
            this.configuration.init();
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * A new Gson is built on each call. Unknown type strings become null rather than failing the
     * parse.
     */
    private Gson createParser() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Environment.Type.class, new Environment.Deserializer());
        builder.registerTypeAdapter(Endpoint.Type.class, new Endpoint.Deserializer());
        Gson gson = builder.create();
        return gson;
    }

    /**
     * Null until an init call has parsed a document.
     */
    public Configuration getConfiguration() {
        return this.configuration;
    }

}
