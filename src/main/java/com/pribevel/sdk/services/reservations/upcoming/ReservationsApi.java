/*
 * Retrofit interface for the upcoming-reservations backend, plus the JSON bodies it sends. The
 * request classes extend Reservation, so venue, party size and status are serialised together with
 * the added fields. Making and updating both return a Response, and listing returns Reservation
 * objects filtered by the paytronix id.
 */
package com.pribevel.sdk.services.reservations.upcoming;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.reservations.upcoming.model.Reservation;
import com.pribevel.sdk.services.reservations.upcoming.responses.Response;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface ReservationsApi {

    @POST("reservations")
    Call<Response> makeReservation(@Body MakeReservationRequest request);

    /**
     * The id appears both in the path and again inside the body.
     */
    @PUT("reservations/{paytronix_id}")
    Call<Response> updateReservation(@Path("paytronix_id") String paytronixId,
        @Body UpdateReservationRequest request);

    @GET("reservations")
    Call<List<Reservation>> getReservations(@Query("paytronix_id") String paytronixId);

    /**
     * Base body: Reservation fields plus the platform and paytronix id.
     */
    class Request extends Reservation {
        @Expose @SerializedName("platform") private String platform;

        @Expose @SerializedName("paytronix_id") private String paytronixId;

        @SuppressWarnings("unused")
        public Request(String paytronixId, String venueId, String partySize) {
            // Passes a null status, as used when creating a reservation.
            this(paytronixId, venueId, partySize, null);
        }

        @SuppressWarnings("unused")
        public Request(String paytronixId, String venueId, String partySize, String status) {
            super(venueId, partySize, status);

            // Every body built here reports the platform as ANDROID.
            this.platform = "ANDROID";
            this.paytronixId = paytronixId;
        }

        @SuppressWarnings("unused")
        public String getPaytronixId() {
            return paytronixId;
        }

        @SuppressWarnings("unused")
        public String getPlatform() {
            return platform;
        }
    }

    @SuppressWarnings("unused")
    class MakeReservationRequest extends Request {
        /**
         * Extra fields sent only when a reservation is created.
         */
        @Expose @SerializedName("restaurant_email_marketing_opt_in") private boolean emailMarketingOptIn;
        @Expose @SerializedName("reservation_url") private String reservationUrl;

        public MakeReservationRequest(String paytronixId, String venueId, String partySize, String reservationUrl,
            boolean emailMarketingOptIn) {
            super(paytronixId, venueId, partySize);
            this.reservationUrl = reservationUrl;
            this.emailMarketingOptIn = emailMarketingOptIn;
        }

        public String getReservationUrl() {
            return reservationUrl;
        }

        public boolean isEmailMarketingOptIn() {
            return emailMarketingOptIn;
        }
    }

    @SuppressWarnings("unused")
    class UpdateReservationRequest extends Request {
        /**
         * Adds no fields; the status passed in is what tells the backend what changed.
         */
        public UpdateReservationRequest(String paytronixId, String venueId, String partySize, String status) {
            super(paytronixId, venueId, partySize, status);
        }
    }
}
