/*
 * Lets implementing classes supply their own Gson, and offers a shared default that registers the
 * FullDate adapters, skips HTML escaping and serializes only fields marked with Expose.
 */
package com.pribevel.sdk.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pribevel.sdk.model.FullDate;

public interface JsonSerializable {

    public static Gson getDefaultJsonSerializer() {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(FullDate.class, new FullDate.Deserializer());
        gsonBuilder.registerTypeAdapter(FullDate.class, new FullDate.Serializer());
        gsonBuilder.disableHtmlEscaping();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();

        return gsonBuilder.create();
    }

    public Gson getSerializer();
}
