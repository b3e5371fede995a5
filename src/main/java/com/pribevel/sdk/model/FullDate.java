/*
 * Date subtype with its own Gson adapters. They read and write the instant as text with
 * milliseconds and a numeric zone offset. Deserializer and Serializer must be registered with Gson
 * for FullDate so this pattern replaces Gson's default Date handling.
 */
package com.pribevel.sdk.model;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FullDate extends Date {
    private final static String TAG = "FullDate";

    public FullDate(long timeInMilliseconds) {
        super(timeInMilliseconds);
    }

    public static class Deserializer implements JsonDeserializer<FullDate> {
        @Override
        public FullDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            FullDate date = null;

            try {
                // A new SimpleDateFormat is built per call because instances are not thread-safe.
                // Parsing and formatting use the device's default time zone, and the Z field is an
                // RFC 822 offset such as -0800.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                date = new FullDate(df.parse(json.getAsString()).getTime());
            }
            catch (Exception e) {
                // Any failure, including JSON that is not a string, is logged and yields null
                // instead of throwing.
                Log.w(TAG, "invalid date: " + json);
            }

            return date;
        }
    }

    public static class Serializer implements JsonSerializer<FullDate> {
        @Override
        public JsonElement serialize(FullDate src, Type typeOfSrc, JsonSerializationContext context) throws JsonParseException {
            JsonElement json = null;

            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                // Formats with the same pattern the Deserializer parses, so a written value reads
                // back to the same millisecond.
                json = new JsonPrimitive(df.format(src));
            }
            catch (Exception e) {
                // Failures are logged and null is returned in place of a JSON value.
                Log.w(TAG, "invalid date: " + src);
            }

            return json;
        }
    }
}
