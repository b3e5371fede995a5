/*
 * Gson-mapped pair of a region type and a store code, exposed through getters only, with a
 * slash-joined text form for display or logging.
 */
package com.pribevel.sdk.services.location.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionIdentity {

    @Expose
    @SerializedName("regionType")
    private String regionType;

    @Expose
    @SerializedName("storeCode")
    private String storeCode;

    public RegionIdentity() {
    }

    public String getRegionType() {
        return regionType;
    }

    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public String toString() {
        // Joins the two fields with a slash: regionType "store" and storeCode "12" give
        // "store/12"; a field left null by Gson prints as "null".
        return String.format("%s/%s", regionType, storeCode);
    }
}
