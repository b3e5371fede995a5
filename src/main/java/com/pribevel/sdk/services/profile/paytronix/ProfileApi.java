/*
 * Declares a Retrofit interface whose methods map to remote JSON endpoints for guest tokens,
 * authorization grants, user and account lookups, enrollment, password recovery and reset,
 * check-in, transaction history, store lists and profile edits, together with the request body
 * classes its POST methods send. Most bodies extend AuthRequest, which copies the client id,
 * client secret and merchant id from PaytronixConfig when it is built and carries an
 * authentication mode: "anonymous" by default, "oauth" for calls that carry a user's access token.
 * Subclass constructors fill the nested field maps, so a body must be fully constructed before its
 * Call is executed. GET methods send the access token and merchant id as query parameters instead
 * of a body.
 */
package com.pribevel.sdk.services.profile.paytronix;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.PhoneUtils;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.config.PaytronixConfig;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthGrant;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.sdk.services.profile.paytronix.model.AuthToken;
import com.pribevel.sdk.services.profile.paytronix.model.CheckInCode;
import com.pribevel.sdk.services.profile.paytronix.model.Store;
import com.pribevel.sdk.services.profile.paytronix.model.UserInfo;
import com.pribevel.sdk.services.profile.paytronix.responses.CommonEnrollmentServiceResponse;
import com.pribevel.sdk.services.profile.paytronix.responses.PasswordRecoveryResponse;
import com.pribevel.sdk.services.profile.paytronix.responses.Response;
import com.pribevel.sdk.services.profile.paytronix.responses.StoresResponse;
import com.pribevel.sdk.services.profile.paytronix.responses.TransactionsHistoryResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Private API to make HTTP calls to Paytronix
 */
interface ProfileApi {
    /**
     * Which grant the server sees depends on which AuthTokenRequest constructor built the body:
     * password, external fieldset or refresh token.
     */
    @POST("oauth/requestGuestToken.json")
    Call<AuthToken> requestAuthToken(@Body AuthTokenRequest request);

    /**
     * Exchanges an existing access token for an authorization code; the body always uses "oauth"
     * authentication and response_type "code".
     */
    @POST("oauth/requestAuthorizationGrant.json")
    Call<AuthGrant> requestAuthGrant(@Body AuthGrantRequest request);

    @GET("guest/userInformation.json?authentication=oauth")
    Call<UserInfo> getUserInfo(@Query("access_token") String accessToken,
                               @Query("merchantId") int merchantId,
                               @Query("username") String username);

    /**
     * Same lookup as getUserInfo but keyed by the printed card number instead of the username.
     */
    @GET("guest/userInformationByPrintedCardNumber.json?authentication=oauth")
    Call<UserInfo> getUserInfoByPrintedCardNumber(@Query("access_token") String accessToken,
                                                  @Query("merchantId") int merchantId,
                                                  @Query("printedCardNumber") String printedCardNumber);

    /**
     * Account lookup by numeric account id, using the same token and merchant query pair as the
     * user lookups.
     */
    @GET("guest/accountInformationById.json?authentication=oauth")
    Call<AccountInfo> getAccountInfo(@Query("access_token") String accessToken,
                                     @Query("merchantId") int merchantId,
                                     @Query("accountId") int accountId);

    /**
     * Creates and registers the account in one call; the body asks the server to reject duplicates
     * of email and externalAccountIdentifier.
     */
    @POST("enrollment/createAndRegister.json")
    Call<CommonEnrollmentServiceResponse> registerUser(@Body RegistrationRequest request);

    /**
     * Anonymous call that only needs the merchant id and email; the server-issued code is what
     * resetPassword later sends back.
     */
    @POST("guestmanagement/generateAndSendGuestResetPasswordCode.json")
    Call<PasswordRecoveryResponse> recoverPassword(@Body PasswordRecoveryRequest request);

