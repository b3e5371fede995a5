/*
 * Declares the two Retrofit calls for a user's messages, one to list them and one to delete a
 * single one by code, each sending token, merchant id and username as query parameters.
 */
package com.pribevel.sdk.services.notifications.profile;

import com.pribevel.sdk.services.notifications.profile.responses.DeleteNotificationResponse;
import com.pribevel.sdk.services.notifications.profile.responses.GetNotificationsResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The interface for interacting with the Paytronix API message endpoints
 */
interface NotificationsApi {
    @GET("message/myMessages.json?authentication=oauth")
    Call<GetNotificationsResponse> getAll(
            @Query("access_token") String token,
            @Query("merchantId") int merchantId,
            @Query("username") String username);

    /**
     * An HTTP DELETE with no body; the message is chosen only by the messageCode query value.
     */
    @DELETE("message/deleteMessage.json?authentication=oauth")
    Call<DeleteNotificationResponse> delete(
            @Query("access_token") String token,
            @Query("merchantId") int merchantId,
            @Query("username") String username,
            @Query("messageCode") long code);
}
