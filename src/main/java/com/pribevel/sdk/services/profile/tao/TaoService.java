/*
 * Wraps TaoApi so that each operation runs through an executor and reports a Result to a
 * Result.Observer. Every request goes through one OkHttp client, which adds device headers,
 * optional body logging and the configured timeouts, and through a Retrofit call factory that
 * writes the current authGrant into x-auth-token. Each public method logs its arguments, stores
 * its grant, then hands ServiceExecutor a lambda that builds the TaoApi call. Some methods wrap
 * the observer to skip a null one or to unwrap a Count into an Integer, and the rest pass it on
 * unchanged. Failed HTTP replies go through ServiceExecutor.toErrorResult, which picks an error
 * code from the status and the path segments and prefers a message parsed from the reply.
 */
package com.pribevel.sdk.services.profile.tao;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.pribevel.sdk.common.JsonSerializable;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.FullDate;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Executor;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.TaoAuxConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.profile.tao.model.BaseItem;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.sdk.services.profile.tao.model.Location;
import com.pribevel.sdk.services.profile.tao.model.ReferralCode;
import com.pribevel.sdk.services.profile.tao.model.Reservation;
import com.pribevel.sdk.services.profile.tao.model.TaoUser;
import com.pribevel.sdk.services.profile.tao.model.TicketInfo;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Async wrapper over TaoApi. Every public method stores its grant in authGrant before building the
 * call. The call factory reads that field when the call is sent, so each request carries the
 * grant of the method that sent it.
 */
public class TaoService implements Service {

    /**
     * Used both as the log tag and in the isLoggable check that decides whether HTTP bodies are
     * logged.
     */
    private static final String TAG = "TaoService";

    /**
     * Passed to Util.getDeviceId each time the header interceptor runs.
     */
    private Context context;
    private TaoAuxConfig taoAuxConfig;
    private WebConfig webConfig;
    private TaoApi api;
    /**
     * One field shared by all methods of this instance, so it holds whichever grant was stored
     * last.
     */
    private String authGrant;

    /**
     * Timeouts and base URL are read from the configs once, here, so later changes to those
     * objects do not reach an instance that already exists.
     */
    public TaoService(Context context, TaoAuxConfig taoAuxConfig, WebConfig webConfig) {
        this.context = context;
        this.taoAuxConfig = taoAuxConfig;
        this.webConfig = webConfig;

        // Body logging is on only when Android's logging level for the TaoService tag allows
        // DEBUG, and that check is made once, when the service is built.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Log.isLoggable(TAG, Log.DEBUG)
            ? HttpLoggingInterceptor.Level.BODY
            : HttpLoggingInterceptor.Level.NONE);