    @POST("guestmanagement/resetGuestPassword.json")
    Call<Response> resetPassword(@Body PasswordResetRequest request);

    /**
     * The body's check-in timestamp is taken when the CheckInRequest is constructed, not when this
     * call runs.
     */
    @POST("checkin/checkinAccount.json")
    Call<CheckInCode> checkIn(@Body CheckInRequest request);

    /**
     * The fixed query limits results to balance-affecting transactions and caps them at 1000;
     * dateStart and dateEnd are passed through exactly as the caller formats them.
     */
    @GET("guest/transactionHistory.json?authentication=oauth&limitToBalanceAffectingTransactions=true&excludeNonBalanceAffectingIdentifyCustomerTransactions=true&maxNumberOfResults=1000")
    Call<TransactionsHistoryResponse> getTransactionHistoryByPrintedCardNumber(@Query("access_token") String accessToken,
                                                                               @Query("merchantId") int merchantId,
                                                                               @Query("printedCardNumber") String printedCardNumber,
                                                                               @Query("dateStart") String dateStart,
                                                                               @Query("dateEnd") String dateEnd);

    /**
     * Store lists need no access token, only the merchant id and the store group code.
     */
    @GET("store/storesByStoreGroup.json")
    Call<StoresResponse> getStores(@Query("merchantId") int merchantId, @Query("storeGroupCode") int storeGroupCode);

    /**
     * updateContactInfo and updateNewsletterSubscription hit the same editUser endpoint and differ
     * only in which user fields their bodies set.
     */
    @POST("enrollment/editUser.json")
    Call<Response> updateContactInfo(@Body ContactInfoUpdateRequest request);

    @POST("enrollment/editUser.json")
    Call<Response> updateNewsletterSubscription(@Body NewsletterSubscriptionRequest request);

    /**
     * Account-level edit, keyed by printed card number rather than username.
     */
    @POST("enrollment/editAccount.json")
    Call<Response> updatePerks(@Body PerksUpdateRequest request);

    /**
     * Registers a push identifier as an external account through an "add" operation.
     */
    @POST("enrollment/editExternalAccounts.json")
    Call<Response> updatePushNotificationInfo(@Body PushNotificationInfoUpdateRequest request);


    /**
     * Base for most request bodies: the client credentials and merchant id come from the config,
     * not from the user, so every subclass authenticates the app as well as any user token it
     * carries.
     */
    abstract class AuthRequest {
        /**
         * Values set in this file are "anonymous" (the default) and "oauth" (requests carrying a
         * user access token).
         */
        @Expose
        @SerializedName("authentication")
        private String authentication;

        /**
         * Taken from the config's Credentials username; PushNotificationInfoUpdateRequest reuses
         * the same value as its integration name.
         */
        @Expose
        @SerializedName("client_id")
        private String clientId;

        @Expose
        @SerializedName("client_secret")
        private String clientSecret;

        @Expose
        @SerializedName("merchantId")
        private int merchantId;

        /**
         * Anonymous constructor, used by token and registration requests where the user has no
         * access token yet.
         */
        public AuthRequest(PaytronixConfig paytronixConfig) {
            this(paytronixConfig, "anonymous");
        }

        /**
         * Values are copied once here, so changing the config later does not affect a request that
         * was already built.
         */
        public AuthRequest(PaytronixConfig paytronixConfig, String authentication) {
            clientId = paytronixConfig.getCredentials().getUsername();
            clientSecret = paytronixConfig.getCredentials().getPassword();
            merchantId = paytronixConfig.getMerchantId();

            this.authentication = authentication;
        }

