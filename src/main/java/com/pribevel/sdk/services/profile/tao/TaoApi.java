/*
 * Declares the REST endpoints that Retrofit turns into calls for tickets, reservations, gift
 * cards, the user profile and locations, plus the small reply and body shapes some of them use.
 * Each method only returns an unstarted Call, and nothing goes over the network until the caller
 * executes or enqueues it. Relative paths resolve against the base URL given to the Retrofit
 * builder, {name} segments are filled from @Path arguments, and @Query arguments become query
 * parameters, which Retrofit leaves out when their value is null. Count wraps numeric replies,
 * PatchValue is the JSON body of the image update, and EmailAuthToken carries a token reply that
 * works out its own expiry from the moment it is built.
 */
package com.pribevel.sdk.services.profile.tao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.sdk.services.profile.tao.model.Location;
import com.pribevel.sdk.services.profile.tao.model.Reservation;
import com.pribevel.sdk.services.profile.tao.model.TaoUser;
import com.pribevel.sdk.services.profile.tao.model.TicketInfo;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public interface TaoApi {

    // tickets

    @GET("tickets")
    Call<List<TicketInfo>> getTickets(
        @Query("email") String email);

    /**
     * The reply is read into Count, so it must be a JSON object with a value field, and a reply
     * without that field leaves getValue() null.
     */
    @GET("tickets/count")
    Call<Count> getTicketsCount(
        @Query("email") String email);

    /**
     * Shares the Count reply shape with getTicketsCount, so TaoService unwraps both the same way.
     */
    @PATCH("tickets/untransfer")
    Call<Count> untransferAllTickets(
        @Query("email") String email);

    @PATCH("tickets/{ticketId}/discard")
    Call<Void> discardTicket(
        @Path("ticketId") String ticketId);

    /**
     * Same path as transferTickets but sent as GET, and with a Void body only the HTTP status
     * carries the answer.
     */
    @GET("tickets/transfer")
    Call<Void> validateTransferee(
        @Query("transfereePhone") String phoneNumber);

    /**
     * Retrofit sends an array query argument as one parameter per element, so ["a","b"] goes out
     * as id[]=a&id[]=b next to transfereePhone.
     */
    @PATCH("tickets/transfer")
    Call<List<String>> transferTickets(
        @Query("id[]") String[] ticketIds,
        @Query("transfereePhone") String phoneNumber);

    /**
     * This POST has no request body, because both values travel as query parameters.
     */
    @POST("ticket_access_log")
    Call<Void> logTicketView(
        @Query("email") String email,
        @Query("ticket_id") String ticketId);

    // reservations

    @GET("reservations/multi_partner")
    Call<List<Reservation>> getReservations(
        @Query("partners[]") String[] partners,
        @Query("email") String email,
        @Query("phone") String phone);

    /**
     * All three identifiers are query parameters, and any of them that is null is dropped from the
     * URL rather than sent empty.
     */
    @PATCH("reservations/cancel2")
    Call<Void> cancelReservation(
        @Query("partner") String partner,
        @Query("venueId") String venueId,
        @Query("id") String id);

    // gift cards

    @GET("giftcards")
    Call<List<GiftCard>> getGiftCards(
        @Query("email") String email);

    /**
     * The card number is a path segment and so must not be null, while email is an optional query
     * parameter.
     */
    @GET("giftcards/{printedCardNumber}/balance")
    Call<GiftCard> getGiftCardBalance(
        @Path("printedCardNumber") String printedCardNumber,
        @Query("email") String email);

    /**
     * Number, registration code and email all go as query parameters, and the created card comes
     * back as the reply body.
     */
    @POST("giftcards")
    Call<GiftCard> addGiftCard(
        @Query("printedCardNumber") String printedCardNumber,
        @Query("cardRegCode") String cardRegCode,
        @Query("email") String email);

    @DELETE("giftcards/{printedCardNumber}")
    Call<Void> removeGiftCard(
        @Path("printedCardNumber") String printedCardNumber,
        @Query("email") String email);

    // user

    @POST("users/email_verification")
    Call<Void> verifyEmail(
        @Query("email") String email,
        @Query("state") String state);

    /**
     * The token being exchanged travels as a query parameter, and the reply is parsed into
     * EmailAuthToken.
     */
    @POST("users/auth")
    Call<EmailAuthToken> authorizeEmailToken(
        @Query("token") String token);

    @GET("users/{primaryCardNumber}")
    Call<TaoUser> getUser(
        @Path("primaryCardNumber") String primaryCardNumber);

    /**
     * The phone number, its country and the verification token are sent as query parameters, not
     * as a body.
     */
    @PATCH("users/{primaryCardNumber}/phone")
    Call<Void> updateUserPhone(
        @Path("primaryCardNumber") String primaryCardNumber,
        @Query("value") String value,
        @Query("value_country") String countryCode,
        @Query("value_verification_token") String verificationToken);

    /**
     * Unlike the other updates, the new value goes in a JSON body, serialized from PatchValue as
     * {"value": ...}.
     */
    @PATCH("users/{primaryCardNumber}/image_data")
    Call<Void> updateUserImage(
        @Path("primaryCardNumber") String primaryCardNumber,
        @Body PatchValue data);

    /**
     * Any of the four query arguments that is null is omitted, so one PATCH can carry some fields
     * and leave the others out of the request.
     */
    @PATCH("users/{primaryCardNumber}")
    Call<Void> updateUser(
        @Path("primaryCardNumber") String primaryCardNumber,
        @Query("phone") String phone,
        @Query("phone_country") String countryCode,
        @Query("phone_verification_token") String verificationToken,
        @Query("image_url") String imageUrl);

    @PATCH("users/{primaryCardNumber}/push_token_by_primary_card_number")
    Call<Void> updatePushToken(
        @Path("primaryCardNumber") String primaryCardNumber,
        @Query("value") String value);

    @PUT("users/{primaryCardNumber}/profile")
    Call<Void> notifyProfileChange(
        @Path("primaryCardNumber") String primaryCardNumber);

    /**
     * Paired with deleteReferralCode on the same path, which removes the code that this PATCH
     * sets.
     */
    @PATCH("users/{primaryCardNumber}/referral_code")
    Call<Void> updateReferralCode(
        @Path("primaryCardNumber") String primaryCardNumber,
        @Query("host_name") String hostName,
        @Query("table") String table,
        @Query("ticket") String ticket);

    @DELETE("users/{primaryCardNumber}/referral_code")
    Call<Void> deleteReferralCode(
        @Path("primaryCardNumber") String primaryCardNumber);

    // locations

    @GET("locations")
    Call<Location> getLocation();

    // responses

    class Count {

        /**
         * Filled from the "value" key of the reply, and stays null when the key is absent.
         */
        @Expose
        @SerializedName("value")
        private Integer value;

        public Integer getValue() {
            return value;
        }

    }

    class PatchValue {

        @Expose
        @SerializedName("value")
        private String value;

        /**
         * Wraps a single string so it is serialized as {"value": value} in a request body.
         */
        public PatchValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    class EmailAuthToken {

        @Expose
        @SerializedName("token")
        private String token;

        @Expose
        @SerializedName("email")
        private String email;

        @Expose
        @SerializedName("expires_in")
        private long expiresIn;

        /**
         * Carries no JSON annotations and is set by the constructor below, not taken from the
         * reply's named fields.
         */
        private Date createdAt;

        /**
         * Gson builds the object through this no-argument constructor, so createdAt holds the time
         * the reply was parsed on the device, and expiry is counted from that time.
         */
        public EmailAuthToken() {
            this.createdAt = new Date();
        }

        public String getToken() {
            return this.token;
        }

        public String getEmail() {
            return this.email;
        }

        public long getExpiresIn() {
            return this.expiresIn;
        }

        public Date getExpiresAt() {
            // Adds expiresIn directly to epoch milliseconds, so it is read as milliseconds; for
            // example, createdAt 1,000,000 with expiresIn 60,000 expires at 1,060,000.
            return new Date(this.createdAt.getTime() + this.expiresIn);
        }

        public long getRemainingTimeMillis() {
            final long remainingTimeMillis = this.getExpiresAt().getTime() - new Date().getTime();
            // Clamps a passed expiry to zero, so 5,000 ms left gives 5,000, while 2,000 ms past
            // expiry gives 0 instead of -2,000.
            return (remainingTimeMillis > 0) ? remainingTimeMillis : 0;
        }

        public boolean isValid() {
            // Uses a strict before() test, so at the exact expiry millisecond the token already
            // counts as invalid.
            return new Date().before(this.getExpiresAt());
        }

        @Override
        public String toString() {
            // createdAt and the derived expiry are not part of this text.
            return "EmailAuthToken{" +
                "token='" + this.token + '\'' +
                ", email='" + this.email + '\'' +
                ", expiresIn=" + this.expiresIn +
                '}';
        }

    }
}
