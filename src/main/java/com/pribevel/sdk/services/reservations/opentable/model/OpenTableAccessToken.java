/*
 * Holds the client-credentials token that Gson reads from the OpenTable auth reply; callers
 * rebuild the header value from tokenType and accessToken.
 */
package com.pribevel.sdk.services.reservations.opentable.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The client-credentials token of the OpenTable auth endpoint, sent as
 * "Authorization: {token_type} {access_token}".
 */
public class OpenTableAccessToken {

    @Expose @SerializedName("access_token") private String accessToken;
    @Expose @SerializedName("token_type") private String tokenType;
    /**
     * A long, so a large lifetime cannot overflow; a missing key leaves 0.
     */
    @Expose @SerializedName("expires_in") private long expiresIn;
    @Expose @SerializedName("scope") private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    @Override
    public String toString() {
        // Leaves out accessToken and scope, so the credential is not printed.
        return "OpenTableAccessToken{tokenType=" + tokenType + ", expiresIn=" + expiresIn + "}";
    }
}
