package com.pribevel.sdk.services.profile.tao.model;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the Tao endpoints data models: the item's id.
 */
public class BaseItem {
  private static final String TAG = "BaseItem";

  @Expose
  @SerializedName("id")
  private String id;

  public BaseItem() {
  }

  public BaseItem(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ": " + id;
  }

  /**
   * Reads the Tao services' dates: ISO 8601 date-times with or without fraction and zone
   * ("2024-05-01T21:00:00", "2024-05-01T21:00:00.000Z", "2024-05-01T21:00:00-04:00"), a plain
   * "yyyy-MM-dd HH:mm:ss", a date alone, or epoch milliseconds. Times without a zone are local.
   * Text that reads as none of these gives null.
   */
  public static class DateDeserializer implements JsonDeserializer<Date> {

    private static final String[] PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd",
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        throws JsonParseException {
      if (json == null || json.isJsonNull()) {
        return null;
      }
      if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
        return new Date(json.getAsLong());
      }
      String text = json.getAsString().trim();
      for (String pattern : PATTERNS) {
        // a new formatter per attempt, as SimpleDateFormat is not thread-safe
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
        df.setLenient(false);
        if (!pattern.endsWith("XXX")) {
          df.setTimeZone(TimeZone.getDefault());
        }
        try {
          Date date = df.parse(text);
          if (date != null) {
            return date;
          }
        } catch (ParseException ignored) {
          // try the next pattern
        }
      }
      Log.w(TAG, "unreadable date: " + text);
      return null;
    }
  }
}
