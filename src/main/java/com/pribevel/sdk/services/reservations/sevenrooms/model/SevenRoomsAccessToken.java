/*
 * Gson model for an access token and its expiry text. It decides from the local clock whether the
 * token may still be used.
 */
package com.pribevel.sdk.services.reservations.sevenrooms.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SevenRoomsAccessToken {

    @Expose @SerializedName("token") private String token;
    @Expose @SerializedName("token_expiration_datetime") private String expirationDatetime;

    public String getToken() {
        return token;
    }

    public String getTokenExpirationDatetime() {
        return expirationDatetime;
    }

    public boolean isExpired() {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expirationDatetime)) {
            try {
                // The pattern has no zone, so the expiry is read in the device's default time
                // zone; fractional seconds or a zone suffix after the seconds are left unparsed.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = dateFormat.parse(expirationDatetime);
                return date.before(new Date());
            } catch (Exception e) {
                String tag = getClass().getSimpleName();
                Log.w(tag, e.getMessage(), e);
            }
        }
        // Reached when the token or expiry is empty or parsing threw, so any unusable token counts
        // as expired.
        return true;
    }

}
