/*
 * Wraps the OpenTable reservation HTTP API for the SDK and keeps a matching record of each booking
 * in an UpcomingReservationsService. The constructor builds two Retrofit clients: one for the auth
 * endpoint, which sends Basic credentials, and one for the reservations endpoint, whose
 * interceptor attaches the current accessToken. Each public data call runs through
 * ReservationsExecutor, which first gets a token through authenticate when none is held and then
 * replays the call. Results come back through Result.Observer callbacks. makeReservation chains
 * the lock, booking and record steps, and getReservations checks stored records against live
 * OpenTable data on the worker pool that init creates.
 */
package com.pribevel.sdk.services.reservations.opentable;

import android.util.Base64;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.pribevel.sdk.services.Executor;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.Endpoint;
import com.pribevel.sdk.services.config.OpenTableConfig;
import com.pribevel.sdk.services.config.UpcomingReservationsConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.reservations.opentable.model.OpenTableAccessToken;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationAvailabilityInquiry;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationLockRequest;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationRequest;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantsReservationAvailabilityInquiry;
import com.pribevel.sdk.services.reservations.opentable.responses.Availabilities;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantAvailability;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservationLockResponse;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservationResponse;
import com.pribevel.sdk.services.reservations.upcoming.UpcomingReservationsService;
import com.pribevel.sdk.services.reservations.upcoming.model.Reservation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OpenTableService implements Service {

    private static final String TAG = "OpenTableService";

    private AuthApi authApi;
    /**
     * Shared by the data interceptor and by the bearer parameters of the availability calls. It is
     * null until authenticate succeeds and is replaced on each later successful authentication.
     */
    private OpenTableAccessToken accessToken;
    private DataApi dataApi;
    /**
     * The SDK's own store of bookings: makeReservation writes to it, and getReservations reads,
     * updates and cancels records in it.
     */
    private UpcomingReservationsService upcomingReservationsService;

    /**
     * Created in init and set back to null in cleanUp, so getReservations can only schedule its
     * loop between those two calls.
     */
    private ExecutorService worker;

    /**
     * Only builds clients and makes no network call; the first token is fetched lazily by the
     * first data request.
     */
    public OpenTableService(OpenTableConfig config, UpcomingReservationsConfig upcomingReservationsConfig, WebConfig webConfig) {
        upcomingReservationsService = new UpcomingReservationsService(upcomingReservationsConfig, webConfig);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // One BASIC-level logger is shared by both clients, so each call logs its request and
        // response lines but no headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient authClient = new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    // NO_WRAP keeps the Base64 of username:password on one line, because a line
                    // break inside a header value would break the request. addHeader appends
                    // rather than replaces, so any header of the same name that is already present
                    // stays alongside.
                    Request.Builder authRequest = chain.request()
                            .newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", "Basic " + Base64.encodeToString((config.getEndpoint(Endpoint.Type.AUTH).getCredentials().getUsername() + ":" + config.getEndpoint(Endpoint.Type.AUTH).getCredentials().getPassword()).getBytes(), Base64.NO_WRAP));
                    // The rebuilt request keeps the original method and body; only its headers
                    // differ.
                    Request request = authRequest.method(chain.request().method(), chain.request().body()).build();
                    return chain.proceed(request);
                })
                .addInterceptor(logging)
                .build();

        authApi = new Retrofit.Builder()
                .baseUrl(config.getEndpoint(Endpoint.Type.AUTH).getUri())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(authClient)
                .build().create(AuthApi.class);

        OkHttpClient dataClient = new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    // header() replaces any existing value. accessToken is read on every request
                    // rather than captured here, so a token that authenticate gets later applies
                    // to all following calls. With no token, an empty Authorization value is sent.
                    Request.Builder authRequest = chain.request()
                            .newBuilder()
                            .header("Content-Type", "application/json; charset=utf-8")
                            .header("Authorization", this.accessToken != null ? this.accessToken.getTokenType() + " " + this.accessToken.getAccessToken() : "");
                    Request request = authRequest.method(chain.request().method(), chain.request().body()).build();
                    return chain.proceed(request);
                })
                .addInterceptor(logging)
                .build();

        dataApi = new Retrofit.Builder()
                .baseUrl(config.getEndpoint(Endpoint.Type.RESERVATIONS).getUri())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(dataClient)
                .build().create(DataApi.class);
    }

    @Override
    public boolean isInitialized() {
        // Reports ready unconditionally, although getReservations still depends on init having
        // created worker and initialised the upcoming reservations service.
        return true;
    }

    @Override
    public void init(Result.Observer<Void> observer) {
        // A cached pool grows on demand, which suits getReservations submitting one long-blocking
        // task per call.
        worker = Executors.newCachedThreadPool();
        // The caller's observer is handed over, so init completes when the upcoming reservations
        // service finishes its own init.
        upcomingReservationsService.init(observer);
    }

    @Override
    public void cleanUp() {
        try {
            if (worker != null) {
                // shutdown refuses new tasks but lets a running getReservations loop finish.
                worker.shutdown();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        } finally {
            // Cleared even if shutdown throws, so nothing refers to the old pool after cleanUp.
            worker = null;
        }
        upcomingReservationsService.cleanUp();
    }

    /**
     * Fetches a token from the auth endpoint and stores it in accessToken for the interceptor and
     * the bearer parameters. A successful result with a null payload is reported as SERVER_FAILED.
     */
    private void authenticate(Result.Observer<OpenTableAccessToken> observer) {
        new Executor<>(() -> {
            return authApi.getAccessToken();
        }, false).execute(new Result.Observer<OpenTableAccessToken>() {
            @Override
            public void onComplete(Result<OpenTableAccessToken> result) {
                // This check comes before the token is stored, so a call with a null observer
                // fetches a token but discards it.
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                // Stored before the null check, so a successful response that carries no token
                // also clears any earlier token.
                OpenTableService.this.accessToken = result.getPayload();

                if (OpenTableService.this.accessToken == null) {
                    observer.onComplete(new Result<>("SERVER_FAILED", ""));
                } else {
                    observer.onComplete(new Result<>(true, result.getPayload()));
                }
            }
        });
    }

    public void getAvailability(RestaurantReservationAvailabilityInquiry inquiry, Result.Observer<RestaurantAvailability> observer) {
        // The token is read when the executable runs. ReservationsExecutor hands the call to the
        // base executor only once accessToken is non-null, so this read follows a successful
        // authenticate.
        new ReservationsExecutor<>(() -> {
            return dataApi.getAvailability(inquiry.getVenueId(), inquiry.getDatetimeString(), inquiry.getPartySize(),
                    inquiry.getForwardMinutes(), inquiry.getBackwardMinutes(), inquiry.getRequireAttributes(), inquiry.includeExperiences(),
                    "bearer " + accessToken.getAccessToken(), inquiry.isIncludeCreditCardResults());
        }).execute(new Result.Observer<RestaurantAvailability>() {
            @Override
            public void onComplete(Result<RestaurantAvailability> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                // The payload passes through unchanged; only the Result is rebuilt so its type
                // matches the caller's observer.
                observer.onComplete(new Result<>(true, result.getPayload()));
            }
        });
    }

    public void getAvailabilities(RestaurantsReservationAvailabilityInquiry inquiry, Result.Observer<List<RestaurantAvailability>> observer) {
        new ReservationsExecutor<>(() -> {
            // Venue ids are joined with commas, so ids 12 and 345 become "12,345"; an empty id
            // list gives an empty string.
            String venuesIdsString = String.join(",", inquiry.getVenuesIDs()
                    .stream()
                    .map(Object::toString)
                    .collect(Collectors.toList()));

            return dataApi.getAvailabilities(venuesIdsString, inquiry.getDatetimeString(), inquiry.getPartySize(),
                    inquiry.getForwardMinutes(), inquiry.getBackwardMinutes(), inquiry.getRequireAttributes(),
                    inquiry.includeExperiences(), inquiry.isIncludeUnavailable(),
                    "bearer " + accessToken.getAccessToken(), inquiry.isIncludeCreditCardResults());
        }).execute(new Result.Observer<Availabilities>() {
            @Override
            public void onComplete(Result<Availabilities> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                // The Availabilities wrapper is unwrapped so the caller gets the plain list.
                observer.onComplete(new Result<>(true, result.getPayload().getAvailabilities()));
            }
        });
    }

    /**
     * Runs three steps in order: lock the slot, book it with the lock's reservation token, then
     * record the booking in upcomingReservationsService. Each step starts only from the previous
     * step's success callback, and any failure reaches observer with its error type and
     * description.
     */
    public void makeReservation(String accountId, RestaurantReservationRequest reservationRequest, Result.Observer<RestaurantReservationResponse> observer) {
        new ReservationsExecutor<>(() -> {
            // The lock carries only venue, party size, time and attribute; the rest of
            // reservationRequest is sent in the booking step.
            RestaurantReservationLockRequest lockRequest = new RestaurantReservationLockRequest(reservationRequest.getVenueId(), reservationRequest.getPartySize(),
                    reservationRequest.getDatetime(), reservationRequest.getReservationAttribute());
            return dataApi.lockReservation(lockRequest);
        }).execute(new Result.Observer<RestaurantReservationLockResponse>() {
            @Override
            public void onComplete(Result<RestaurantReservationLockResponse> result) {
                // With a null observer the flow stops here, after the lock, and no booking is
                // made.
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                RestaurantReservationLockResponse lockResponse = result.getPayload();
                // Changes the caller's request object so that the booking call carries the token
                // issued by the lock.
                reservationRequest.setReservationToken(lockResponse.getReservationToken());

                new ReservationsExecutor<>(() -> {
                    return dataApi.makeReservation(reservationRequest);
                }).execute(new Result.Observer<RestaurantReservationResponse>() {
                    @Override
                    public void onComplete(Result<RestaurantReservationResponse> result) {
                        if (observer == null) {
                            return;
                        }

                        if (!result.isSuccess()) {
                            observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                            return;
                        }

                        RestaurantReservationResponse restaurantReservationResponse = result.getPayload();
                        // The venue id and confirmation number are stored as strings, the form
                        // that getReservations later parses back with Integer.parseInt.
                        upcomingReservationsService.makeReservation(accountId, String.valueOf(reservationRequest.getVenueId()),
                                String.valueOf(restaurantReservationResponse.getConfirmationNumber()), restaurantReservationResponse.getManageReservationUrl(),
                                reservationRequest.isRestaurantEmailMarketingOptIn(), new Result.Observer<Void>() {
                                    @Override
                                    public void onComplete(Result<Void> result) {
                                        // If the booking cannot be recorded, it is cancelled with
                                        // OpenTable using its confirmation number, so no
                                        // booking is left without a record. The cancel runs
                                        // without waiting, and the recording error is what the
                                        // caller sees.
                                        if (!result.isSuccess()) {
                                            OpenTableService.this.cancelReservation(reservationRequest.getVenueId(),
                                                    restaurantReservationResponse.getConfirmationNumber(), null);

                                            observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                                            return;
                                        }

                                        observer.onComplete(new Result<>(true, restaurantReservationResponse));
                                    }
                                });
                    }
                });
            }
        });
    }

    /**
     * Checks the account's stored records against OpenTable and reports only pending bookings that
     * are not stale, sorted by time. Records that OpenTable cannot return are cancelled in the
     * store, and non-pending or stale ones have their status written back.
     */
    public void getReservations(String accountId, Result.Observer<List<RestaurantReservation>> observer) {
        Log.d(TAG, "getReservations for " + accountId);

        upcomingReservationsService.getReservations(accountId, new Result.Observer<List<Reservation>>() {
            @Override
            public void onComplete(Result<List<Reservation>> result) {
                if (!result.isSuccess()) {
                    Log.w(TAG, String.format("failed to fetch reservations records for %s", accountId));

                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                Log.d(TAG, String.format("fetched %d reservations records for %s", result.getPayload().size(), accountId));

                final List<RestaurantReservation> reservations = new ArrayList<>();

                // One count per record. Every branch below counts down exactly once per record, so
                // await returns once each record is resolved. With no records the count is zero,
                // await returns at once, and an empty list is reported.
                CountDownLatch signal = new CountDownLatch(result.getPayload().size());

                // The loop runs on worker because it blocks on the latch. This needs worker to
                // exist, so init must have been called before this.
                worker.submit(new Runnable() {
                    public void run() {
                        for (Reservation reservationRecord : result.getPayload()) {
                            Log.d(TAG, "countdown: " + signal.getCount());

                            int rid = 0;
                            int confId = 0;

                            try {
                                // A non-numeric id skips the record without touching the store,
                                // but still counts down so the wait can finish.
                                rid = Integer.parseInt(reservationRecord.getRestaurantId());
                                confId = Integer.parseInt(reservationRecord.getConfirmationId());
                            } catch (Exception e) {
                                Log.w(TAG, e.getMessage(), e);
                                signal.countDown();
                                continue;
                            }

                            Log.d(TAG, String.format("fetching rid: %d, confId: %d, countdown: %d", rid, confId, signal.getCount()));

                            final int finalRid = rid;
                            final int finalConfId = confId;
                            getReservation(rid, confId, new Result.Observer<RestaurantReservation>() {
                                @Override
                                public void onComplete(Result<RestaurantReservation> result) {
                                    if (!result.isSuccess()) {
                                        Log.w(TAG, String.format("failed to fetch rid: %d, confId: %d, countdown: %d - %s", finalRid, finalConfId, signal.getCount(), result));
                                        // A record whose fetch fails is cancelled in the store.
                                        // The null observer means the result of that cancel is not
                                        // awaited.
                                        upcomingReservationsService.cancelReservation(accountId, finalRid, finalConfId, null);
                                        signal.countDown();
                                        return;
                                    }

                                    RestaurantReservation opentableReservation = result.getPayload();

                                    // A non-pending booking has its status copied to the store and
                                    // is left out of the results.
                                    if (!opentableReservation.isPending()) {
                                        Log.d(TAG, String.format("status for rid: %d, confId: %d, countdown: %d is %s, skipping", finalRid, finalConfId, signal.getCount(), opentableReservation.getStatus()));
                                        upcomingReservationsService.updateReservation(accountId, String.valueOf(finalRid), String.valueOf(finalConfId), opentableReservation.getStatus(), null);
                                        signal.countDown();
                                        return;
                                    }

                                    // 15 minutes is 1000 * 60 * 15 = 900000 ms. Take a booking at
                                    // 18:00: at 18:20 the cutoff is 18:05, which is after 18:00,
                                    // so the booking is stale. At 18:10 the cutoff is 17:55, so
                                    // the booking is kept.
                                    Date fifteenMinAgo = new Date(new Date().getTime() - (1000 * 60 * 15));

                                    if (fifteenMinAgo.after(opentableReservation.getDateTime())) {
                                        Log.d(TAG, String.format("datetime for rid: %d, confId: %d, countdown: %d is stale (%s)", finalRid, finalConfId, signal.getCount(), opentableReservation.getDateTime()));
                                        upcomingReservationsService.updateReservation(accountId, String.valueOf(finalRid), String.valueOf(finalConfId), opentableReservation.getStatus(), null);
                                        signal.countDown();
                                        return;
                                    }

                                    // Added before countDown, so the item is already in the list
                                    // when the last count releases await.
                                    reservations.add(opentableReservation);
                                    signal.countDown();

                                    Log.d(TAG, String.format("added rid: %d, confId: %d, datetime: %s, countdown: %d", finalRid, finalConfId, opentableReservation.getDateTime(), signal.getCount()));
                                }
                            });
                        }
                        Log.d(TAG, "waiting for the reservation fetch loop end...");

                        long start = System.currentTimeMillis();
                        try {
                            // If the wait is interrupted, the exception is only logged, and
                            // whatever was collected so far is still sorted and reported as a
                            // success.
                            signal.await();

                            Log.d(TAG, String.format("reached reservation fetch loop end, available %d items", reservations.size()));
                        } catch (Exception e) {
                            Log.w(TAG, e.getMessage(), e);
                        }

                        // Ascending by date and time, so the earliest booking comes first.
                        Collections.sort(reservations, new Comparator<RestaurantReservation>() {
                            @Override
                            public int compare(RestaurantReservation opentableReservation, RestaurantReservation otherTableReservation) {
                                return opentableReservation.getDateTime().compareTo(otherTableReservation.getDateTime());
                            }
                        });

                        if (observer != null) {
                            // Reported as success even when some records failed or were skipped;
                            // those leave only log lines and store updates.
                            observer.onComplete(new Result<>(true, reservations));
                        }
                    }
                });
            }
        });
    }

    public void getReservation(int restaurantId, int confirmationId, Result.Observer<RestaurantReservation> observer) {
        new ReservationsExecutor<>(() -> {
            // The reservation id sent to OpenTable is the restaurant id and confirmation id joined
            // by a hyphen, so 123 and 456 give "123-456".
            return dataApi.getReservation(restaurantId + "-" + confirmationId);
        }).execute(new Result.Observer<RestaurantReservation>() {
            @Override
            public void onComplete(Result<RestaurantReservation> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                observer.onComplete(new Result<>(true, result.getPayload()));
            }
        });
    }

    public void cancelReservation(int restaurantId, int confirmationId, Result.Observer<Void> observer) {
        new ReservationsExecutor<>(() -> {
            // The cancellation body is an empty DataApi.CancellationRequest. When makeReservation
            // calls this with a null observer, the outcome is dropped.
            return dataApi.cancelReservation(restaurantId + "-" + confirmationId, new DataApi.CancellationRequest());
        }).execute(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    // Any failure is relabelled RESERVATION_CANCELLATION_FAILED, keeping only the
                    // description.
                    observer.onComplete(new Result<>("RESERVATION_CANCELLATION_FAILED", result.getErrorDescription()));
                    return;
                }

                observer.onComplete(new Result<>(true));
            }
        });
    }

    /**
     * Adds lazy authentication to Executor: a call runs directly once a token is held; otherwise a
     * token is fetched first and the call is then replayed.
     */
    class ReservationsExecutor<T> extends Executor<T> {
        public ReservationsExecutor(Executable<T> executable) {
            super(executable);
        }

        public void execute(Result.Observer<T> observer) {
            if (OpenTableService.this.accessToken != null) {
                super.execute(observer);
            } else if (!refreshToken(observer)) {
                if (observer != null) {
                    observer.onComplete(new Result<T>("AUTH_REQUIRED", ""));
                }
            }
        }

        @Override
        protected boolean refreshToken(final Result.Observer<T> observer) {
            OpenTableService.this.authenticate(new Result.Observer<OpenTableAccessToken>() {
                @Override
                public void onComplete(Result<OpenTableAccessToken> result) {
                    setRefreshable(false);
                    if (result.isSuccess()) {
                        execute(observer);
                    } else if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                }
            });

            return true;
        }
    }
}
