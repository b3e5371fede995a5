/*
 * Declares the Retrofit calls to the regions service. One call fetches region definitions for a
 * merchant and card, and the other posts an enter or exit event for a region. RegionEvent is the
 * request body, which Gson serializes under the names in its SerializedName annotations. It
 * combines the client credentials and merchant id from a PaytronixConfig with the caller's token
 * and card number.
 */
package com.pribevel.sdk.services.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.config.PaytronixConfig;
import com.pribevel.sdk.services.location.model.RegionIdentity;
import com.pribevel.sdk.services.location.responses.RegionDefinitions;
import com.pribevel.sdk.services.location.responses.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface to Paytronix regions API
 */
interface GeofencingApi {
    /**
     * The authentication=oauth part is fixed in the path. access_token, merchantId and
     * printedCardNumber are appended to it as further query parameters.
     */
    @GET("regionevent/regionDefinitions.json?authentication=oauth")
    Call<RegionDefinitions> getRegions(@Query("access_token") String accessToken, @Query("merchantId") int merchantId,
                                       @Query("printedCardNumber") String printedCardNumber);

    @POST("regionevent/regionEvent.json")
    Call<Response> postEvent(@Body RegionEvent event);

    /**
     * Model class to represent a region event request
     */
    class RegionEvent {
        /**
         * Always oauth, the same mode the GET request passes in its query string.
         */
        @Expose
        @SerializedName("authentication")
        private String authentication = "oauth";

        @Expose
        @SerializedName("client_id")
        private String clientId;

        @Expose
        @SerializedName("client_secret")
        private String clientSecret;

        @Expose
        @SerializedName("merchantId")
        private int merchantId;

        @Expose
        @SerializedName("access_token")
        private String accessToken;

        @Expose
        @SerializedName("printedCardNumber")
        private String printedCardNumber;

        @Expose
        @SerializedName("region")
        private RegionIdentity region;

        @Expose
        @SerializedName("regionEventType")
        private String regionEventType;

        /**
         * Takes the client id and secret from the config's credential username and password. If
         * getCredentials() returns null, this throws NullPointerException before any field is set.
         */
        public RegionEvent(PaytronixConfig paytronixConfig, String accessToken, String printedCardNumber, RegionIdentity region, Type eventType) {
            this.clientId = paytronixConfig.getCredentials().getUsername();
            this.clientSecret = paytronixConfig.getCredentials().getPassword();

            this.merchantId = paytronixConfig.getMerchantId();
            this.accessToken = accessToken;

            this.printedCardNumber = printedCardNumber;

            this.region = region;
            // Stores the enum constant name, ENTER or EXIT. A null type becomes the string null.
            this.regionEventType = String.valueOf(eventType);
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getPrintedCardNumber() {
            return printedCardNumber;
        }

        public RegionIdentity getRegion() {
            return region;
        }

        public String getRegionEventType() {
            return regionEventType;
        }

        public enum Type {
            ENTER,
            EXIT
        }
    }
}
