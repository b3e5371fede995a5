package com.pribevel.sdk.services.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A username and password: a user's sign-in, or a client id and secret from the configuration.
 */
public class Credentials implements Serializable {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * A copy of other; a null other gives empty credentials.
     */
    public Credentials(Credentials other) {
        if (other != null) {
            this.username = other.username;
            this.password = other.password;
        }
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password never appears in logs.
     */
    @Override
    public String toString() {
        return "Credentials{username=" + username + ", password=" + (password == null ? "null" : "***") + "}";
    }
}
