/*
 * Holds the single token string returned by getPaymentToken. It has no setter.
 */
package com.pribevel.sdk.services.tab.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientToken {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
