/*
 * Holds the tokens and guest details that Gson reads from the Paytronix token endpoint's JSON,
 * mapping its snake_case keys onto fields. Every field is read-only except username, which a
 * caller may set after parsing.
 */
package com.pribevel.sdk.services.profile.paytronix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The OAuth token the Paytronix token endpoint issues for a guest, stored with the account.
 */
public class AuthToken {
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    @Expose
    @SerializedName("token_type")
    private String tokenType;

    /**
     * A missing "expires_in" key leaves 0 here, since Gson only fills keys that are present.
     */
    @Expose
    @SerializedName("expires_in")
    private int expiresIn;

    @Expose
    @SerializedName("scope")
    private String scope;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("printedCardNumber")
    private String printedCardNumber;

    /**
     * Gson creates the object through this no-argument constructor, then sets the fields by
     * reflection.
     */
    public AuthToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The only setter; it lets a username be attached after the token has been parsed.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPrintedCardNumber() {
        return printedCardNumber;
    }

    /**
     * The tokens themselves stay out of logs.
     */
    @Override
    public String toString() {
        // Fields that were absent print as "null", and a missing lifetime prints as 0.
        return "AuthToken{username=" + username + ", printedCardNumber=" + printedCardNumber + ", expiresIn=" + expiresIn + "}";
    }
}
