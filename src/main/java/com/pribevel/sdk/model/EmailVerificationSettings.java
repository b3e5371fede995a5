package com.pribevel.sdk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.JsonSerializable;

import java.util.Date;

/**
 * The email verification in progress: the address and the state sent with the request, then the
 * email auth token and its expiry once the emailed link is opened.
 */
public class EmailVerificationSettings implements JsonSerializable {
    private final static String TAG = "EmailVerificationSettings";

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("expiresAt")
    private Date expiresAt;

    public EmailVerificationSettings() {
    }

    public EmailVerificationSettings(String email, String state) {
        this.email = email;
        this.state = state;
    }

    public String getEmail() {
        return email;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    /**
     * Valid while a token is held and its expiry lies ahead.
     */
    public boolean isValid() {
        return token != null && !token.isEmpty() && expiresAt != null && expiresAt.after(new Date());
    }

    @Override
    public String toString() {
        return "EmailVerificationSettings{" +
            "email=" + email +
            ", state=" + state +
            ", expiresAt=" + expiresAt +
            '}';
    }

    @Override
    public Gson getSerializer() {
        return new GsonBuilder()
            .create();
    }
}
