/*
 * Retrofit declarations for OpenTable availability search and booking calls, each returning an
 * unexecuted Call that the caller must run synchronously or enqueue. The two availability searches
 * take the access token as an Authorization header argument, while the booking calls for locking,
 * making, reading and cancelling declare no header parameter here. Responses are converted into
 * the model types named in each signature.
 */
package com.pribevel.sdk.services.reservations.opentable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationLockRequest;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationRequest;
import com.pribevel.sdk.services.reservations.opentable.responses.Availabilities;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantAvailability;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservationLockResponse;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface DataApi {

    /**
     * Searches one venue, with venueId substituted into the path and every other argument except
     * the token sent as a query parameter. Retrofit omits a query parameter whose argument is
     * null, so passing null for requireAttributes drops it from the URL.
     */
    @GET("availability/{venue_id}")
    Call<RestaurantAvailability> getAvailability(
            @Path("venue_id") int venueId,
            @Query("start_date_time") String startDateTime,
            @Query("party_size") int partySize,
            @Query("forward_minutes") int forwardMinutes,
            @Query("backward_minutes") int backwardMinutes,
            @Query("require_attributes") String requireAttributes,
            @Query("include_experiences") boolean includeExperiences,
            @Header("Authorization") String accessToken,
            @Query("include_credit_card_results") boolean includeCreditCardResults
    );

    /**
     * rids is marked encoded, so Retrofit appends the venueId string as given without
     * percent-encoding it; when several ids are joined into it, any escaping has to be done before
     * the call.
     */
    @GET("availabilities")
    Call<Availabilities> getAvailabilities(
            @Query(value = "rids", encoded = true) String venueId,
            @Query("start_date_time") String startDateTime,
            @Query("party_size") int partySize,
            @Query("forward_minutes") int forwardMinutes,
            @Query("backward_minutes") int backwardMinutes,
            @Query("require_attributes") String requireAttributes,
            @Query("include_experiences") boolean includeExperiences,
            @Query("include_unavailable") boolean includeUnavailable,
            @Header("Authorization") String accessToken,
            @Query("include_credit_card_results") boolean includeCreditCardResults
    );

    @POST("booking/slot_locks")
    Call<RestaurantReservationLockResponse> lockReservation(@Body RestaurantReservationLockRequest restaurantReservationLockRequest);

    @POST("booking/reservations")
    Call<RestaurantReservationResponse> makeReservation(@Body RestaurantReservationRequest restaurantReservationRequest);

    @GET("booking/reservations/{id}")
    Call<RestaurantReservation> getReservation(@Path("id") String id);

    /**
     * Sends the cancellation as a PUT whose body carries the status; Call<Void> means the response
     * body is not parsed.
     */
    @PUT("booking/reservations/{id}")
    Call<Void> cancelReservation(@Path("id") String id, @Body CancellationRequest cancellationRequest);

    /**
     * status is initialised to one fixed value and has no setter, so every instance serialises the
     * same status.
     */
    class CancellationRequest{
        @Expose
        @SerializedName("status")
        private String status = "CancelledWeb";

        public String getStatus() {
            return status;
        }
    }

}
