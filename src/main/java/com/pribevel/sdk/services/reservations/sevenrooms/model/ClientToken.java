/*
 * Gson model holding a single token string read from a JSON response.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ClientToken {
    @Expose @SerializedName("token") private String token;

    public ClientToken() {
    }

    public String getToken() {
        return token;
    }
}
