/*
 * Holds the host string read from JSON. init does nothing, so the host is used exactly as parsed.
 */
package com.pribevel.sdk.services.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CloudImageConfig {
    private static final String TAG = "CloudImageConfig";

    @Expose
    @SerializedName("host")
    private String host;

    public void init() {}

    public String getHost() {
        return host;
    }

}
