/*
 * Holds an authorization grant parsed from JSON together with the local time it was created, and
 * answers whether it should be treated as expired.
 */
package com.pribevel.sdk.services.profile.paytronix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Object representation of a user's credentials
 */
public class AuthGrant {
    @Expose
    @SerializedName(value = "email")
    private String email;
    @Expose
    @SerializedName(value = "authorizationGrant")
    private String authorizationGrant;
    @Expose
    @SerializedName(value = "expiresIn")
    private int expiresIn;
    @Expose
    @SerializedName("scope")
    private List<String> scope;
    private Date createdAt = new Date();

    public AuthGrant() {
        createdAt = new Date();
    }

    public AuthGrant(String email, String code, int expiresIn) {
        createdAt = new Date();
        this.email = email;
        this.authorizationGrant = code;
        this.expiresIn = expiresIn;
    }

    public String getAuthorizationGrant() {
        return authorizationGrant;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public List<String> getScope() {
        return scope;
    }

    public boolean isExpired() {
        // Treat the grant as expired one minute before its actual expiry
        Calendar cal = Calendar.getInstance();
        // Example: expiresIn 3600 gives a deadline 3540 seconds after createdAt. Any expiresIn
        // under 60, including the default 0, puts the deadline at or before creation, so the grant
        // reads as expired at once. The 1000L makes the multiplication use long.
        cal.setTimeInMillis(createdAt.getTime() + ((expiresIn - 60) * 1000L));
        return (new Date()).after(cal.getTime());
    }

    public String getEmail() {
        return email;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        return "AuthGrant{" +
                "authorizationGrant='" + authorizationGrant + '\'' +
                ", expiresIn=" + expiresIn +
                ", scope=" + scope +
                ", createdAt=" + createdAt +
                '}';
    }
}
