/*
 * Wraps a tab and payment REST backend behind callback methods. Each public request method first
 * makes sure an authorization grant is in hand. It then builds a Retrofit call per configured
 * endpoint and hands it to TabServiceExecutor, which tries the endpoints in order until one
 * succeeds. Grant state is shared: the private obtainAuthGrant stores the grant, raises
 * grantObtainedForAction and calls the request method again, where isAuthGrantAvailable consumes
 * the flag, so outside the dev environment every request fetches a new grant first. Failures come
 * back typed by HTTP status, and each method's callback rewrites them into its own error codes or
 * the generic "tab" type before the caller's observer sees them.
 */
package com.pribevel.sdk.services.tab;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.services.AuthGrantObtainer;
import com.pribevel.sdk.services.Executor;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.Endpoint;
import com.pribevel.sdk.services.config.TabConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.profile.paytronix.model.AuthGrant;
import com.pribevel.sdk.services.tab.model.ClientToken;
import com.pribevel.sdk.services.tab.model.OpenTime;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.sdk.services.tab.model.PaymentReceipt;
import com.pribevel.sdk.services.tab.model.Receipt;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.sdk.services.tab.responses.GetPaymentMethodsResponse;
import com.pribevel.sdk.services.tab.responses.GetReceiptResponse;
import com.pribevel.sdk.services.tab.responses.SimulateAccrualAndRedemptionResponse;
import com.pribevel.sdk.services.tab.responses.TransactionsPage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TabService implements Service {
    private static final String TAG = "TabService";
    /**
     * Error type given to any failure a method's mapping does not recognise, to the failures
     * toErrorResult cannot build from a status, and to exceptions in getTabFlowWebpageContent.
     */
    private static final String DEFAULT_ERROR_TYPE = "tab";

    private TabConfig tabConfig;
    private WebConfig webConfig;
    private AuthGrantObtainer authGrantObtainer;
    /**
     * Sent as X-Expected-Response when non-empty. The interceptor reads it each time a request
     * goes out, so a change applies to requests sent after it, including those on clients already
     * built.
     */
    private String debugHeader;

    /**
     * Latest grant returned by the obtainer; written by both obtainAuthGrant variants and read by
     * buildApi's interceptor and getTabFlowWebpageContent. It stays null until the first
     * successful obtain, which dev-environment requests never need because their grant header
     * comes from the endpoint password.
     */
    private AuthGrant authGrant;

    /**
     * Set when a grant has just been obtained for a request, which then runs again and uses it.
     */
    private boolean grantObtainedForAction;

    /**
     * Only stores its collaborators; nothing is fetched here.
     */
    public TabService(final TabConfig tabConfig, final WebConfig webConfig,
                      final AuthGrantObtainer authGrantObtainer) {
        this.tabConfig = tabConfig;
        this.webConfig = webConfig;
        this.authGrantObtainer = authGrantObtainer;
    }

    /**
     * There is no setup to do, so success is reported at once; a null observer is accepted.
     */
    @Override
    public void init(Result.Observer<Void> observer) {
        if (observer != null) {
            observer.onComplete(new Result<>(true));
        }
    }

    public String getDebugHeader() {
        return debugHeader;
    }

    public void setDebugHeader(String value) {
        debugHeader = value;
    }

    /**
     * Creates a fresh OkHttp client and Retrofit proxy bound to one endpoint. Every getCall
     * implementation calls this, so each attempt on each endpoint gets its own client carrying
     * that attempt's endpoint, request id, member id and venue id as headers.
     */
    private DataApi buildApi(final Endpoint endpoint, final String requestId, final String memberId,
                             final String venueId) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
            .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
            .addInterceptor(chain -> {
                // Outside dev the stored grant is sent, so authGrant must already be set, which
                // the request methods ensure through obtainAuthGrant before building any call. In
                // dev (empty integration id) the endpoint's configured password is sent instead.
                // Evaluated per request, not when the client is built.
                String grant = !isDevEnvironment() ?
                    authGrant.getAuthorizationGrant() : endpoint.getCredentials().getPassword();
                // The grant header's name is the endpoint credentials' username, so the endpoint
                // configuration decides which header carries the grant. method(...) copies the
                // original method and body onto the rebuilt request.
                Request.Builder builder = chain.request().newBuilder()
                                               .addHeader("Content-Type", "application/json")
                                               .addHeader("Accept", "application/x-www-form-url-encoded")
                                               .addHeader("Accept-Version", "1.0.0")
                                               .addHeader("X-Client", "TAO")
                                               .addHeader("X-Member-Id", memberId)
                                               .addHeader("X-Request-Id", requestId)
                                               .addHeader(endpoint.getCredentials().getUsername(), grant)
                                               .method(chain.request().method(), chain.request().body());
                // The venue header is omitted when venueId is null or empty, as it always is for
                // the token, payment-method, transaction and receipt calls, which pass null.
                if (!TextUtils.isEmpty(venueId)) {
                    builder.addHeader("X-Venue-Id", venueId);
                }
                // Read through the getter at send time, so setDebugHeader takes effect on requests
                // already being built.
                if (!TextUtils.isEmpty(getDebugHeader())) {
                    builder.addHeader("X-Expected-Response", getDebugHeader());
                }
                return chain.proceed(builder.build());
            })
            .addInterceptor(logging)
            .build();

        // Registers OpenTime's own deserializer, so OpenTime values in responses are parsed by it
        // rather than by field reflection.
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(OpenTime.class, new OpenTime.Deserializer())
            .create();

        // Retrofit asks converter factories in the order added, so String and primitive bodies are
        // handled as plain text by the scalars converter and all other types go through the Gson
        // instance above.
        return new Retrofit.Builder()
            .baseUrl(endpoint.getUri())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(DataApi.class);
    }

    /**
     * Fetches a tab by number for a member at a venue; on success the venue id passed in is copied
     * onto the returned Tab.
     */
    public void getTab(final String tabNumber, final String memberId, final String venueId,
                       final Result.Observer<Tab> observer) {
        // Outside dev this is false on the first call, so a grant is fetched and this same method
        // is called again with the same arguments; that second call finds the flag set once and
        // goes on to the request. If obtaining fails, the observer gets the obtainer's error and
        // no request is made.
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    getTab(tabNumber, memberId, venueId, observer);
                }
            }, observer);
            return;
        }

        // Building is deferred per endpoint: TabServiceExecutor calls build for the first endpoint
        // when constructed and again for each fallback endpoint after a failure.
        ExecutableBuilder<Tab> builder = new ExecutableBuilder<Tab>() {
            @Override
            public Executor.Executable<Tab> build(final Endpoint endpoint,
                                                  final String requestId,
                                                  final String memberId,
                                                  final String venueId) {
                return new Executor.Executable<Tab>() {
                    @Override
                    public Call<Tab> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).getTab(tabNumber);
                    }
                };
            }
        };

        // Created only on the call that passed the grant check, and reused for every endpoint
        // attempt, so all attempts of one request share the same X-Request-Id.
        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, venueId)
        .execute(new Result.Observer<Tab>() {
            @Override
            public void onComplete(Result<Tab> result) {
                if (result.isSuccess()) {
                    result.getPayload().setVenueId(venueId);

                } else {
                    // Error types here are HTTP status codes as text from toErrorResult. A 409 is
                    // split further by exact match on the backend's description; any other
                    // wording, and any other status, becomes the generic type.
                    switch (result.getErrorType()) {
                        case "404":
                            result.setErrorType("TAB_GET_TAB_NOT_FOUND");
                            break;

                        case "409":
                            if ("Tab is already closed".equals(result.getErrorDescription())) {
                                result.setErrorType("TAB_GET_TAB_ALREADY_CLOSED");

                            } else if ("Tab is used by another customer".equals(result.getErrorDescription())) {
                                result.setErrorType("TAB_GET_TAB_USED_BY_ANOTHER_CUSTOMER");

                            } else {
                                result.setErrorType(DEFAULT_ERROR_TYPE);
                            }
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                // The result is changed in place and then passed on; with a null observer the
                // request still runs but its outcome is dropped.
                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Applies reward dollars to a tab: the cents to redeem and the cents available are both sent
     * in the request body along with the tab number in the call. Grant handling and endpoint
     * fallback follow getTab.
     */
    public void redeem(
        final String tabNumber, final String memberId, final String venueId,
        final int redeemedRewardDollarsInCents, final int availableRewardDollarsInCents,
        final Result.Observer<Tab> observer) {

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    redeem(tabNumber, memberId, venueId,
                        redeemedRewardDollarsInCents, availableRewardDollarsInCents, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<Tab> builder = new ExecutableBuilder<Tab>() {
            @Override
            public Executor.Executable<Tab> build(final Endpoint endpoint,
                                                  final String requestId,
                                                  final String memberId,
                                                  final String venueId) {
                return new Executor.Executable<Tab>() {
                    @Override
                    public Call<Tab> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId)
                                .redeem(tabNumber, new DataApi.RedeemRewardsRequest(
                                        redeemedRewardDollarsInCents, availableRewardDollarsInCents));
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, venueId)
        .execute(new Result.Observer<Tab>() {
            @Override
            public void onComplete(Result<Tab> result) {
                if (result.isSuccess()) {
                    result.getPayload().setVenueId(venueId);

                } else {
                    // Maps statuses to pay-at-table codes: 503 and 404 map directly, with 404
                    // covering both closed and missing checks, while 409 is split by exact
                    // description and anything else becomes the generic type.
                    switch (result.getErrorType()) {
                        case "503":
                            result.setErrorType("TAB_PAY_AT_TABLE_POS_CONNECTION_FAILED");
                            break;

                        case "404":
                            result.setErrorType("TAB_PAY_AT_TABLE_CHECK_ALREADY_CLOSED_OR_NOT_FOUND");
                            break;

                        case "409":
                            if ("Amount of reward dollars to use is more than available for this check"
                                    .equals(result.getErrorDescription())) {
                                result.setErrorType("TAB_PAY_AT_TABLE_EXCESSIVE_REWARDS_AMOUNT");

                            } else if ("Check was selected by another user to pay for it"
                                    .equals(result.getErrorDescription())) {
                                result.setErrorType("TAB_PAY_AT_TABLE_USED_BY_ANOTHER_CUSTOMER");

                            } else {
                                result.setErrorType(DEFAULT_ERROR_TYPE);
                            }
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Asks the backend to simulate accrual and redemption for a tab with the given reward cents; a
     * successful payload is passed through untouched, with no venue id set on it.
     */
    public void simulateAccrualAndRedemption(
        final String tabNumber, final String memberId, final String venueId,
        final int rewardDollarsInCentsToUse,
        final Result.Observer<SimulateAccrualAndRedemptionResponse> observer) {

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    simulateAccrualAndRedemption(tabNumber, memberId, venueId, rewardDollarsInCentsToUse, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<SimulateAccrualAndRedemptionResponse> builder =
                new ExecutableBuilder<SimulateAccrualAndRedemptionResponse>() {
            @Override
            public Executor.Executable<SimulateAccrualAndRedemptionResponse> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<SimulateAccrualAndRedemptionResponse>() {
                    @Override
                    public Call<SimulateAccrualAndRedemptionResponse> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).simulateAccrualAndRedemption(
                            new DataApi.SimulateAccrualAndRedemptionRequest(tabNumber, rewardDollarsInCentsToUse));
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, venueId)
        .execute(new Result.Observer<SimulateAccrualAndRedemptionResponse>() {
            @Override
            public void onComplete(Result<SimulateAccrualAndRedemptionResponse> result) {
                if (!result.isSuccess()) {
                    switch (result.getErrorType()) {
                        case "503":
                            result.setErrorType("TAB_PAY_THROUGH_APP_POS_CONNECTION_FAILED");
                            break;

                        // A 412 maps to NOT_ENOUGH_REWARD_DOLLARS only when its description is
                        // exactly that text, which toErrorResult sets when the body's errorDetail
                        // starts with the NOT_ENOUGH_REWARD_CREDIT prefix; any available-rewards
                        // figure from the body stays on the result's tag.
                        case "412":
                            if ("NOT_ENOUGH_REWARD_DOLLARS".equals(result.getErrorDescription())) {
                                result.setErrorType("NOT_ENOUGH_REWARD_DOLLARS");

                            } else {
                                result.setErrorType(DEFAULT_ERROR_TYPE);
                            }
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Pays a tab through the app: reward cents to use, available reward cents, the tip as both
     * cents and a percentage, and a Google Pay nonce all travel in one PayRequest body.
     */
    public void pay(final String tabNumber, final String memberId, final String venueId,
                    final int rewardDollarsInCentsToUse,
                    final int availableRewardDollarsInCents,
                    final int tipAmountInCents, final int tipPercentage,
                    final String googlePayNonce,
                    final Result.Observer<PaymentReceipt> observer) {

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    pay(tabNumber, memberId, venueId, rewardDollarsInCentsToUse, availableRewardDollarsInCents,
                        tipAmountInCents, tipPercentage, googlePayNonce, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<PaymentReceipt> builder = new ExecutableBuilder<PaymentReceipt>() {
            @Override
            public Executor.Executable<PaymentReceipt> build(final Endpoint endpoint,
                                                             final String requestId,
                                                             final String memberId,
                                                             final String venueId) {
                return new Executor.Executable<PaymentReceipt>() {
                    @Override
                    public Call<PaymentReceipt> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).pay(tabNumber,
                            new DataApi.PayRequest(
                                rewardDollarsInCentsToUse, availableRewardDollarsInCents,
                                tipAmountInCents, tipPercentage, googlePayNonce
                            ));
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, venueId)
        .execute(new Result.Observer<PaymentReceipt>() {
            @Override
            public void onComplete(Result<PaymentReceipt> result) {
                if (!result.isSuccess()) {
                    switch (result.getErrorType()) {
                        // A 503 whose description toErrorResult rewrote to
                        // NOT_ENOUGH_REWARD_DOLLARS keeps that code; any other 503 is reported as
                        // a point-of-sale connection failure.
                        case "503":
                            if ("NOT_ENOUGH_REWARD_DOLLARS".equals(result.getErrorDescription())) {
                                result.setErrorType("NOT_ENOUGH_REWARD_DOLLARS");

                            } else {
                                result.setErrorType("TAB_PAY_THROUGH_APP_POS_CONNECTION_FAILED");
                            }
                            break;

                        case "404":
                            result.setErrorType("TAB_PAY_THROUGH_APP_ALREADY_CLOSED_OR_NOT_FOUND");
                            break;

                        // Descriptions are compared in order and the first exact match decides the
                        // code; a message matching none of them becomes the generic type.
                        case "409":
                            if ("Amount of reward dollars to use is more than available for this check"
                                    .equals(result.getErrorDescription())) {
                                result.setErrorType("TAB_PAY_THROUGH_APP_EXCESSIVE_REWARDS_AMOUNT");

                            } else if ("The payment could not be completed but the ticket was assigned to user and closed on POS."
                                    .equals(result.getErrorDescription())) {
                                result.setErrorType("TAB_PAY_THROUGH_APP_PAYMENT_FAILED_CHECK_CLOSED");

                            } else if ("Check was selected by another user to pay for it"
                                    .equals(result.getErrorDescription())) {
                                result.setErrorType("TAB_PAY_THROUGH_APP_USED_BY_ANOTHER_CUSTOMER");

                            } else if ("Amount of reward dollars to use is more than available for this check"
                                    .equals(result.getErrorDescription())) {
                                result.setErrorType("NOT_ENOUGH_REWARD_DOLLARS");

                            } else {
                                result.setErrorType(DEFAULT_ERROR_TYPE);
                            }
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Fetches a ClientToken and delivers only its token string. Errors pass through with the raw
     * status type and description; this method does no error-code mapping.
     */
    public void getPaymentToken(final String memberId, final Result.Observer<String> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    getPaymentToken(memberId, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<ClientToken> builder = new ExecutableBuilder<ClientToken>() {
            @Override
            public Executor.Executable<ClientToken> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<ClientToken>() {
                    @Override
                    public Call<ClientToken> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).getPaymentToken();
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        // No venue applies, so null is passed and buildApi leaves off the X-Venue-Id header.
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<ClientToken>() {
            @Override
            public void onComplete(Result<ClientToken> result) {
                if (observer != null) {
                    if (result.isSuccess()) {
                        observer.onComplete(new Result<String>(true, result.getPayload().getToken()));
                    } else {
                        observer.onComplete(new Result<String>(result.getErrorType(), result.getErrorDescription()));
                    }
                }
            }
        });
    }

    /**
     * Registers a payment method from a token. Only a 409 gets a specific code; every other
     * failure becomes the generic type.
     */
    public void addPaymentMethod(final String memberId, final String token,
                                 final Result.Observer<Void> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    addPaymentMethod(memberId, token, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<Void> builder = new ExecutableBuilder<Void>() {
            @Override
            public Executor.Executable<Void> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<Void>() {
                    @Override
                    public Call<Void> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).addPaymentMethod(
                            new DataApi.AddPaymentMethodRequest(token));
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (!result.isSuccess()) {
                    switch (result.getErrorType()) {
                        case "409":
                            result.setErrorType("TAB_ADD_PAYMENT_METHOD_FAILED");
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Updates the payment method with the given id, sending a new token and whether it becomes the
     * default; only a 409 is mapped to a specific code.
     */
    public void updatePaymentMethod(final String memberId, final String methodId,
                                    final String token, final boolean setDefault,
                                    final Result.Observer<Void> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    updatePaymentMethod(memberId, methodId, token, setDefault, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<Void> builder = new ExecutableBuilder<Void>() {
            @Override
            public Executor.Executable<Void> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<Void>() {
                    @Override
                    public Call<Void> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).updatePaymentMethod(
                            methodId, new DataApi.UpdatePaymentMethodRequest(token, setDefault));
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (!result.isSuccess()) {
                    switch (result.getErrorType()) {
                        case "409":
                            result.setErrorType("TAB_UPDATE_PAYMENT_METHOD_FAILED");
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Deletes the payment method with the given id; the id goes into the call itself and there is
     * no request body object.
     */
    public void deletePaymentMethod(final String memberId, final String methodId,
                                    final Result.Observer<Void> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    deletePaymentMethod(memberId, methodId, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<Void> builder = new ExecutableBuilder<Void>() {
            @Override
            public Executor.Executable<Void> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<Void>() {
                    @Override
                    public Call<Void> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).deletePaymentMethod(methodId);
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (!result.isSuccess()) {
                    switch (result.getErrorType()) {
                        case "409":
                            result.setErrorType("TAB_DELETE_PAYMENT_METHOD_FAILED");
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Makes the given method the default. Unlike the other payment-method calls, here a 404, not a
     * 409, gets the specific failure code.
     */
    public void setDefaultPaymentMethod(final String memberId, final String methodId,
                                        final Result.Observer<Void> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    setDefaultPaymentMethod(memberId, methodId, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<Void> builder = new ExecutableBuilder<Void>() {
            @Override
            public Executor.Executable<Void> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<Void>() {
                    @Override
                    public Call<Void> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).setDefaultPaymentMethod(
                            new DataApi.SetDefaultPaymentMethodRequest(methodId));
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (!result.isSuccess()) {
                    switch (result.getErrorType()) {
                        case "404":
                            result.setErrorType("TAB_SET_DEFAULT_PAYMENT_METHOD_FAILED");
                            break;

                        default:
                            result.setErrorType(DEFAULT_ERROR_TYPE);
                            break;
                    }
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Unwraps the response's list of payment methods into the observer's result; failures keep the
     * raw status type and description.
     */
    public void getPaymentMethods(final String memberId, final Result.Observer<List<PaymentMethod>> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    getPaymentMethods(memberId, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<GetPaymentMethodsResponse> builder = new ExecutableBuilder<GetPaymentMethodsResponse>() {
            @Override
            public Executor.Executable<GetPaymentMethodsResponse> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<GetPaymentMethodsResponse>() {
                    @Override
                    public Call<GetPaymentMethodsResponse> getCall() {
                        return buildApi(endpoint, requestId, memberId, venueId).getPaymentMethods();
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<GetPaymentMethodsResponse>() {
            @Override
            public void onComplete(Result<GetPaymentMethodsResponse> result) {
                if (observer != null) {
                    if (result.isSuccess()) {
                        observer.onComplete(new Result<List<PaymentMethod>>(
                                        true, result.getPayload().getPaymentMethods()));
                    } else {
                        observer.onComplete(new Result<List<PaymentMethod>>(
                                        result.getErrorType(), result.getErrorDescription()));
                    }
                }
            }
        });
    }

    /**
     * Requests one page of the member's transactions; pageIndex and pageSize go to the API
     * unchanged, with no range checks here.
     */
    public void getTransactions(final String memberId, final int pageIndex, final int pageSize,
                                final Result.Observer<TransactionsPage> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    getTransactions(memberId, pageIndex, pageSize, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<TransactionsPage> builder = new ExecutableBuilder<TransactionsPage>() {
            @Override
            public Executor.Executable<TransactionsPage> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<TransactionsPage>() {
                    @Override
                    public Call<TransactionsPage> getCall() {
                        // buildApi is given null rather than the builder's venueId, so no venue
                        // header is sent for this call.
                        return buildApi(endpoint, requestId, memberId, null).getTransactions(
                                pageIndex, pageSize);
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<TransactionsPage>() {
            @Override
            public void onComplete(Result<TransactionsPage> result) {
                if (observer != null) {
                    if (result.isSuccess()) {
                        observer.onComplete(new Result<>(true, result.getPayload()));
                    } else {
                        observer.onComplete(new Result<TransactionsPage>(
                            result.getErrorType(), result.getErrorDescription()));
                    }
                }
            }
        });
    }

    /**
     * Fetches the receipt identified by guid and delivers the Receipt unwrapped from its response;
     * failures pass through unmapped.
     */
    public void getReceipt(final String memberId, final String guid,
                           final Result.Observer<Receipt> observer) {
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    getReceipt(memberId, guid, observer);
                }
            }, observer);
            return;
        }

        ExecutableBuilder<GetReceiptResponse> builder = new ExecutableBuilder<GetReceiptResponse>() {
            @Override
            public Executor.Executable<GetReceiptResponse> build(
                final Endpoint endpoint, final String requestId, final String memberId, final String venueId) {
                return new Executor.Executable<GetReceiptResponse>() {
                    @Override
                    public Call<GetReceiptResponse> getCall() {
                        // As in getTransactions, null is passed so the venue header is never sent.
                        return buildApi(endpoint, requestId, memberId, null).getReceipt(guid);
                    }
                };
            }
        };

        String requestId = UUID.randomUUID().toString();
        new TabServiceExecutor<>(
            builder, tabConfig.getEndpoints(), requestId, memberId, null)
        .execute(new Result.Observer<GetReceiptResponse>() {
            @Override
            public void onComplete(Result<GetReceiptResponse> result) {
                if (observer != null) {
                    if (result.isSuccess()) {
                        observer.onComplete(new Result<Receipt>(true, result.getPayload().getReceipt()));
                    } else {
                        observer.onComplete(new Result<Receipt>(
                                result.getErrorType(), result.getErrorDescription()));
                    }
                }
            }
        });
    }

    /**
     * Posts member contact details and a grant to the configured tab URL and returns the page
     * content. Unlike the request methods, it always obtains a new grant, even in dev, and never
     * calls isAuthGrantAvailable, so the flag the obtain raises stays set and the next request
     * method call outside dev proceeds with the stored grant without fetching another.
     */
    public void getTabFlowWebpageContent(
        final String memberId, final String firstName, final String lastName,
        final String phone, final String email, final String venueId,
        final Result.Observer<KeyValue<String, String>> observer) {

        obtainAuthGrant(new Runnable() {
            @Override
             public void run() {
                // The connection runs on a new plain thread, so the observer is called from that
                // thread rather than from the obtainer's callback.
                Thread netThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection conn = null;
                        try {
                             // The venue id is appended to the tab URL as-is, with no separator or
                             // encoding added; a null venueId is appended as the text "null".
                             URL url = new URL(tabConfig.getTabUrl() + venueId);
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setUseCaches(false);
                            conn.setDoOutput(true);
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Accept", "application/x-www-form-url-encoded");
                            conn.setRequestProperty("Content-Type", "application/json");

                            // The body carries the grant just stored by obtainAuthGrant, read on
                            // this thread after that callback set it, plus member id and contact
                            // fields.
                            Gson gson = new Gson();
                            String payload = gson.toJson(new DataApi.TabFlowWebpageContentRequest(
                                authGrant.getAuthorizationGrant(), memberId, firstName, lastName, phone, email));

                            // The payload is written as UTF-8 bytes, and the stream is closed
                            // before reading so the request body is complete.
                            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                            wr.write(payload.getBytes(StandardCharsets.UTF_8));
                            wr.flush();
                            wr.close();

                            // getInputStream throws for an HTTP error status, which lands in the
                            // catch below. Lines are read with the default charset and each gets a
                            // trailing newline, so non-empty content always ends with one.
                            BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                            BufferedReader r = new BufferedReader(new InputStreamReader(in));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                total.append(line).append('\n');
                            }
                            r.close();

                            String content = total.toString();

                            // Logs the full URL and the whole response body at debug level.
                            Log.d(TAG, url.toString());
                            Log.d(TAG, content);

                            // Success delivers the full request URL as the key and the page
                            // content as the value.
                            if (observer != null) {
                                observer.onComplete(new Result<KeyValue<String, String>>(
                                        true, new KeyValue<>(url.toString(), content)));
                            }

                        } catch (Exception e) {
                            // Any exception, such as a malformed URL, an I/O failure or an error
                            // status, becomes a generic "tab" error carrying the exception
                            // message; the finally block disconnects in every case.
                            Log.e(TAG, e.getMessage(), e);
                            if (observer != null) {
                                observer.onComplete(new Result<KeyValue<String, String>>(
                                        DEFAULT_ERROR_TYPE, e.getMessage()));
                            }
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                   }
                });
                netThread.start();
            }
        }, observer);

    }

    /**
     * Nothing to release: clients are built per request and no connection is kept.
     */
    @Override
    public void cleanUp() {

    }

    /**
     * Consistent with init, which has no work to do, so the service counts as ready at once.
     */
    @Override
    public boolean isInitialized() {
        return true;
    }

    /**
     * Gives callers the grant string directly. The availability check consumes
     * grantObtainedForAction, so just after an action-driven obtain the stored grant is returned
     * without asking the obtainer, and in dev an empty string is returned. Otherwise a new grant
     * is fetched and stored, but the flag is not raised, so the next request method still fetches
     * its own.
     */
    public void obtainAuthGrant(final Result.Observer<String> observer) {
        if (isAuthGrantAvailable()) {
            if (observer != null) {
                observer.onComplete(new Result<String>(
                    true, !isDevEnvironment() ? authGrant.getAuthorizationGrant() : ""));
            }
            return;
        }

        authGrantObtainer.obtainAuthGrant(tabConfig.getIntegrationId(),
                new Result.Observer<AuthGrant>() {
                    @Override
                    public void onComplete(Result<AuthGrant> result) {
                        if (result.isSuccess()) {
                            // Stored for buildApi and getTabFlowWebpageContent, replacing any
                            // earlier grant.
                            authGrant = result.getPayload();
                            if (observer != null) {
                                observer.onComplete(new Result<String>(true, authGrant.getAuthorizationGrant()));
                            }
                        } else {
                            if (observer != null) {
                                observer.onComplete(new Result<String>(
                                    result.getErrorType(), result.getErrorDescription()));
                            }
                        }
                    }
                });
    }

    /**
     * Always asks the obtainer for a new grant using the config's integration id. On failure the
     * error observer gets a Result<String> with the obtainer's type and description, whatever
     * payload type the observer expects, and the action is dropped. On success the grant is stored
     * and the flag raised before the action runs.
     */
    private void obtainAuthGrant(final Runnable action, final Result.Observer errorObserver) {
        authGrantObtainer.obtainAuthGrant(tabConfig.getIntegrationId(),
            new Result.Observer<AuthGrant>() {
            @Override
            public void onComplete(Result<AuthGrant> result) {
                if (!result.isSuccess()) {
                    if (errorObserver != null) {
                        errorObserver.onComplete(new Result<String>(
                            result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                authGrant = result.getPayload();
                // Must be set before action.run(): the re-called request method checks it first,
                // and without it that method would call obtainAuthGrant again and never reach its
                // request.
                grantObtainedForAction = true;

                action.run();
            }
        });
    }

    /**
     * The dev environment always counts as having a grant available. In any other environment,
     * every request method goes through the obtainer first: the grant counts as available once,
     * for the request that the obtainer's action runs again.
     */
    private boolean isAuthGrantAvailable() {
        if (isDevEnvironment()) {
            return true;
        }
        // Read-and-clear. For example, obtain sets the flag, the re-entered getTab reads true and
        // clears it, and the next getTab reads false and obtains a new grant.
        boolean obtained = grantObtainedForAction;
        grantObtainedForAction = false;
        return obtained;
    }

    /**
     * A null or empty integration id marks the dev environment: request headers then use the
     * endpoint password, and the request methods skip the obtainer.
     */
    private boolean isDevEnvironment() {
        return TextUtils.isEmpty(tabConfig.getIntegrationId());
    }

    /**
     * Makes the Executable for one endpoint; the executor calls it with the same request id,
     * member id and venue id for each endpoint it tries.
     */
    interface ExecutableBuilder<T> {
        Executor.Executable<T> build(final Endpoint endpoint, final String requestId,
                                     final String memberId, final String venueId);
    }

    /**
     * Executor that falls back through the endpoint list. It starts on the first endpoint and,
     * after each failure, builds the executable for the next one and runs again, delivering the
     * first success or the last endpoint's failure. As an inner class it uses TabService's
     * DEFAULT_ERROR_TYPE and builds calls through buildApi.
     */
    class TabServiceExecutor<T> extends Executor<T> {
        private static final String TAG = "TabServiceExecutor";

        /**
         * Shape of the backend's JSON error body, parsed by toErrorResult; fields missing from the
         * JSON stay null.
         */
        class Error {
            @SerializedName("error")
            @Expose
            private String error;

            @SerializedName("status")
            @Expose
            private String status;

            @SerializedName("availableRewardDollars")
            @Expose
            private Float availableRewardDollars;

            @SerializedName("errorDetail")
            @Expose
            private String errorDetail;

            /**
             * Prefers the error text and falls back to status when error is null or empty, so the
             * description is whichever of the two the backend filled.
             */
            public String getError() {
                if (TextUtils.isEmpty(error)) {
                    return status;
                }
                return error;
            }

            public Float getAvailableRewardDollars() {
                return availableRewardDollars;
            }

            public String getErrorDetail() {
                return errorDetail;
            }
        }

        private List<Endpoint> endpoints;
        /**
         * Index into endpoints of the attempt in progress; set to 0 in the constructor and only
         * ever increased.
         */
        private int endpointIdx;
        private ExecutableBuilder<T> builder;

        private String requestId;
        private String memberId;
        private String venueId;

        public TabServiceExecutor(final ExecutableBuilder<T> builder, final List<Endpoint> endpoints,
                                  final String requestId, final String memberId,
                                  final String venueId) {
            // The first endpoint's executable must be handed to super before any field is set, so
            // endpoints must be non-empty: an empty list makes get(0) throw here.
            super(builder.build(endpoints.get(0), requestId, memberId, venueId), false);
            this.endpoints = endpoints;
            this.builder = builder;

            this.requestId = requestId;
            this.memberId = memberId;
            this.venueId = venueId;

            endpointIdx = 0;
        }

        @Override
        public void execute(final Result.Observer<T> observer) {
            // Logs a 1-based attempt number, e.g. "endpoint 1 of 2" for the first of two
            // endpoints.
            Log.d(TAG, String.format("executing with endpoint %d of %d", endpointIdx + 1, endpoints.size()));

            super.execute(new Result.Observer<T>() {
                @Override
                public void onComplete(Result<T> result) {
                    Log.d(TAG, String.format("executed %s with endpoint %d of %d",
                        result.isSuccess() ? "successfully" : "unsuccessfully",
                        endpointIdx + 1, endpoints.size()));

                    // A success is delivered at once, so later endpoints are tried only after
                    // failures.
                    if (result.isSuccess()) {
                        observer.onComplete(result);

                    } else {
                        // Worked example with three endpoints: index 0 fails, so 1 is tried; 1
                        // fails, so 2 is tried; 2 fails and 2 >= 3 - 1, so that last failure is
                        // what the observer receives. Earlier failures are only logged.
                        if (endpointIdx >= endpoints.size() - 1) {
                            // executing with all of endpoints failed!
                            observer.onComplete(result);

                        } else {
                            // Any failure, including a 404 or 409 from the backend, moves on to
                            // the next endpoint. The index is raised first, so
                            // listIterator(endpointIdx).next() returns the endpoint at the new
                            // index.
                            ++endpointIdx;
                            setExecutable(builder.build(
                                endpoints.listIterator(endpointIdx).next(),
                                requestId, memberId, venueId));
                            // Re-runs with the caller's own observer and the same request id, so
                            // the result is delivered once, by whichever attempt ends the chain.
                            execute(observer);
                        }
                    }
                }
            });
        }

        /**
         * Turns a non-success response into a failed Result whose type is the HTTP status as text,
         * e.g. a 409 becomes "409", which is what the request methods' switches match.
         */
        @Override
        protected Result<T> toErrorResult(final Response<T> response) {
            String errType = DEFAULT_ERROR_TYPE;
            String errDesc = null;
            Error error = null;
            try {
                // The status is taken before the body is parsed, so a read or parse failure still
                // keeps the code as the type while the exception message becomes the description.
                errType = String.valueOf(response.code());
                // The error body is read in full as a string and parsed as Error; an empty body
                // gives null from Gson, which leaves the description null.
                error = new Gson().fromJson(response.errorBody().string(), Error.class);
                errDesc = error != null ? error.getError() : null;

            } catch (IOException | JsonParseException ex) {
                errDesc = ex.getMessage();
            }

            Log.w(TAG, String.format("request execution failed: %s/%s", errType, errDesc));

            Result<T> result = new Result<T>(errType, errDesc);

            // When the body reports available reward dollars, the Float is attached as the
            // result's tag for callers to read.
            if (error != null && error.getAvailableRewardDollars() != null) {
                result.setTag(error.getAvailableRewardDollars());
            }

            if (error != null && !TextUtils.isEmpty(error.getErrorDetail())) {
                // An errorDetail with this prefix replaces the description with
                // NOT_ENOUGH_REWARD_DOLLARS, whatever the status; simulateAccrualAndRedemption on
                // 412 and pay on 503 test for exactly that text.
                if (error.getErrorDetail().startsWith("NOT_ENOUGH_REWARD_CREDIT MAX_USABLE_REWARDS_DOLLARS")) {
                    result.setErrorDescription("NOT_ENOUGH_REWARD_DOLLARS");
                }
            }
            return result;
        }
    }
}
