/*
 * Response body that Gson fills with a region event access token and the list of regions. It has
 * getters only, so its values come from deserialization rather than from setters.
 */
package com.pribevel.sdk.services.location.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.location.model.Region;

import java.util.List;

public class RegionDefinitions extends Response {

    @Expose
    @SerializedName("regionEventAccessToken")
    private String regionEventAccessToken;

    /**
     * Filled from the JSON key "geoRegions"; if the key is absent the field keeps its default of
     * null, so callers of getRegions must handle null.
     */
    @Expose
    @SerializedName("geoRegions")
    private List<Region> regions;

    public RegionDefinitions() {
        // empty
    }

    public String getRegionEventAccessToken() {
        return regionEventAccessToken;
    }

    public List<Region> getRegions() {
        return regions;
    }
}