        /**
         * Shared by registration and contact updates to send birthdays as yyyy-MM-dd with US
         * locale; the 5th of March 1990 becomes "1990-03-05". A null date or a formatting
         * exception logs a warning under the tag RegistrationRequest and returns null, which the
         * caller then stores as the dateOfBirth value. A new formatter is built per call because
         * SimpleDateFormat is not thread-safe.
         */
        protected String formatBirthdayDate(Date registeredDate) {
            try {
                if (registeredDate != null) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    return format.format(registeredDate);
                }
                Log.w("RegistrationRequest", "no date provided");
            } catch (Exception ex) {
                Log.w("RegistrationRequest", ex.getMessage(), ex);
            }

            return null;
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
    }

    /**
     * Token request body with three grant styles chosen by constructor: username and password, an
     * external profile's id and token, or a refresh token.
     */
    class AuthTokenRequest extends AuthRequest {
        /**
         * The initial value is overwritten by all three constructors, so it never reaches the
         * server unchanged.
         */
        @Expose
        @SerializedName("grant_type")
        private String grant_type = "refresh_token";

        /**
         * The scope is the same for all three grant styles and is never changed after
         * construction.
         */
        @Expose
        @SerializedName("scope")
        private String scope = "account_read account_write user_read user_write region_event_post";

        /**
         * Only the AuthProfile constructor puts entries here; the other grants send an empty
         * object.
         */
        @Expose
        @SerializedName("fields")
        private Map<String, Object> fields = new HashMap<>();

        @Expose
        @SerializedName("cardTemplateCode")
        private int cardTemplateCode;

        /**
         * username and password stay null unless the Credentials constructor is used; with Gson's
         * default settings null fields are left out of the JSON.
         */
        @Expose
        @SerializedName("username")
        private String username;

        @Expose
        @SerializedName("password")
        private String password;

        @Expose
        @SerializedName("refresh_token")
        private String refreshToken;

        /**
         * Password grant: the user's own credentials go in username/password, separate from the
         * client credentials set by the base class.
         */
        public AuthTokenRequest(PaytronixConfig paytronixConfig, Credentials credentials) {
            super(paytronixConfig);
            cardTemplateCode = paytronixConfig.getCardTemplateCode();
            grant_type = "password";
            username = credentials.getUsername();
            password = credentials.getPassword();
        }

        /**
         * Fieldset grant: identifies the user by the external profile id, the integration code
         * from getFacebookIntegration and the external access token, with no password.
         */
        public AuthTokenRequest(PaytronixConfig paytronixConfig, AuthProfile profileInfo) {
            super(paytronixConfig);
            cardTemplateCode = paytronixConfig.getCardTemplateCode();
            grant_type = "http://paytronix.com/oauth/fieldset";
            getFields().put("externalAccountCode", profileInfo.getId());
            getFields().put("externalIdentifier", paytronixConfig.getFacebookIntegration());
            getFields().put("externalAccessToken", profileInfo.getToken());
        }

        /**
         * Refresh grant: only the refresh token is added; username, password and fields stay
         * unset.
         */
        public AuthTokenRequest(PaytronixConfig paytronixConfig, String refreshToken) {
            super(paytronixConfig);
            cardTemplateCode = paytronixConfig.getCardTemplateCode();
            grant_type = "refresh_token";
            this.refreshToken = refreshToken;
        }

        public int getCardTemplateCode() {
            return cardTemplateCode;
        }

        public String getGrant_type() {
            return grant_type;
        }

        public String getScope() {
            return scope;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Returns the live map, which the AuthProfile constructor writes into directly.
         */
        public Map<String, Object> getFields() {
            return fields;
        }
    }

    /**
     * Body for requesting an authorization code on behalf of a logged-in user; scope is supplied
     * by the subclasses below.
     */
    class AuthGrantRequest extends AuthRequest {
        @Expose
        @SerializedName("response_type")
        private String response_type = "code";

        @Expose
        @SerializedName("thirdPartyIntegration")
        private String thirdPartyIntegration;

        @Expose
        @SerializedName("username")
        private String username;

        @Expose
        @SerializedName("access_token")
        private String accessToken;

        @Expose
        @SerializedName("scope")
        private String scope;

