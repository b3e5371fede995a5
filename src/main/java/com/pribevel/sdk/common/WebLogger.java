/*
 * Sends one structured log record to a remote HTTP endpoint for each log call. log builds a JSON
 * object from the caller's context, message and severity, plus the OS level, device maker and
 * model, and app version and build. It then posts the object asynchronously on the shared
 * OkHttpClient. The callbacks only write the outcome to Logcat, so the caller never learns whether
 * delivery succeeded.
 */
package com.pribevel.sdk.common;

import android.os.Build;
import android.util.Log;

import com.pribevel.BuildConfig;
import com.pribevel.sdk.model.PhoneNumber;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class WebLogger {

    public enum Severity {
        DEBUG, INFO, WARNING, ERROR
    }
    private static final String FUNCTION_URL = "https://applog.example/appLog";
    private static final String TAG = "WebLogger";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One client instance is shared by all calls, so requests reuse its connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void log(String context, String message, Severity severity, PhoneNumber phoneNumber) {
        try {
            JSONObject json = new JSONObject();
            json.put("context", context);
            json.put("message", message);
            json.put("severity", severity.toString());
            json.put("platform_type", "Android");
            json.put("platform_version", String.valueOf(Build.VERSION.SDK_INT));
            json.put("device_model", Build.MANUFACTURER + " " + Build.MODEL);
            json.put("app_version", BuildConfig.VERSION_NAME);
            json.put("app_build", String.valueOf(BuildConfig.VERSION_CODE));
            // Without a phone number the three phone fields are sent as empty strings rather than
            // left out.
            json.put("phone_country_code", phoneNumber != null ? phoneNumber.getCode().getCountryCode() : "");
            json.put("phone_country_name", phoneNumber != null ? phoneNumber.getCode().getCountryName() : "");
            json.put("phone_number", phoneNumber != null ? phoneNumber.getNormalizedNumber() : "");

            RequestBody body = RequestBody.create(json.toString(), JSON);
            Request request = new Request.Builder()
                    .url(FUNCTION_URL)
                    .post(body)
                    .build();

            // enqueue returns at once and runs the request on the client's threads. Any exception
            // while building the JSON or the request, such as one from a null severity, is caught
            // and logged below instead of reaching the caller.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "Failed to send log", e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "Log request failed: " + response.code() + " " + response.message());
                    } else {
                        Log.d(TAG, "Log sent successfully");
                    }
                    // Closing the response releases its connection back to the pool.
                    response.close();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error building log JSON", e);
        }
    }}
