package com.pribevel.sdk.services.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Space, environment, access token and delivery endpoint read straight from the environment's
 * JSON. There is no derived state and no init.
 */
public class ContentfulConfig {

    @Expose
    @SerializedName("spaceId")
    private String spaceId;

    @Expose
    @SerializedName("environmentId")
    private String environmentId;

    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    /**
     * Base URL of the delivery API, ending in "/". Null keeps the SDK's public host.
     */
    @Expose
    @SerializedName("endpoint")
    private String endpoint;

    public String getSpaceId() {
        return spaceId;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

}
