package com.pribevel.sdk.services.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Space, environment and access token read straight from the environment's JSON. There is no
 * derived state and no init.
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

    public String getSpaceId() {
        return spaceId;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getAccessToken() {
        return accessToken;
    }

}
