/*
 * Declares the Retrofit endpoints of the tab service and the JSON bodies they send. Each method
 * only builds a Call, and nothing goes over the network until the caller executes or enqueues it.
 * The response is then converted into the model types. Tab reads, reward redemption and payment
 * take a tab number as a path segment. Receipts are fetched in pages, and payment methods are
 * listed, added, updated, made default or deleted. Each field of the nested request classes names
 * its own Gson key, so renaming a Java field leaves the JSON key unchanged.
 */
package com.pribevel.sdk.services.tab;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.tab.model.ClientToken;
import com.pribevel.sdk.services.tab.model.PaymentReceipt;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.sdk.services.tab.responses.GetPaymentMethodsResponse;
import com.pribevel.sdk.services.tab.responses.GetReceiptResponse;
import com.pribevel.sdk.services.tab.responses.SimulateAccrualAndRedemptionResponse;
import com.pribevel.sdk.services.tab.responses.TransactionsPage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface DataApi {
    /**
     * The tab number is inserted into the path, and Retrofit URL-encodes it as a path segment.
     */
    @GET("/tab/{tabNumber}")
    Call<Tab> getTab(@Path("tabNumber") String tabNumber);

    /**
     * Sends the reward amount to apply and returns the updated tab. The body carries both amounts
     * in cents.
     */
    @POST("/tab/{tabNumber}/table")
    Call<Tab> redeem(@Path("tabNumber") String tabNumber, @Body RedeemRewardsRequest body);

    /**
     * PayRequest extends RedeemRewardsRequest, and Gson writes inherited fields too. The JSON
     * therefore holds both reward amounts plus the tip fields and the nonce.
     */
    @POST("/tab/{tabNumber}/mobile")
    Call<PaymentReceipt> pay(@Path("tabNumber") String tabNumber, @Body PayRequest body);

    /**
     * Unlike getTab and redeem, this call carries the tab number in the body rather than in the
     * path.
     */
    @POST("/simulateAccrualAndRedemption")
    Call<SimulateAccrualAndRedemptionResponse> simulateAccrualAndRedemption(@Body SimulateAccrualAndRedemptionRequest body);

    /**
     * Both paging values are primitive ints, so they are always sent, including 0.
     */
    @GET("/receipts")
    Call<TransactionsPage> getTransactions(@Query("page") int page,
                                           @Query("size") int size);

    @GET("/receipts/{guid}")
    Call<GetReceiptResponse> getReceipt(@Path("guid") String guid);

    @GET("/payment/methods")
    Call<GetPaymentMethodsResponse> getPaymentMethods();

    @GET("/payment/client/token")
    Call<ClientToken> getPaymentToken();

    /**
     * This path and the next lack a leading slash, so they resolve against the base URL's path.
     * Paths starting with a slash replace that path instead.
     */
    @POST("payment/methods")
    Call<Void> addPaymentMethod(@Body AddPaymentMethodRequest body);

    @POST("payment/methods/default")
    Call<Void> setDefaultPaymentMethod(@Body SetDefaultPaymentMethodRequest body);

    /**
     * With Call<Void> no response body is read, so only the status shows whether the update
     * succeeded.
     */
    @PATCH("/payment/methods/{id}")
    Call<Void> updatePaymentMethod(@Path("id") String id, @Body UpdatePaymentMethodRequest body);

    @DELETE("/payment/methods/{id}")
    Call<Void> deletePaymentMethod(@Path("id") String id);

    /**
     * Reward amounts in integer cents. As a member of an interface it is implicitly public and
     * static, so it needs no enclosing instance. It is also the base of PayRequest, so a field
     * added here also appears in payment bodies.
     */
    class RedeemRewardsRequest {
        @Expose
        @SerializedName("rewardDollarsInCentsToUse")
        private int rewardDollarsInCentsToUse;

        @Expose
        @SerializedName("availableDollarsInCents")
        private int availableDollarsInCents;

        /**
         * Dollars are scaled by 100 and rounded to the nearest cent, e.g. 1.15f becomes 115.
         */
        public RedeemRewardsRequest(float rewardDollars, float availableDollars) {
            // Math.round on a float rounds halves upward: 0.125f gives 12.5 and then 13, while
            // -0.125f gives -12.5 and then -12.
            this.rewardDollarsInCentsToUse = Math.round(rewardDollars * 100);
            this.availableDollarsInCents = Math.round(availableDollars * 100);
        }

        /**
         * Takes amounts already in cents and stores them unchanged, with no range check.
         */
        public RedeemRewardsRequest(int rewardDollarsInCentsToUse, int availableDollarsInCents) {
            this.rewardDollarsInCentsToUse = rewardDollarsInCentsToUse;
            this.availableDollarsInCents = availableDollarsInCents;
        }

        public int getRewardDollarsInCentsToUse() {
            return rewardDollarsInCentsToUse;
        }

        public int getAvailableDollarsInCents() {
            return availableDollarsInCents;
        }
    }

    /**
     * The tip is sent both as cents and as a percentage. The caller passes each one, and nothing
     * here relates the two.
     */
    class PayRequest extends RedeemRewardsRequest {
        @Expose
        @SerializedName("tipAmountInCents")
        private int tipAmountInCents;

        @Expose
        @SerializedName("tipPercentage")
        private int tipPercentage;

        /**
         * Sent under the key "nonce" even though the Java field is named googlePayNonce.
         */
        @Expose
        @SerializedName("nonce")
        private String googlePayNonce;

        public PayRequest(int rewardDollarsInCentsToUse, int availableDollarsInCents,
                          int tipAmountInCents,
                          int tipPercentage,
                          String googlePayNonce) {
            super(rewardDollarsInCentsToUse, availableDollarsInCents);
            this.tipAmountInCents = tipAmountInCents;
            this.tipPercentage = tipPercentage;
            this.googlePayNonce = googlePayNonce;
        }

        public int getTipAmountInCents() {
            return tipAmountInCents;
        }

        public int getTipPercentage() {
            return tipPercentage;
        }

        public String getGooglePayNonce() {
            return googlePayNonce;
        }
    }

    /**
     * Holds the reward cents but not the available amount that RedeemRewardsRequest carries.
     */
    class SimulateAccrualAndRedemptionRequest {
        @Expose
        @SerializedName("tabNumber")
        private String tabNumber;

        @Expose
        @SerializedName("rewardDollarsInCentsToUse")
        private int rewardDollarsInCentsToUse;

        public SimulateAccrualAndRedemptionRequest(String tabNumber, int rewardDollarsInCentsToUse) {
            this.tabNumber = tabNumber;
            this.rewardDollarsInCentsToUse = rewardDollarsInCentsToUse;
        }

        public String getTabNumber() {
            return tabNumber;
        }

        public int getRewardDollarsInCentsToUse() {
            return rewardDollarsInCentsToUse;
        }
    }

    /**
     * setDefault starts true and no constructor or setter changes it, so every added method is
     * sent with "default": true.
     */
    class AddPaymentMethodRequest {
        @Expose
        @SerializedName("default")
        private boolean setDefault = true;

        /**
         * Sent as "clientNonce", the same key UpdatePaymentMethodRequest uses.
         */
        @Expose
        @SerializedName("clientNonce")
        private String token;

        public AddPaymentMethodRequest(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * Identifies the stored payment method to make default by its id.
     */
    class SetDefaultPaymentMethodRequest {
        @Expose
        @SerializedName("id")
        private String id;

        public SetDefaultPaymentMethodRequest(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Unlike in AddPaymentMethodRequest, the default flag comes from the caller, so passing false
     * sends "default": false.
     */
    class UpdatePaymentMethodRequest {
        @Expose
        @SerializedName("clientNonce")
        private String token;

        @Expose
        @SerializedName("default")
        private boolean setDefault;

        public UpdatePaymentMethodRequest(String token, boolean isDefault) {
            this.token = token;
            setDefault = isDefault;
        }

        public String getToken() {
            return token;
        }

        public boolean isSetDefault() {
            return setDefault;
        }
    }

    /**
     * Six string fields, each sent under a key equal to its Java name.
     */
    class TabFlowWebpageContentRequest {
        @Expose
        @SerializedName("token")
        private String token;
        @Expose
        @SerializedName("memberId")
        private String memberId;
        @Expose
        @SerializedName("firstName")
        private String firstName;
        @Expose
        @SerializedName("lastName")
        private String lastName;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("email")
        private String email;

        public TabFlowWebpageContentRequest(String token, String memberId, String firstName, String lastName, String phone, String email) {
            this.token = token;
            this.memberId = memberId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.phone = phone;
            this.email = email;
        }

        public String getToken() {
            return token;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }
    }
}
