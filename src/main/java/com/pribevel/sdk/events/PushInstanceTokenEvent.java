package com.pribevel.sdk.events;

/**
 * An event carrying a new push instance token
 */
public class PushInstanceTokenEvent {
    private String token;

    public PushInstanceTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PushInstanceTokenEvent: " + token;
    }
}
