package com.pribevel.sdk.crypto;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Descriptor for encrypted blobs
 */
public class BlobDescriptor {
    @Expose
    @SerializedName(value = "alias")
    private String alias;
    @Expose
    @SerializedName(value = "iv")
    private String iv;
    @Expose
    @SerializedName(value = "data")
    private String data;

    public BlobDescriptor() {
    }

    public BlobDescriptor(String alias, byte[] iv, String data) {
        this.alias = alias;
        // The IV is stored as Base64 without line breaks so it fits in one JSON string value.
        // getIV() decodes it back on every call.
        this.iv = Base64.encodeToString(iv, Base64.NO_WRAP);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public byte[] getIV() {
        return Base64.decode(iv, Base64.NO_WRAP);
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Serialize to JSON representation
     *
     * @param blob the object to serialize
     * @return JSON string
     */
    public static String toJson(BlobDescriptor blob) {
        return new Gson().toJson(blob);
    }

    /**
     * Deserialize from JSON representation
     *
     * @param jsonBlob the serialized JSON object
     * @return BlobDescriptor object
     */
    public static BlobDescriptor fromJson(String jsonBlob) {
        // Gson returns null for a null or empty string, so callers must check.
        return new Gson().fromJson(jsonBlob, BlobDescriptor.class);
    }

}
