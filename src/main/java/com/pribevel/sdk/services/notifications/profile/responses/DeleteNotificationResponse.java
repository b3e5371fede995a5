/*
 * Response type exposing one numeric "code" field mapped by Gson; getCode returns 0 when the field
 * was not present.
 */
package com.pribevel.sdk.services.notifications.profile.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteNotificationResponse extends Response {

    @SerializedName("code")
    @Expose
    private long code;

    public long getCode() {
        return code;
    }

}
