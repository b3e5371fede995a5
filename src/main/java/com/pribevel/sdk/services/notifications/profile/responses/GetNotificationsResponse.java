/*
 * Response type that maps the JSON array "messages" into profile Notification objects. The list
 * starts empty, so getNotifications returns an empty list instead of null when the array is
 * absent.
 */
package com.pribevel.sdk.services.notifications.profile.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.notifications.profile.model.Notification;

import java.util.ArrayList;
import java.util.List;

public class GetNotificationsResponse extends Response {

    @SerializedName("messages")
    @Expose
    private List<Notification> notifications = new ArrayList<>();


    public List<Notification> getNotifications() {
        return notifications;
    }


}
