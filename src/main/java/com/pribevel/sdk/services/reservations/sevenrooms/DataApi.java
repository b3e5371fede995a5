/*
 * Retrofit declaration of the reservation endpoints: availability lookups for a venue group or a
 * single venue, client tokenization, and reservation requests. Each call returns its payload
 * inside the shared Response envelope, whose data field the service unwraps. SevenRoomsService
 * builds this interface on an HTTP client that adds the Authorization header from its held access
 * token. It runs each call through its token-checking executor, so a missing or expired token is
 * fetched before the request is sent.
 */
package com.pribevel.sdk.services.reservations.sevenrooms;

import com.pribevel.sdk.services.reservations.sevenrooms.model.ClientToken;
import com.pribevel.sdk.services.reservations.sevenrooms.model.VenueAvailability;
import com.pribevel.sdk.services.reservations.sevenrooms.model.VenueGroupAvailability;
import com.pribevel.sdk.services.reservations.sevenrooms.requests.ReservationRequest;
import com.pribevel.sdk.services.reservations.sevenrooms.responses.Response;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface DataApi {

    /**
     * The date and the two times go out as query strings already formatted by the caller;
     * party_size is sent as a plain integer.
     */
    @GET("venue_groups/{venue_group_id}/availability")
    Call<Response<VenueGroupAvailability>> getAvailabilityForVenueGroup(@Path("venue_group_id") String venueGroupId,
                                                                        @Query("date") String date,
                                                                        @Query("start_time") String startTime,
                                                                        @Query("end_time") String endTime,
                                                                        @Query("party_size") int partySize);

    /**
     * Same query shape as the venue-group lookup, keyed by a single venue id in the path.
     */
    @GET("venues/{venue_id}/availability")
    Call<Response<VenueAvailability>> getAvailabilityForVenue(@Path("venue_id") String venueId,
                                                              @Query("date") String date,
                                                              @Query("start_time") String startTime,
                                                              @Query("end_time") String endTime,
                                                              @Query("party_size") int partySize);

    /**
     * Sends the guest details as form fields and returns a token that stands for that client.
     */
    @POST("clients/tokenize")
    @FormUrlEncoded
    Call<Response<ClientToken>> tokenizeClient(@Field("first_name") String firstName,
                                               @Field("last_name") String lastName,
                                               @Field("phone_number") String phoneNumber,
                                               @Field("email") String email);

    /**
     * A PUT with a form-encoded body; the venue id goes in the path and every other detail,
     * including free-text notes, goes as a form field.
     */
    @PUT("venues/{venue_id}/request")
    @FormUrlEncoded
    Call<Response<ReservationRequest>> makeReservation(@Path("venue_id") String venueId,
                                                       @Field("date") String date,
                                                       @Field("time") String time,
                                                       @Field("party_size") int partySize,
                                                       @Field("first_name") String firstName,
                                                       @Field("last_name") String lastName,
                                                       @Field("phone") String phone,
                                                       @Field("email") String email,
                                                       @Field("notes") String notes);
}