        // Interceptors run in the order added, so logging shows the extra headers.
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
            .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .addHeader("accept", "application/json")
                .addHeader("x-user-agent", "Android,2.99.1")
                .addHeader("x-device-id", Util.getDeviceId(context))
                .addHeader("x-platform-version", String.valueOf(Build.VERSION.SDK_INT))
                .addHeader("x-device-model", Build.MANUFACTURER + " " + Build.MODEL)
                .method(chain.request().method(), chain.request().body()).build()))
            .addInterceptor(logging)
            .build();

        // Retrofit requires the base URL to end in "/". TaoApi paths have no leading slash and are
        // appended after it. Dates in responses go through the registered deserializers. The
        // grant header is added as each call is sent, before the interceptors. OkHttp rejects a
        // null value, so authGrant must be set, even to an empty string, before any request.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(taoAuxConfig.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapter(Date.class, new BaseItem.DateDeserializer())
                .registerTypeAdapter(FullDate.class, new FullDate.Deserializer())
                .create()))
            .callFactory(request -> client.newCall(request.newBuilder().header("x-auth-token", this.getAuthGrant()).build()))
            .build();

        // Calling methods on this proxy only builds Call objects, and each one is sent later by
        // the executor it is handed to.
        this.api = retrofit.create(TaoApi.class);

    }

    /**
     * Everything is set up in the constructor, so there is no pending state to report.
     */
    @Override
    public boolean isInitialized() {
        return true;
    }

    /**
     * Completes at once with a successful Result, and accepts a null observer.
     */
    @Override
    public void init(Result.Observer<Void> observer) {

        if (observer != null) {
            observer.onComplete(new Result<>(true));
        }

    }

    /**
     * There is nothing to release, because the client and its connections are not closed here.
     */
    @Override
    public void cleanUp() {
    }

    public TaoAuxConfig getTaoAuxConfig() {
        return this.taoAuxConfig;
    }

    /**
     * Read by the Retrofit call factory for each request it creates.
     */
    private String getAuthGrant() {
        return this.authGrant;
    }

    private void setAuthGrant(String authGrant) {
        this.authGrant = authGrant;
    }

    // tickets

    public void getTickets(
        String email,
        String authGrant,
        Result.Observer<List<TicketInfo>> observer) {

        Log.d(TAG, "getTickets: " + email);

        // Stored before the executor is created, so the grant is in place when the call factory
        // reads it.
        this.setAuthGrant(authGrant);

        // The second argument is ServiceExecutor's executeOnCallingThread flag, and each method in
        // this class passes false.
        new ServiceExecutor<>(() -> this.api.getTickets(email), false)
            .execute(new Result.Observer<List<TicketInfo>>() {
                @Override
                public void onComplete(Result<List<TicketInfo>> result) {

                    // A null observer is allowed here, and the result is simply dropped.
                    if (observer == null) {
                        return;
                    }
                    observer.onComplete(result);

                }
            });

    }

    public void getTicketsCount(
        String email,
        String authGrant,
        Result.Observer<Integer> observer) {

        Log.d(TAG, "getTicketsCount: " + email);

        this.setAuthGrant(authGrant);

        new ServiceExecutor<>(() -> this.api.getTicketsCount(email), false)
            .execute(new Result.Observer<TaoApi.Count>() {
                @Override
                public void onComplete(Result<TaoApi.Count> result) {

                    if (observer == null) {
                        return;
                    }
                    // The error has to be rebuilt: a Result of Count cannot go to an Integer
                    // observer, so the error type and description are copied into a new Result.
                    if (!result.isSuccess()) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                        return;
                    }
                    // Unwraps Count, so a reply of {"value": 3} reaches the observer as 3, and a
                    // reply without value gives null.
                    observer.onComplete(new Result<>(true, result.getPayload().getValue()));

                }
            });

    }

    public void untransferAllTickets(
        String email,
        String authGrant,
        Result.Observer<Integer> observer) {

        Log.d(TAG, "untransferAllTickets: " + email);

        this.setAuthGrant(authGrant);

        new ServiceExecutor<>(() -> this.api.untransferAllTickets(email), false)
            .execute(new Result.Observer<TaoApi.Count>() {
                @Override
                public void onComplete(Result<TaoApi.Count> result) {

                    if (observer == null) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                        return;
                    }
                    // Same unwrapping as getTicketsCount: the number from Count is passed on as
                    // the Integer payload.
                    observer.onComplete(new Result<>(true, result.getPayload().getValue()));

                }
            });

    }

    public void discardTicket(
        String ticketId,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "discardTicket: " + ticketId);

        this.setAuthGrant(authGrant);

        // The observer is handed on unwrapped, so there is no null check at this level.
        new ServiceExecutor<>(() -> this.api.discardTicket(ticketId), false)
            .execute(observer);

    }

    public void validateTransferee(
        String phoneNumber,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "validateTransferee: " + phoneNumber);

        this.setAuthGrant(authGrant);

        // A Void reply means success or failure is all the observer learns.
        new ServiceExecutor<>(() -> this.api.validateTransferee(phoneNumber), false)
            .execute(observer);

    }

    public void transferTickets(
        List<String> ticketIds,
        String phoneNumber,
        String authGrant,
        Result.Observer<List<String>> observer) {

        Log.d(TAG, String.format("transferTickets: %s -> %s", ticketIds, phoneNumber));

        this.setAuthGrant(authGrant);

        // The list is copied into a String[], which Retrofit then expands into repeated id[]
        // parameters.
        new ServiceExecutor<>(() -> this.api.transferTickets(ticketIds.toArray(new String[]{}), phoneNumber), false)
            .execute(observer);

    }

    public void logTicketView(
        String email,
        String ticketId,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, String.format("logTicketView(%s,%s)", email, ticketId));

        this.setAuthGrant(authGrant);

        new ServiceExecutor<>(() -> this.api.logTicketView(email, ticketId), false)
            .execute(observer);

    }

    // reservations

    public void getReservations(
        String[] partners,
        String email,
        String phone,
        String authGrant,
        Result.Observer<List<Reservation>> observer) {

        Log.d(TAG, String.format("getReservations(%s,%s,%s)", partners, email, phone));

        this.setAuthGrant(authGrant);

        // partners goes out as one partners[] parameter per array element, and a null email or
        // phone is left out of the URL.
        new ServiceExecutor<>(() -> this.api.getReservations(partners, email, phone), false)
            .execute(new Result.Observer<List<Reservation>>() {
                @Override
                public void onComplete(Result<List<Reservation>> result) {

                    if (observer == null) {
                        return;
                    }
                    observer.onComplete(result);

                }
            });

    }

    public void cancelReservation(
        String partner,
        String venueId,
        String id,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, String.format("cancelReservation(%s,%s,%s)", partner, venueId, id));

        this.setAuthGrant(authGrant);

        // Any null identifier is omitted from the query rather than sent empty.
        new ServiceExecutor<>(() -> this.api.cancelReservation(partner, venueId, id), false)
            .execute(observer);

    }

    // user

    public void updatePushToken(
        String primaryCardNumber,
        String token,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "updatePushToken: " + primaryCardNumber);

        this.setAuthGrant(authGrant);

        // The token travels as the value query parameter of the PATCH.
        new ServiceExecutor<>(() -> this.api.updatePushToken(primaryCardNumber, token), false)
            .execute(observer);

    }

    public void notifyProfileChange(
        String primaryCardNumber,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "notifyProfileChange: " + primaryCardNumber);

        this.setAuthGrant(authGrant);

        // Sent as a PUT with no body, addressed only by the card number in the path.
        new ServiceExecutor<>(() -> this.api.notifyProfileChange(primaryCardNumber), false)
            .execute(observer);

    }

    // gift cards

    public void getGiftCards(
        String email,
        String authGrant,
        Result.Observer<List<GiftCard>> observer) {

        Log.d(TAG, "getGiftCards: " + email);

        this.setAuthGrant(authGrant);

        new ServiceExecutor<>(() -> this.api.getGiftCards(email), false)
            .execute(new Result.Observer<List<GiftCard>>() {
                @Override
                public void onComplete(Result<List<GiftCard>> result) {

                    if (observer == null) {
                        return;
                    }
                    observer.onComplete(result);

                }
            });

    }

    public void getGiftCardBalance(
        GiftCard giftCard,
        String email,
        String authGrant,
        Result.Observer<GiftCard> observer) {

        Log.d(TAG, "getGiftCardBalance: " + giftCard);

        this.setAuthGrant(authGrant);

        // Only the card number is taken from giftCard, and the balance comes back as a separate
        // GiftCard while the argument is not modified here.
        new ServiceExecutor<>(() -> this.api.getGiftCardBalance(giftCard.getNumber(), email), false)
            .execute(new Result.Observer<GiftCard>() {
                @Override
                public void onComplete(Result<GiftCard> result) {

                    if (observer == null) {
                        return;
                    }
                    observer.onComplete(result);

                }
            });

    }

    public void addGiftCard(
        GiftCard giftCard,
        String email,
        String authGrant,
        Result.Observer<GiftCard> observer) {

        Log.d(TAG, "addGiftCard: " + giftCard);

        this.setAuthGrant(authGrant);

        // getNumber and getRegCode supply printedCardNumber and cardRegCode, so both should be set
        // on giftCard before calling.
        new ServiceExecutor<>(() -> this.api.addGiftCard(giftCard.getNumber(), giftCard.getRegCode(), email), false)
            .execute(new Result.Observer<GiftCard>() {
                @Override
                public void onComplete(Result<GiftCard> result) {

                    if (observer == null) {
                        return;
                    }
                    observer.onComplete(result);

                }
            });

    }

    public void removeGiftCard(
        GiftCard giftCard,
        String email,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "removeGiftCard: " + giftCard);

        this.setAuthGrant(authGrant);

        // Keyed by the card number in the path, so giftCard.getNumber() must not be null.
        new ServiceExecutor<>(() -> this.api.removeGiftCard(giftCard.getNumber(), email), false)
            .execute(new Result.Observer<Void>() {
                @Override
                public void onComplete(Result<Void> result) {

                    if (observer == null) {
                        return;
                    }
                    observer.onComplete(result);

                }
            });

    }

    // user

    public void fetchUser(
        String primaryCardNumber,
        String authGrant,
        Result.Observer<TaoUser> observer) {

        Log.d(TAG, "fetchUser: " + primaryCardNumber);

        this.setAuthGrant(authGrant);

        // The card number must be non-null because it fills a path segment.
        new ServiceExecutor<>(() -> this.api.getUser(primaryCardNumber), false)
            .execute(observer);

    }

    public void updateUserPhone(
        String primaryCardNumber,
        PhoneNumber phoneNumber,
        String verificationToken,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "updateUserPhone: " + primaryCardNumber + " / " + phoneNumber);

        this.setAuthGrant(authGrant);

        // Sends the E.164 form and the country code, so phoneNumber and its getCode() must be
        // non-null when the lambda runs.
        new ServiceExecutor<>(() -> this.api.updateUserPhone(primaryCardNumber, phoneNumber.getE164(), phoneNumber.getCode().getCountryCode(), verificationToken), false)
            .execute(observer);

    }

    public void updateUserImage(
        String primaryCardNumber,
        String image,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "updateUserImage: " + primaryCardNumber);

        this.setAuthGrant(authGrant);

        // The image string is wrapped in PatchValue and sent as the JSON body.
        new ServiceExecutor<>(() -> this.api.updateUserImage(primaryCardNumber, new TaoApi.PatchValue(image)), false)
            .execute(observer);

    }

    public void updateUserProfile(
        String primaryCardNumber,
        PhoneNumber phoneNumber,
        String verificationToken,
        String imageUrl,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "updateUserProfile: " + primaryCardNumber + " / " + phoneNumber + " / " + imageUrl);

        this.setAuthGrant(authGrant);

        // phoneNumber is always dereferenced, so the phone fields are always sent, while a null
        // verificationToken or imageUrl is left out of the PATCH.
        new ServiceExecutor<>(() ->
            this.api.updateUser(primaryCardNumber,
                phoneNumber.getE164(),
                phoneNumber.getCode().getCountryCode(),
                verificationToken,
                imageUrl), false)
            .execute(observer);

    }

    public void updateReferralCode(
        String primaryCardNumber,
        ReferralCode referralCode,
        String authGrant,
        Result.Observer<Void> observer) {

        Log.d(TAG, "updateReferralCode: " + primaryCardNumber + " / " + referralCode);

        this.setAuthGrant(authGrant);

        // A null referralCode turns the update into a DELETE of the stored code; otherwise host
        // name, table and ticket are sent, and any of them that is null is omitted.
        new ServiceExecutor<>(() -> referralCode != null ?
            this.api.updateReferralCode(primaryCardNumber, referralCode.getHostName(), referralCode.getTable(), referralCode.getTicket()) :
            this.api.deleteReferralCode(primaryCardNumber),
                false)
            .execute(observer);

    }

    // locations

    public void fetchLocation(
        String authGrant,
        Result.Observer<Location> observer) {

        Log.d(TAG, "fetchLocation");

        this.setAuthGrant(authGrant);

        // The only request here with no user identifier, so it depends entirely on the grant
        // header.
        new ServiceExecutor<>(() -> this.api.getLocation(), false)
            .execute(observer);

    }

    // auth

    public void verifyEmail(
        String email,
        String state,
        Result.Observer<Void> observer) {

        Log.d(TAG, String.format("verifyEmail: %s/%s", email, state));

        // Runs without a user grant. An empty string rather than null keeps OkHttp's header
        // from throwing, and the header is still sent with an empty value.
        this.setAuthGrant("");

        new ServiceExecutor<>(() -> this.api.verifyEmail(email, state), false)
            .execute(observer);

    }

    public void authorizeEmailToken(
        String token,
        Result.Observer<TaoApi.EmailAuthToken> observer) {

        Log.d(TAG, "authorizeEmailToken");

        // Runs with an empty grant like verifyEmail, and the token being exchanged goes as a query
        // parameter rather than in x-auth-token.
        this.setAuthGrant("");

        new ServiceExecutor<TaoApi.EmailAuthToken>(() -> this.api.authorizeEmailToken(token), false)
            .execute(observer);

    }

    /**
     * Overrides only toErrorResult of Executor and leaves running the call and delivering results
     * to the base class.
     */
    @SuppressWarnings("unchecked")
    class ServiceExecutor<T> extends Executor<T> {

        public ServiceExecutor(Executable<T> executable) {
            super(executable);
        }

        public ServiceExecutor(Executable<T> executable, boolean executeOnCallingThread) {
            super(executable, executeOnCallingThread);
        }

        // Maps the HTTP status and request path to an error code, preferring the server's message when parseable
        @Override
        protected Result<T> toErrorResult(Response<T> response) {

            // Starts from the numeric status, such as "404", which is kept when no rule below
            // matches.
            String errorCode = String.valueOf(response.code());

            // indexOf is -1 when the segment is absent, so > 0 matches only a segment found after
            // the first one; with a base URL ending in /api/, giftcards/123 has the segments [api,
            // giftcards, 123] and matches.
            if (405 == response.code() && this.getExecutable().getCall().request().url().pathSegments().indexOf("giftcards") > 0) {
                errorCode = "GIFT_CARD_SERVICE_ERROR";
            }

            // Chain order matters: 405 on users wins, then 409 on a transfer segment, then any
            // 5xx, and a 405 on giftcards that reaches no branch keeps GIFT_CARD_SERVICE_ERROR.
            // Segments are compared whole, so tickets/untransfer does not count as transfer.
            if (405 == response.code() && this.getExecutable().getCall().request().url().pathSegments().indexOf("users") > 0) {
                errorCode = "AUTH_SERVICE_ERROR";
            }
            else if (409 == response.code() && this.getExecutable().getCall().request().url().pathSegments().indexOf("transfer") > 0) {
                errorCode = "TICKET_TRANSFER_TRANSFEREE_IS_SELF";
            }
            else if (500 <= response.code() && response.code() <= 599) {
                errorCode = "SERVER_FAILED";
            }

            String errorDescription;
            try {
                // Reads the raw error body as text, and if reading fails with an IOException, the
                // exception's message becomes the description instead.
                errorDescription = response.errorBody().string();
            }
            catch (IOException e) {
                errorDescription = e.getMessage();
            }
            Log.w(TAG, String.format("request execution failed: %s/%s", errorCode, errorDescription));

            try {
                // This second pass takes effect only if the body parses and its message can be
                // read; any exception, including a body that is not the expected JSON, skips it,
                // leaving the first-pass code and the raw text.
                final com.pribevel.sdk.services.profile.tao.model.Error errorDetails = JsonSerializable.getDefaultJsonSerializer()
                    .fromJson(errorDescription, com.pribevel.sdk.services.profile.tao.model.Error.class);

                // Here giftcards overrides any status-based code, so a 500 on giftcards/123 with a
                // parseable body ends as GIFT_CARD_SERVICE_ERROR, not SERVER_FAILED.
                if (this.getExecutable().getCall().request().url().pathSegments().indexOf("giftcards") > 0) {
                    errorCode = "GIFT_CARD_SERVICE_ERROR";
                }

                if (405 == response.code() && this.getExecutable().getCall().request().url().pathSegments().indexOf("users") > 0) {
                    errorCode = "AUTH_SERVICE_ERROR";
                }
                else if (this.getExecutable().getCall().request().url().pathSegments().indexOf("auth") > 0) {
                    errorCode = "AUTH_GENERAL";
                }

                // The server's parsed message replaces the raw body text as the description.
                return new Result<>(errorCode, errorDetails.getMessage());

            }
            catch (Exception ignored) {
            }

            // Fallback: the code from the first pass, with the raw body text or the read error's
            // message.
            return new Result<>(errorCode, errorDescription);

        }

    }

}
