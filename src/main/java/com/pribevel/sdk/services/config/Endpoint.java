/*
 * Serializable description of one service endpoint: an optional type, a URI and optional
 * credentials, built from JSON or by the constructors. The nested Deserializer lets Gson turn a
 * type string into a Type through parse. When the string matches no constant it logs a warning and
 * yields null, so the endpoint is kept but cannot be looked up by type.
 */
package com.pribevel.sdk.services.config;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Endpoint implements Serializable {

    private static final String TAG = "Endpoint";

    public static class Deserializer implements JsonDeserializer<Type> {

        @Override
        public Type deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final Type type = Type.parse(json.getAsString());
            if (type == null) Log.w(TAG, "invalid endpoint type: " + json.getAsString());
            return type;
        }

    }

    public enum Type {

        PROFILE("profile"),
        AUTH("auth"),
        RESERVATIONS("reservations"),
        UPLOAD("upload"),
        DOWNLOAD("download"),
        DATA("data");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Exact, case-sensitive match on the lowercase value: "auth" gives AUTH, but "Auth" gives
         * null. Null input also yields null.
         */
        public static Type parse(final String value) {
            for (Type type : Type.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }

    }

    @Expose
    @SerializedName("type")
    private Type type;

    @Expose
    @SerializedName("uri")
    private String uri;

    @Expose
    @SerializedName("credentials")
    private Credentials credentials;

    /**
     * Builds an endpoint with no type; the constructor chain leaves credentials null.
     */
    public Endpoint(String uri) {
        this(null, uri);
    }

    public Endpoint(Type type, String uri) {
        this(type, uri, null);
    }

    public Endpoint(Type type, String uri, Credentials credentials) {
        this.type = type;
        this.uri = uri;
        this.credentials = credentials;
    }

    /**
     * Validity checks only for a non-empty URI, so a null or "" URI is invalid. Type and
     * credentials are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.uri);
    }

    public Type getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public Credentials getCredentials() {
        return credentials;
    }

}
