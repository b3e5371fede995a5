package com.pribevel.sdk.services.profile.paytronix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store (location) of the merchant's store group, as the Paytronix stores endpoint lists it.
 */
public class Store {
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("name")
    private String name;

    public Store() {
    }

    public Store(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Store{" + code + ", " + name + "}";
    }
}
