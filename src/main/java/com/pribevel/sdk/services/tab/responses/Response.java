/*
 * Exposes the "error" string from a JSON reply; the value is null when the reply has no such key.
 */
package com.pribevel.sdk.services.tab.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base response for JSON marshalling.
 */
public class Response {

    @Expose
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
