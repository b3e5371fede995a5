/*
 * Client for the upcoming-reservations backend. The constructor builds an OkHttp client whose
 * first interceptor adds a JSON content type and a credential header read from the reservations
 * endpoint config. A body-level logging interceptor follows it, and Retrofit is then bound to
 * ReservationsApi. Each public call wraps an API call in an Executor and maps its Result onto the
 * caller's Observer. Create and update also check the success flag in the backend's Response body.
 */
package com.pribevel.sdk.services.reservations.upcoming;

import com.google.gson.GsonBuilder;
import com.pribevel.sdk.services.Executor;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Result.Observer;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.Endpoint;
import com.pribevel.sdk.services.config.UpcomingReservationsConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.reservations.upcoming.model.Reservation;
import com.pribevel.sdk.services.reservations.upcoming.responses.Response;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpcomingReservationsService implements Service {

    private static final String TAG = "UpcomingReservService";

    private ReservationsApi api;

    /**
     * Every request depends on the RESERVATIONS endpoint in config, which supplies the base URL
     * and the credentials.
     */
    public UpcomingReservationsService(UpcomingReservationsConfig config, WebConfig webConfig) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep the credential header out of the logs
        String credentialHeader = config.getEndpoint(Endpoint.Type.RESERVATIONS).getCredentials().getUsername();
        if (credentialHeader != null) {
            loggingInterceptor.redactHeader(credentialHeader);
        }

        OkHttpClient client =
            new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(
                chain -> {
                    // Added before the logging interceptor, so the logger sees this header; this
                    // is why the redaction above is needed. The config is read again on every
                    // request.
                    Request newRequest =
                        chain
                            .request()
                            .newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader(
                                config.getEndpoint(Endpoint.Type.RESERVATIONS).getCredentials().getUsername(),
                                config.getEndpoint(Endpoint.Type.RESERVATIONS).getCredentials().getPassword())
                            .method(chain.request().method(), chain.request().body())
                            .build();
                    return chain.proceed(newRequest);
                })
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit =
            new Retrofit.Builder()
                .baseUrl(config.getEndpoint(Endpoint.Type.RESERVATIONS).getUri())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(client)
                .build();
        api = retrofit.create(ReservationsApi.class);
    }

    @Override
    public void init(Observer<Void> observer) {
        // Nothing to set up, so this reports success at once, or does nothing when there is no
        // observer.
        if (observer != null) {
            observer.onComplete(new Result<>(true));
        }
    }

    public void makeReservation(
        String paytronixId,
        String venueId,
        String partySize,
        String reservationUrl,
        boolean emailMarketingOptIn,
        Observer<Void> observer) {

        // The lambda defers building the body and the Call until the Executor runs it.
        Executor<Response> executor = new Executor<>(
            () ->
                api.makeReservation(
                    new ReservationsApi.MakeReservationRequest(
                        paytronixId, venueId, String.valueOf(partySize), reservationUrl, emailMarketingOptIn)),
            false);
        executor.execute(
            new Observer<Response>() {
                @Override
                public void onComplete(Result<Response> result) {
                    // With no observer the request is still sent, but its outcome is dropped.
                    if (observer == null) {
                        return;
                    }
                    // A failed call passes its error through; a completed call can still be
                    // refused by the backend, whose own error type and message are forwarded
                    // instead.
                    if (!result.isSuccess()) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    } else {
                        if (result.getPayload().isSuccess()) {
                            observer.onComplete(new Result<>(true));
                        } else {
                            observer.onComplete(
                                new Result<>(
                                    result.getPayload().getErrorType(), result.getPayload().getErrorMessage()));
                        }
                    }
                }
            });
    }

    /**
     * Cancelling is an update with status "Cancelled"; the numeric venue id and party size are
     * sent as their decimal text.
     */
    public void cancelReservation(String paytronixId, int venueId, int partySize, Observer<Void> observer) {
        updateReservation(String.valueOf(paytronixId), String.valueOf(venueId),
            String.valueOf(partySize), "Cancelled", observer);
    }

    public void updateReservation(
        String paytronixId, String venueId, String partySize, String status, Observer<Void> observer) {

        // Same flow as makeReservation, but a PUT keyed by paytronixId.
        Executor<Response> executor = new Executor<>(
            () ->
                api.updateReservation(
                    paytronixId,
                    new ReservationsApi.UpdateReservationRequest(
                        paytronixId, venueId, String.valueOf(partySize), status)),
            false);
        executor.execute(
            new Observer<Response>() {
                @Override
                public void onComplete(Result<Response> result) {
                    if (observer == null) {
                        return;
                    }
                    // Same two-level check as makeReservation: transport error first, then the
                    // Response's own success flag.
                    if (!result.isSuccess()) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    } else {
                        if (result.getPayload().isSuccess()) {
                            observer.onComplete(new Result<>(true));
                        } else {
                            observer.onComplete(
                                new Result<>(
                                    result.getPayload().getErrorType(), result.getPayload().getErrorMessage()));
                        }
                    }
                }
            });
    }

    public void getReservations(String paytronixId, Observer<List<Reservation>> observer) {
        // Unlike create and update, the list has no success flag of its own, so any successful
        // call passes its payload straight through.
        Executor<List<Reservation>> executor = new Executor<>(() -> api.getReservations(paytronixId), false);
        executor.execute(
            new Observer<List<Reservation>>() {
                @Override
                public void onComplete(Result<List<Reservation>> result) {
                    if (observer == null) {
                        return;
                    }
                    if (!result.isSuccess()) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    } else {
                        observer.onComplete(new Result<>(true, result.getPayload()));
                    }
                }
            });
    }

    @Override
    public boolean isInitialized() {
        // Always true, because init has no work to do.
        return true;
    }

    @Override
    public void cleanUp() {
    }
}
