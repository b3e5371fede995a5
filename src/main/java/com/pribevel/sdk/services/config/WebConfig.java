/*
 * Network settings that Gson reads from snake_case keys: read and connect timeouts in milliseconds
 * and a retry count.
 */
package com.pribevel.sdk.services.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebConfig {

    /**
     * These ints stay 0 when the JSON omits their key, and no getter substitutes a default.
     */
    @Expose
    @SerializedName("read_timeout_ms")
    private int readTimeoutMilliseconds;

    @Expose
    @SerializedName("retry_attempts")
    private int retryAttempts;

    @Expose
    @SerializedName("connect_timeout_ms")
    private int connectTimeoutMilliseconds;

    public int getConnectTimeoutMilliseconds() {
        return connectTimeoutMilliseconds;
    }

    public int getReadTimeoutMilliseconds() {
        return readTimeoutMilliseconds;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }
}
