/*
 * A Date subtype with a Gson deserializer and serializer for text in the form "yyyy-MM-dd HH:mm:ss
 * Z", where Z is a numeric offset such as -0500. Both create a new SimpleDateFormat on each call,
 * so that non-thread-safe class is never shared.
 */
package com.pribevel.sdk.services.tab.model;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenTime extends Date {

	private final static String TAG = "OpenTime";

	public OpenTime(long time) {
		super(time);
	}

	public static class Deserializer implements JsonDeserializer<OpenTime> {

		@Override
		public OpenTime deserialize(JsonElement json,
				Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			try {
				// Text that doesn't match the pattern lands in the catch and yields null. The
				// field is then left null instead of the whole parse failing.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
				return new OpenTime(sdf.parse(json.getAsString()).getTime());
			} catch (Exception e) {
				Log.w(TAG, "invalid date: " + json);
				return null;
			}
		}
	}

	public static class Serializer implements JsonSerializer<OpenTime> {

		@Override
		public JsonElement serialize(OpenTime date, Type typeOfT, JsonSerializationContext context) throws JsonParseException {
			try {
				// Formats in the device's default time zone and writes that zone's offset after
				// the time.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
				return new JsonPrimitive(sdf.format(date));
			} catch (Exception e) {
				Log.w(TAG, "invalid date: " + date);
				return null;
			}
		}
	}
}
