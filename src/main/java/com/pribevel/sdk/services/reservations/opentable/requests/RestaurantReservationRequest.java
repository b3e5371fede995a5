/*
 * Carries a guest's booking details for Gson to write as JSON, with a nested phone object and a
 * card object that may be null. The constructor fills every field except the token and the offer
 * id; the token is filled later through its setter. partySize and datetime carry no @Expose, so a
 * Gson built to require that annotation leaves them out of the JSON, and they are reached only
 * through their getters.
 */
package com.pribevel.sdk.services.reservations.opentable.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RestaurantReservationRequest {
    public RestaurantReservationRequest(int venueId, int partySize, Date datetime, String firstName, String lastName, String email,
                                        String phone, String phoneCountryCode, String reservationAttribute, String specialRequest,
                                        boolean emailMarketingOptIn, CreditCard creditCard) {
        this.venueId = venueId;
        this.partySize = partySize;
        this.datetime = datetime;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        // Phone is an inner class, so each instance is tied to this request. Its type starts as
        // Mobile and nothing here changes it.
        this.phone = new Phone(phone, phoneCountryCode);
        this.reservationAttribute = reservationAttribute;
        this.specialRequest = specialRequest;
        this.emailMarketingOptIn = emailMarketingOptIn;
        // One argument fills both opt-in fields, so the constructor always overwrites the field's
        // initial true.
        this.restaurantEmailMarketingOptIn = emailMarketingOptIn;
        this.creditCard = creditCard;
    }

    @Expose
    @SerializedName("restaurant_id")
    private int venueId;

    private int partySize;

    private Date datetime;

    /**
     * Null after construction. Only setReservationToken fills it, and
     * RestaurantReservationLockResponse reads a value under the same JSON name.
     */
    @Expose
    @SerializedName("reservation_token")
    private String reservationToken;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("email_address")
    private String email;

    @Expose
    @SerializedName("phone")
    private Phone phone;

    @Expose
    @SerializedName("reservation_attribute")
    private String reservationAttribute;

    @Expose
    @SerializedName("special_request")
    private String specialRequest;

    /**
     * Set from the constructor's emailMarketingOptIn argument.
     */
    @Expose
    @SerializedName("restaurant_email_marketing_opt_in")
    private boolean restaurantEmailMarketingOptIn = true;

    private boolean emailMarketingOptIn;

    /**
     * Nothing here assigns it, so it stays 0 and Gson writes it as 0.
     */
    @Expose
    @SerializedName("offer_id")
    private int offerId;

    @Expose
    @SerializedName("credit_card")
    private CreditCard creditCard;

    public int getVenueId() {
        return venueId;
    }

    public int getPartySize() {
        return partySize;
    }

    public Date getDatetime() {
        return datetime;
    }

    public String getReservationToken() {
        return reservationToken;
    }

    public void setReservationToken(String reservationToken) {
        this.reservationToken = reservationToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public Phone getPhone() {
        return phone;
    }

    public String getReservationAttribute() {
        return reservationAttribute;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public boolean isRestaurantEmailMarketingOptIn() {
        return restaurantEmailMarketingOptIn;
    }

    public int getOfferId() {
        return offerId;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public class Phone {
        public Phone(String phone, String phoneCountryCode) {
            this.number = phone;
            this.countryCode = phoneCountryCode;
        }

        /**
         * Defaults to Mobile; there is no setter, and the constructor leaves it as it is.
         */
        @Expose
        @SerializedName("phone_type")
        private String phoneType = "Mobile";

        @Expose
        @SerializedName("number")
        private String number;

        @Expose
        @SerializedName("country_code")
        private String countryCode;

        public String getNumber() {
            return number;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhoneType() {
            return phoneType;
        }

    }

    /**
     * Static, so callers build it on its own and pass it to the constructor. A null card is stored
     * as given, and Gson's default settings omit null fields from the output.
     */
    public static class CreditCard {
        public CreditCard(String token, String last4) {
            this.token = token;
            this.last4 = last4;
        }

        @Expose
        @SerializedName("token")
        private String token;

        @Expose
        @SerializedName("last4")
        private String last4;

        public String getToken() {
            return token;
        }

        public String getLast4() {
            return last4;
        }

    }

}
