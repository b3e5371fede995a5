/*
 * Client for the reservation service that keeps one access token and attaches it to each DataApi
 * request. The constructor builds two Retrofit interfaces over the same base URL: AuthApi on a
 * client without credentials, and DataApi on a client whose interceptor reads the current
 * accessToken field at send time. Each public data method wraps its call in ReservationsExecutor,
 * which authenticates with the stored credentials first when the token is missing or expired, then
 * runs the same call. Credentials must be set through setCredentials before any data call, or the
 * observer receives AUTH_FAILED. Results come back through Result observers, with the response
 * envelope unwrapped to its data.
 */
package com.pribevel.sdk.services.reservations.sevenrooms;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.pribevel.sdk.services.Executor;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.SevenRoomsConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.reservations.sevenrooms.model.Availability;
import com.pribevel.sdk.services.reservations.sevenrooms.model.ClientToken;
import com.pribevel.sdk.services.reservations.sevenrooms.model.SevenRoomsAccessToken;
import com.pribevel.sdk.services.reservations.sevenrooms.model.Venue;
import com.pribevel.sdk.services.reservations.sevenrooms.model.VenueAvailability;
import com.pribevel.sdk.services.reservations.sevenrooms.model.VenueGroupAvailability;
import com.pribevel.sdk.services.reservations.sevenrooms.requests.ClubReservationRequest;
import com.pribevel.sdk.services.reservations.sevenrooms.requests.ReservationRequest;
import com.pribevel.sdk.services.reservations.sevenrooms.responses.Response;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SevenRoomsService implements Service {

    private static final String TAG = "SevenRoomsService";

    /**
     * Kept for getConfig; the constructor reads only its base URL.
     */
    private SevenRoomsConfig config;
    /**
     * Client id and secret used by authenticate; null until setCredentials is called, in which
     * case any token fetch fails with AUTH_FAILED.
     */
    private SevenRoomsConfig.Credentials credentials;
    /**
     * Current token, read per request by the auth interceptor and checked for expiry by
     * ReservationsExecutor; written by authenticate and cleared by setCredentials.
     */
    private SevenRoomsAccessToken accessToken;
    private AuthApi authApi;
    private DataApi dataApi;

    public SevenRoomsService(SevenRoomsConfig config, WebConfig webConfig) {
        this.config = config;

        // One logging interceptor serves both clients; BASIC logs only request and response lines,
        // so form fields and the Authorization header are not printed.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Adds a form-urlencoded Content-Type header to auth requests, keeping method and body
        // unchanged.
        Interceptor rewriteQueryParamsInterceptor = chain -> {
            Request request = chain.request();
            Request newRequest = request.newBuilder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(newRequest);
        };

        // Interceptors run in the order added, so the logger sees the request after the header is
        // added. This client carries no Authorization header, since the token request cannot
        // depend on a token.
        OkHttpClient okHttpClient1 = new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(rewriteQueryParamsInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        Retrofit authRetrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(okHttpClient1)
                .build();

        authApi = authRetrofit.create(AuthApi.class);

        // Runs per request, so a token stored by authenticate after construction is used by the
        // next call without rebuilding the client.
        Interceptor authInterceptor = chain -> {
            Request request = chain.request();
            // Read once into a local so the null check and the header value use the same token
            // even if authenticate replaces the field meanwhile.
            SevenRoomsAccessToken token = accessToken;
            // With no token yet, the Authorization header is still sent, with an empty value.
            Request authenticatedRequest = request.newBuilder()
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .addHeader("Authorization", token != null? token.getToken() : "")
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(authenticatedRequest);
        };

        // Same timeouts as the auth client, with the auth interceptor in place of the form-header
        // one.
        OkHttpClient okHttpClient2 = new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(authInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        Retrofit dataRetrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(okHttpClient2)
                .build();

        dataApi = dataRetrofit.create(DataApi.class);
    }

    /**
     * Needs no setup: reports success right away when an observer is given.
     */
    @Override
    public void init(Result.Observer<Void> observer) {
        if (observer != null) {
            observer.onComplete(new Result<>(true));
        }
    }

    /**
     * Holds no resources to release.
     */
    @Override
    public void cleanUp() {

    }

    /**
     * Always true, matching init, which has nothing to wait for.
     */
    @Override
    public boolean isInitialized() {
        return true;
    }

    public SevenRoomsConfig.Credentials getCredentials() {
        return credentials;
    }

    public SevenRoomsConfig getConfig() {
        return config;
    }

    /**
     * Drops the held access token, so the next request authenticates with these credentials.
     * Only whether credentials are present is logged.
     */
    public void setCredentials(SevenRoomsConfig.Credentials credentials) {
        this.credentials = credentials;
        this.accessToken = null;

        Log.d(TAG, "set credentials: " + (credentials != null));
    }

    /**
     * Exchanges the stored credentials for a token through AuthApi. On success the token is stored
     * in accessToken before the observer is told, so a retried request sees it. A reply with no
     * data clears accessToken and reports SERVER_FAILED.
     */
    private void authenticate(Result.Observer<SevenRoomsAccessToken> observer) {
        // Without credentials no request is made and the caller gets AUTH_FAILED at once.
        if (credentials == null) {
            observer.onComplete(new Result<>("AUTH_FAILED", "Credentials not set."));
            return;
        }

        Executor<Response<SevenRoomsAccessToken>> executor =
                new Executor<>(() -> authApi.getAccessToken(
                        credentials.getClientId(),
                        credentials.getClientSecret()),
                        false);

        executor.execute(new Result.Observer<Response<SevenRoomsAccessToken>>() {
            @Override
            public void onComplete(Result<Response<SevenRoomsAccessToken>> result) {
                // With no observer the reply is dropped, so accessToken is not updated either.
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                // Stored even when null, which makes the executor authenticate again on the next
                // call.
                accessToken = result.getPayload().getData();

                if (accessToken != null) {
                    observer.onComplete(new Result<>(true, result.getPayload().getData()));
                } else {
                    observer.onComplete(new Result<>("SERVER_FAILED",""));
                }
            }
        });
    }

    /**
     * A time of 14:30 formats as 14-30 with DATE_FORMAT_TIME and as 14:30 with
     * DATE_FORMAT_TIME_SEVENROOMS.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_FORMAT_TIME = "HH-mm";
    private static final String DATE_FORMAT_TIME_SEVENROOMS = "HH:mm";

    /**
     * Fetches availability for the venues of a group. Only the calendar day of date and the hour
     * and minute of timeFrom and timeTo are sent, formatted in the default time zone, with times
     * in the hyphenated form: 19:00 becomes 19-00. On success the observer gets the availability
     * list from the response data.
     */
    public void getAvailabilityForVenueGroup(String venueGroupId,
                                             Date date,
                                             Date timeFrom,
                                             Date timeTo,
                                             int numGuests,
                                             Result.Observer<List<Venue>> observer) {

        // The formatters are created inside the lambda, so formatting happens each time the call
        // is built, including the run after authenticating; a fresh SimpleDateFormat per use
        // avoids sharing that non-thread-safe class.
        ReservationsExecutor<Response<VenueGroupAvailability>> executor =
                new ReservationsExecutor<>(() -> dataApi.getAvailabilityForVenueGroup(venueGroupId,
                        new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date),
                        new SimpleDateFormat(DATE_FORMAT_TIME, Locale.US).format(timeFrom),
                        new SimpleDateFormat(DATE_FORMAT_TIME, Locale.US).format(timeTo),
                        numGuests));

        executor.execute(new Result.Observer<Response<VenueGroupAvailability>>() {
            @Override
            public void onComplete(Result<Response<VenueGroupAvailability>> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<> (result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                observer.onComplete(new Result<> (true, result.getPayload().getData().getAvailability()));
            }
        });
    }

    /**
     * Same flow as the group lookup but for one venue, and times use the colon form, so 19:00
     * stays 19:00.
     */
    public void getAvailabilityForVenue(String venueId,
                                        Date date,
                                        Date timeFrom,
                                        Date timeTo,
                                        int numGuests,
                                        Result.Observer<List<Availability>> observer) {

        ReservationsExecutor<Response<VenueAvailability>> executor =
                new ReservationsExecutor<>(() -> dataApi.getAvailabilityForVenue(venueId,
                        new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date),
                        new SimpleDateFormat(DATE_FORMAT_TIME_SEVENROOMS, Locale.US).format(timeFrom),
                        new SimpleDateFormat(DATE_FORMAT_TIME_SEVENROOMS, Locale.US).format(timeTo),
                        numGuests));

        executor.execute(new Result.Observer<Response<VenueAvailability>>() {
            @Override
            public void onComplete(Result<Response<VenueAvailability>> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<> (result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                observer.onComplete(new Result<> (true, result.getPayload().getData().getAvailability()));
            }
        });
    }

    /**
     * Registers the guest's details and passes only the token string from the reply to the
     * observer.
     */
    public void tokenizeClient(String firstName,
                               String lastName,
                               String phoneNumber,
                               String email,
                               Result.Observer<String> observer) {
        ReservationsExecutor<Response<ClientToken>> executor =
                new ReservationsExecutor<>(() -> dataApi.tokenizeClient(firstName,
                        lastName,
                        phoneNumber,
                        email));

        executor.execute(new Result.Observer<Response<ClientToken>>() {
            @Override
            public void onComplete(Result<Response<ClientToken>> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<> (result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                observer.onComplete(new Result<> (true, result.getPayload().getData().getToken()));
            }
        });
    }

    /**
     * Sends a reservation built from the request object; its date and time strings are used as
     * given, with no formatting here. The observer receives the reply's data object.
     */
    public void makeReservation(ClubReservationRequest request,
                                Result.Observer<ReservationRequest> observer) {
        ReservationsExecutor<Response<ReservationRequest>> executor =
                new ReservationsExecutor<>(() -> dataApi.makeReservation(
                        request.getVenueId(),
                        request.getDateString(),
                        request.getTimeString(),
                        request.getPartySize(),
                        request.getFirstName(),
                        request.getLastName(),
                        request.getPhone(),
                        request.getEmail(),
                        request.getNotes()));

        executor.execute(new Result.Observer<Response<ReservationRequest>>() {
            @Override
            public void onComplete(Result<Response<ReservationRequest>> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<> (result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                observer.onComplete(new Result<> (true, result.getPayload().getData()));
            }
        });
    }

    private String encodeField(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return value;
    }

    /**
     * Reservations Executor that checks for access token expiry
     * and authenticates again before running the request when needed.
     * @param <T> the response data type
     */
    class ReservationsExecutor<T> extends Executor<T> {

        public ReservationsExecutor(Executable<T> executable) {
            super(executable);
        }

        /**
         * A missing or expired token diverts the call to refreshToken, which carries the same
         * observer along so the reply still reaches it. AUTH_REQUIRED is reported only if
         * refreshToken says no refresh was started.
         */
        @Override
        public void execute(Result.Observer<T> observer) {
            if (accessToken == null || accessToken.isExpired()) {
                if (!refreshToken(observer) && observer != null) {
                    observer.onComplete(new Result<>("AUTH_REQUIRED", ""));
                }
            } else {
                super.execute(observer);
            }
        }

        /**
         * Starts authentication and returns at once; the return value says only that a refresh was
         * started, not that it succeeded. On failure the caller's observer gets the auth error,
         * such as AUTH_FAILED when credentials are unset. On success execute runs again and, once
         * the stored token is present and unexpired, sends the original call.
         */
        @Override
        protected boolean refreshToken(Result.Observer<T> observer) {
            authenticate(new Result.Observer<SevenRoomsAccessToken>() {
                @Override
                public void onComplete(Result<SevenRoomsAccessToken> result) {
                    if (!result.isSuccess()) {
                        if (observer != null) {
                            observer.onComplete(new Result<>(result.getErrorType(),
                                    result.getErrorDescription()));
                        }
                        return;
                    }

                    execute(observer);
                }
            });

            return true;
        }
    }
}