        /**
         * The user's access token and username travel in the body, and authentication is forced to
         * "oauth".
         */
        public AuthGrantRequest(PaytronixConfig paytronixConfig,
                                String thirdPartyIntegration,
                                String username,
                                String accessToken,
                                String scope) {
            super(paytronixConfig, "oauth");
            this.thirdPartyIntegration = thirdPartyIntegration;
            this.username = username;
            this.accessToken = accessToken;
            this.scope = scope;
        }

        public String getThirdPartyIntegration() {
            return thirdPartyIntegration;
        }

        public String getScope() {
            return scope;
        }

        public String getResponseType() {
            return response_type;
        }

        public String getUsername() {
            return username;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

    /**
     * Grants the full read and write scope over account and user data.
     */
    class TabAuthGrantRequest extends AuthGrantRequest {
        public TabAuthGrantRequest(PaytronixConfig paytronixConfig, String thirdPartyIntegration, String username, String accessToken) {
            super(paytronixConfig, thirdPartyIntegration, username, accessToken, "account_read account_write user_read user_write");
        }
    }

    /**
     * Grants read-only scope over account and user data.
     */
    class TaoAuxAuthGrantRequest extends AuthGrantRequest {
        public TaoAuxAuthGrantRequest(PaytronixConfig paytronixConfig, String thirdPartyIntegration, String username, String accessToken) {
            super(paytronixConfig, thirdPartyIntegration, username, accessToken, "account_read user_read");
        }
    }

    /**
     * One linked external identity as the server expects it; the two-argument constructor leaves
     * appIdentifier null.
     */
    class ExternalAccount {
        @Expose
        @SerializedName("integration")
        private String integration;

        @Expose
        @SerializedName("accountCode")
        private String accountCode;

        @Expose
        @SerializedName("appIdentifier")
        private String appIdentifier;

        public ExternalAccount(String integration, String accountCode) {
            this(integration, accountCode, null);
        }

        public ExternalAccount(String integration, String accountCode, String appIdentifier) {
            this.integration = integration;
            this.accountCode = accountCode;
            this.appIdentifier = appIdentifier;
        }

        public String getIntegration() {
            return integration;
        }

        public String getAccountCode() {
            return accountCode;
        }

        public String getAppIdentifier() {
            return appIdentifier;
        }
    }


    /**
     * Registration body that builds user and account field maps from an AuthProfile; how the user
     * later logs in depends on the profile's provider.
     */
    class RegistrationRequest extends AuthRequest {
        @Expose
        @SerializedName("cardTemplateCode")
        private int cardTemplateCode;

        @Expose
        @SerializedName("activationStoreCode")
        private String activationStoreCode;

        /**
         * Registration fails on the server if another user already has the same email or external
         * account identifier.
         */
        @Expose
        @SerializedName("enforceUniqueFields")
        private String[] enforceUniqueFields = new String[]{"email", "externalAccountIdentifier"};

        /**
         * User fields are sent with style "strings" (every value as text), while account fields
         * use style "typed".
         */
        @Expose
        @SerializedName("setUserFields")
        private Map<String, Object> userFields = new HashMap<>();

        @Expose
        @SerializedName("setAccountFields")
        private Map<String, Object> accountFields = new HashMap<>();

        public RegistrationRequest(
                PaytronixConfig config,
                AuthProfile profile) {
            super(config);
            cardTemplateCode = config.getCardTemplateCode();
            activationStoreCode = config.getActivationStoreCode();

            userFields.put("style", "strings");
            userFields.put("firstName", profile.getFirstName());
            userFields.put("lastName", profile.getLastName());
            userFields.put("email", profile.getEmail());
            // getPhone() must not be null. For a US country code the E.164 number goes through
            // PhoneUtils.toSuffix with 10; any other country code sends an empty phone string.
            userFields.put("phone", PhoneCountryCode.us().equals(profile.getPhone().getCode()) ? PhoneUtils.toSuffix(profile.getPhone().getE164(), 10) : "");
            userFields.put("stateProvince", profile.getState());
            // May store null if the birthday is missing or cannot be formatted.
            userFields.put("dateOfBirth", formatBirthdayDate(profile.getBirthday()));
            // Sent as the text "true" or "false" to match the "strings" style.
            userFields.put("optIn", String.valueOf(profile.isJoinNewsletter()));


            // The referral code goes into the generic custom2 slot, and only when one is present.
            if (!TextUtils.isEmpty(profile.getReferralCode())) {
                userFields.put("custom2", profile.getReferralCode());
            }

            // getProvider() must not be null or the switch throws. TAO users log in with their own
            // username and password; FACEBOOK users get their email as username and an external
            // account linking the profile id to the configured integration. Any other provider
            // sets neither username nor password.
            switch (profile.getProvider()) {
                case TAO:
                    userFields.put("username", profile.getCredentials().getUsername());
                    userFields.put("password", profile.getCredentials().getPassword());
                    break;
                case FACEBOOK:
                    userFields.put("username", profile.getEmail());
                    accountFields.put("externalAccounts", Arrays.asList(new ExternalAccount(config.getFacebookIntegration(), profile.getId())));
                    break;
            }

            // Put after the switch, which only adds other keys to this map, so style is always
            // present.
            accountFields.put("style", "typed");

            // The favorite store is sent as a one-element list holding a Store built from the
            // configured code and an empty second value.
            if (!TextUtils.isEmpty(config.getFavoriteStore())) {
                accountFields.put("favoriteStore", Arrays.asList(new Store(config.getFavoriteStore(), "")));
            }
        }

        public int getCardTemplateCode() {
            return cardTemplateCode;
        }

        public String getActivationStoreCode() {
            return activationStoreCode;
        }

        public String[] getEnforceUniqueFields() {
            return enforceUniqueFields;
        }

        public Map<String, Object> getUserFields() {
            return userFields;
        }

        public Map<String, Object> getAccountFields() {
            return accountFields;
        }
    }

    /**
     * Base for editUser bodies that identify the user by access token plus username; subclasses
     * only add keys to setUserFields.
     */
    abstract class ProfileUpdateRequest extends AuthRequest {
        public ProfileUpdateRequest(PaytronixConfig paytronixConfig,
                                    String accessToken,
                                    String username) {
            super(paytronixConfig, "oauth");
            this.accessToken = accessToken;
            this.username = username;
            // Field initializers run after super() and before this line, so userFields already
            // exists here even though it is declared below.
            userFields.put("style", "strings");
        }

        @Expose
        @SerializedName("access_token")
        private String accessToken;

        @Expose
        @SerializedName("username")
        private String username;

        @Expose
        @SerializedName("setUserFields")
        private Map<String, Object> userFields = new HashMap<>();

        public String getAccessToken() {
            return accessToken;
        }

        public String getUsername() {
            return username;
        }

        public Map<String, Object> getUserFields() {
            return userFields;
        }
    }

    /**
     * Sends only the values the caller supplied: empty strings and null objects are skipped, so
     * those fields stay unchanged on the server. The printed card number argument is not put into
     * the body.
     */
    class ContactInfoUpdateRequest extends ProfileUpdateRequest {
        public ContactInfoUpdateRequest(PaytronixConfig paytronixConfig, String accessToken, String curUsername, String printedCardNumber, String fName, String lName, String email, String phone, String state, Date birthDate, Boolean optIn, String referralCode) {
            super(paytronixConfig, accessToken, curUsername);
            if (!TextUtils.isEmpty(fName)) {
                getUserFields().put("firstName", fName);
            }
            if (!TextUtils.isEmpty(lName)) {
                getUserFields().put("lastName", lName);
            }

            // If an email is given, curUsername must be non-null. A new username is sent only when
            // the email differs from the current username by more than letter case, while email
            // itself is always sent.
            if (!TextUtils.isEmpty(email)) {
                // do not send username if it is not changed
                if (!curUsername.equalsIgnoreCase(email)) {
                    getUserFields().put("username", email);
                }
                getUserFields().put("email", email);
            }

            if (!TextUtils.isEmpty(phone)) {
                getUserFields().put("phone", phone);
            }

            // Unlike the other fields, stateProvince is always put, so a null state becomes a null
            // value in the map.
            getUserFields().put("stateProvince", state);

            if (birthDate != null) {
                getUserFields().put("dateOfBirth", formatBirthdayDate(birthDate));
            }

            // A null Boolean means leave the newsletter setting unchanged; true or false is sent
            // as text.
            if (optIn != null) {
                getUserFields().put("optIn", String.valueOf(optIn));
            }

            if (!TextUtils.isEmpty(referralCode)) {
                getUserFields().put("custom2", referralCode);
            }
        }
    }

    /**
     * Sends only optIn, so every other user field is left as it is.
     */
    class NewsletterSubscriptionRequest extends ProfileUpdateRequest {
        public NewsletterSubscriptionRequest(PaytronixConfig paytronixConfig,
                                             String accessToken,
                                             String username,
                                             boolean subscribe) {
            super(paytronixConfig, accessToken, username);
            getUserFields().put("optIn", String.valueOf(subscribe));
        }
    }

    /**
     * Base for editAccount bodies, which identify the account by printed card number and send both
     * field maps in "typed" style.
     */
    abstract class AccountInfoUpdateRequest extends AuthRequest {
        public AccountInfoUpdateRequest(PaytronixConfig paytronixConfig,
                                        String accessToken,
                                        String printedCardNumber) {
            super(paytronixConfig, "oauth");
            this.accessToken = accessToken;
            this.printedCardNumber = printedCardNumber;
            userFields.put("style", "typed");
            accountFields.put("style", "typed");
        }

        @Expose
        @SerializedName("access_token")
        private String accessToken;

        @Expose
        @SerializedName("printedCardNumber")
        private String printedCardNumber;

        @Expose
        @SerializedName("enforceUniqueFields")
        private String[] enforceUniqueFields = new String[]{"email", "externalAccountIdentifier"};

        @Expose
        @SerializedName("setUserFields")
        private Map<String, Object> userFields = new HashMap<>();

        @Expose
        @SerializedName("setAccountFields")
        private Map<String, Object> accountFields = new HashMap<>();

        public String getAccessToken() {
            return accessToken;
        }

        public String getPrintedCardNumber() {
            return printedCardNumber;
        }

        public Map<String, Object> getUserFields() {
            return userFields;
        }

        public Map<String, Object> getAccountFields() {
            return accountFields;
        }
    }

    /**
     * Each perk id becomes an AccountInfo.Perk with an empty second value; for the set {3, 7} the
     * list holds two Perk entries. When Util.isEmpty reports no perks, an empty list is still sent
     * under "perks".
     */
    class PerksUpdateRequest extends AccountInfoUpdateRequest {
        public PerksUpdateRequest(PaytronixConfig paytronixConfig, String accessToken, String printedCardNumber, Set<Integer> perks) {
            super(paytronixConfig, accessToken, printedCardNumber);
            List<Object> favHotelsList = new ArrayList<>();

            if (!Util.isEmpty(perks)) {
                for (Integer favoriteHotel : perks) {
                    AccountInfo.Perk favHotel = new AccountInfo.Perk(favoriteHotel, "");
                    favHotelsList.add(favHotel);
                }
            }
            getAccountFields().put("perks", favHotelsList);
        }
    }

    /**
     * Adds one external account in which the integration is the client id from the config, the
     * account code is the push identifier and the app identifier distinguishes the app.
     */
    class PushNotificationInfoUpdateRequest extends AuthRequest {

        public PushNotificationInfoUpdateRequest(PaytronixConfig paytronixConfig, String accessToken, String printedCardNumber, String pushIdentifier, String appIdentifier) {
            super(paytronixConfig, "oauth");
            this.accessToken = accessToken;
            this.printedCardNumber = printedCardNumber;
            // The list is created by its field initializer before this constructor body runs, so
            // adding to it here is valid.
            externalAccounts.add(new ExternalAccount(paytronixConfig.getCredentials().getUsername(), pushIdentifier, appIdentifier));
        }

        @Expose
        @SerializedName("operation")
        private String operation = "add";

        @Expose
        @SerializedName("externalAccounts")
        private List<ExternalAccount> externalAccounts = new ArrayList<>();

        @Expose
        @SerializedName("access_token")
        private String accessToken;

        @Expose
        @SerializedName("printedCardNumber")
        private String printedCardNumber;

        public String getOperation() {
            return operation;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getPrintedCardNumber() {
            return printedCardNumber;
        }

        public List<ExternalAccount> getExternalAccounts() {
            return externalAccounts;
        }
    }

    /**
     * Unlike AuthRequest subclasses, this body has no client id or secret: only anonymous
     * authentication, the merchant id and the email.
     */
    class PasswordRecoveryRequest {
        @Expose
        @SerializedName("authentication")
        private String authentication;

        @Expose
        @SerializedName("merchantId")
        private int merchantId;

        @Expose
        @SerializedName("email")
        private String email;

        public PasswordRecoveryRequest(PaytronixConfig paytronixConfig, String email) {
            this.authentication = "anonymous";
            this.merchantId = paytronixConfig.getMerchantId();
            this.email = email;
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getEmail() {
            return email;
        }

        public int getMerchantId() {
            return merchantId;
        }
    }

    /**
     * Uses "b2b" authentication and carries the code obtained through recoverPassword together
     * with the new password.
     */
    class PasswordResetRequest {
        @Expose
        @SerializedName("authentication")
        private String authentication;

        @Expose
        @SerializedName("merchantId")
        private int merchantId;

        @Expose
        @SerializedName("resetPasswordCode")
        private String resetPasswordCode;

        @Expose
        @SerializedName("newPassword")
        private String newPassword;

        public PasswordResetRequest(PaytronixConfig paytronixConfig, String code, String newPassword) {
            this.authentication = "b2b";
            this.merchantId = paytronixConfig.getMerchantId();
            this.resetPasswordCode = code;
            this.newPassword = newPassword;
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getResetPasswordCode() {
            return resetPasswordCode;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public int getMerchantId() {
            return merchantId;
        }
    }

    /**
     * Check-in body: the user token is sent under the key "accessToken", and the card is nested in
     * an account object.
     */
    class CheckInRequest extends AuthRequest {
        @Expose
        @SerializedName("accessToken")
        private String accessToken;

        @Expose
        @SerializedName("storeCode")
        private String storeCode;

        @Expose
        @SerializedName("checkinTime")
        private String checkinTime;

        @Expose
        @SerializedName("account")
        private Map<String, Object> account = new HashMap<>();

        public CheckInRequest(PaytronixConfig paytronixConfig,
                              String accessToken,
                              String cardNumber,
                              String storeCode) {
            super(paytronixConfig, "oauth");
            this.accessToken = accessToken;
            this.storeCode = storeCode;

            // The timestamp uses the device clock and its time zone, printed as date, 24-hour time
            // and a numeric offset such as -0500, so the request should be built just before it is
            // sent.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
            this.checkinTime = sdf.format(new Date());
            // The card number is the only key in the nested account object.
            this.account.put("printedCardNumber", cardNumber);
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getStoreCode() {
            return storeCode;
        }

        public String getCheckinTime() {
            return checkinTime;
        }

        public Map<String, Object> getAccount() {
            return account;
        }
    }
}
