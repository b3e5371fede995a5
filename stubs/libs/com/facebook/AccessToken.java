// Stand-in for com.facebook.AccessToken (Facebook sign-in is not reachable here): the current
// user's token and its expiry.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * In this stub this only sets the field, while the SDK also caches and broadcasts the new
     * token.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + " expires:" + expires + "}";
    }
}
