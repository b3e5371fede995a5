/*
 * Wraps a loyalty-account REST API in callback methods that keep one AccountInfo, including its
 * auth token, in memory and update it as calls succeed. The constructor builds a Retrofit client.
 * Its OkHttp interceptor picks the Authorization header for each request: a Bearer token from the
 * current account, Basic auth from the configured credentials, or none for public paths. Most
 * methods wrap a ProfileApi call in a ProfileExecutor. When token refresh is permitted and no
 * token is held, that executor runs refreshToken first and then runs again. Callbacks turn
 * transport failures and failed response payloads into Result error types before they reach the
 * caller's observer. Account-reading calls expect authenticate, registerUser or a token-taking
 * lookup to have set the account first.
 */
package com.pribevel.sdk.services.profile.paytronix;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.services.Executor;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.config.Endpoint;
import com.pribevel.sdk.services.config.PaytronixConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthGrant;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;
import com.pribevel.sdk.services.profile.paytronix.model.AuthToken;
import com.pribevel.sdk.services.profile.paytronix.model.CheckInCode;
import com.pribevel.sdk.services.profile.paytronix.model.Store;
import com.pribevel.sdk.services.profile.paytronix.model.Transaction;
import com.pribevel.sdk.services.profile.paytronix.model.UserInfo;
import com.pribevel.sdk.services.profile.paytronix.responses.CommonEnrollmentServiceResponse;
import com.pribevel.sdk.services.profile.paytronix.responses.PasswordRecoveryResponse;
import com.pribevel.sdk.services.profile.paytronix.responses.StoresResponse;
import com.pribevel.sdk.services.profile.paytronix.responses.TransactionsHistoryResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileService implements Service {
    private static final String TAG = "ProfileService";

    /**
     * Final URL path segments whose requests go out with no Authorization header. The interceptor
     * compares each entry with the last encoded segment exactly, so an entry must include its
     * .json suffix. The set is static, so every instance shares it.
     */
    private static Set<String> PUBLIC_ENDPOINTS = new HashSet<>();

    /**
     * Supplies the merchant id, the store group code and the credentials for Basic auth, and is
     * handed to every request object built here.
     */
    private PaytronixConfig paytronixConfig;

    private List<Store> stores;
    /**
     * The signed-in account and its token. Auth, lookup and update callbacks replace or change it,
     * and request lambdas and the interceptor read it only when a request actually runs, so every
     * token-bearing call sees the latest value.
     */
    private AccountInfo account;

    private ProfileApi api;

    public PaytronixConfig getPaytronixConfig() {
        return paytronixConfig;
    }

    public AccountInfo getAccount() {
        return account;
    }

    /**
     * The interceptor and the executors read the account lazily, so replacing it here changes the
     * token used by every later request.
     */
    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public List<Store> getStores() {
        return stores;
    }

    static {
        // endpoints called without an Authorization header
        PUBLIC_ENDPOINTS.add("storesByStoreGroup.json");
    }

    /**
     * Builds the HTTP stack once: timeouts from webConfig, the interceptor that chooses the auth
     * header, BASIC logging, a Gson with custom Date deserializers, and a Retrofit base URL from
     * ep. accountInfo may be null. Methods that need a token or user info then depend on
     * authenticate or a lookup setting the account first.
     */
    public ProfileService(PaytronixConfig paytronixConfig,
                          WebConfig webConfig,
                          Endpoint ep,
                          AccountInfo accountInfo) {
        this.paytronixConfig = paytronixConfig;
        setAccount(accountInfo);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, with status and timing, and not headers
        // or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    // Rebuilds the request with its original method and body and adds a JSON
                    // Content-Type. addHeader appends to any existing header of that name rather
                    // than replacing it.
                    Request.Builder builder = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .method(chain.request().method(), chain.request().body());

                    // Stays empty if reading the segment throws. The empty string is not in
                    // PUBLIC_ENDPOINTS, so such a request still falls through to Basic auth.
                    String lastSegment = "";
                    try {
                        // Takes the last encoded path segment; for example, a URL ending in
                        // /x/storesByStoreGroup.json yields storesByStoreGroup.json, which matches
                        // the public set.
                        lastSegment = chain.request().url().encodedPathSegments().get(chain.request().url().encodedPathSegments().size() - 1);
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage(), e);
                    }

                    // The check-in path authenticates as the user. The access token is read from
                    // the current account at send time, so an account holding a token must be set
                    // before any request to that path goes out. Every other non-public path
                    // authenticates as the client.
                    if ("checkinAccount.json".equals(lastSegment)) {
                        builder.addHeader("Authorization", "Bearer " + getAccount().getAuthToken().getAccessToken());
                    } else {
                        if (!PUBLIC_ENDPOINTS.contains(lastSegment)) {
                            // Joins the configured username and password with a colon. NO_WRAP
                            // keeps line breaks out of the header value; for example, "u" and "p"
                            // become "u:p", which encodes to "dTpw".
                            String payload = paytronixConfig.getCredentials().getUsername() + ":" + paytronixConfig.getCredentials().getPassword();
                            builder.addHeader("Authorization", "Basic " + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP));
                        }
                    }

                    return chain.proceed(builder.build());
                })
                .addInterceptor(logging)
                .build();

        // Response dates go through the deserializers nested in AccountInfo instead of Gson's
        // default date parsing.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new AccountInfo.EnrollmentInfo.DateDeserializer())
                .registerTypeAdapter(Date.class, new AccountInfo.Balance.Expiration.DateDeserializer())
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ep.getUri())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();

        // Retrofit generates the ProfileApi implementation. Every method below issues its requests
        // through this single proxy and client.
        api = retrofit.create(ProfileApi.class);
    }

    @Override
    public void init(Result.Observer observer) {
        if (observer != null) {
            observer.onComplete(new Result<>(true));
        }
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public boolean isInitialized() {
        // Always true, matching init, which does no work.
        return true;
    }

    /**
     * Fetches the stores for the configured merchant and store group. Refresh is disabled, so it
     * runs with no token held. NETWORK_COMM_FAILED and SERVER_FAILED keep their type; every other
     * failure is reported as AUTH_FAILED. The list goes only to the observer.
     */
    private void getStores(Result.Observer<List<Store>> observer) {
        Log.d(TAG, "getStores");

        ProfileExecutor<StoresResponse> exec = new ProfileExecutor<>(this, () -> {
                    return api.getStores(paytronixConfig.getMerchantId(), paytronixConfig.getStoreGroupCode());
                },
                false);
        exec.execute(new Result.Observer<StoresResponse>() {
            @Override
            public void onComplete(Result<StoresResponse> result) {
                // With no observer the response is dropped and no state changes.
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(("NETWORK_COMM_FAILED".equals(result.getErrorType()) || "SERVER_FAILED".equals(result.getErrorType()))
                            ? new Result<>(result.getErrorType(), result.getErrorDescription())
                            : new Result<>("AUTH_FAILED", result.getErrorDescription()));
                    return;
                }

                observer.onComplete(new Result<>(true, result.getPayload().getStores()));
            }
        });
    }

    /**
     * Enrolls a new user without refresh, since no token exists yet. On success it replaces the
     * held account with the returned account id and token, then, for any country other than US,
     * runs a second request to store the country as a perk.
     */
    public void registerUser(AuthProfile authProfile, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("registerUser: %s", authProfile));

        ProfileExecutor<CommonEnrollmentServiceResponse> exec = new ProfileExecutor<>(this, () -> {
            return api.registerUser(new ProfileApi.RegistrationRequest(paytronixConfig, authProfile));
        } ,
        false);
        exec.execute(new Result.Observer<CommonEnrollmentServiceResponse>() {
            @Override
            public void onComplete(Result<CommonEnrollmentServiceResponse> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    // An error type of "403" becomes UNSUPPORTED_COUNTRY; every other transport
                    // error passes through unchanged.
                    observer.onComplete("403".equals(result.getErrorType())
                            ? new Result<>("UNSUPPORTED_COUNTRY", result.getErrorDescription())
                            : new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                // The HTTP call can succeed while the body reports failure. An email uniqueness
                // conflict is checked before invalid inputs. A conflict on other fields, or any
                // other result, forwards the payload's own error code.
                if (!result.getPayload().isSuccess()) {
                    if ("uniquenessConflict".equals(result.getPayload().getResult()) && result.getPayload().getConflictingFields().contains("email")) {
                        observer.onComplete(new Result<>("REGISTRATION_EMAIL_IN_USE", result.getPayload().getErrorMessage()));
                        return;
                    }
                    if ("invalidInputs".equals(result.getPayload().getResult())) {
                        observer.onComplete(new Result<>("VALIDATION_INPUT", result.getPayload().getErrorMessage()));
                        return;
                    }
                    observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    return;
                }

                // Drops any previously held account; later calls use this new id and token.
                ProfileService.this.account = new AccountInfo(
                        result.getPayload().getAccountId(),
                        result.getPayload().getAuthToken()
                );
                // For US the registration result is final. For other countries the observer gets
                // the outcome of updateCountry, which goes on to updatePerks, instead of the
                // registration result, and that step reads the interests of the account just
                // created.
                if (Country.US.equals(authProfile.getCountry())) {
                    observer.onComplete(new Result<>(true, ProfileService.this.account));
                } else {
                    updateCountry(authProfile.getCountry(), observer);
                }
            }
        });
    }

    /**
     * Trades the held refresh token for a new token. It calls Retrofit directly instead of going
     * through ProfileExecutor, so it never starts another refresh. With no account or token it
     * sends no request and reports AUTH_FAILED with an empty description.
     */
    public void refreshToken(Result.Observer<AuthToken> observer) {
        Log.d(TAG, "refreshToken");

        if (account == null || account.getAuthToken() == null) {
            if (observer != null) {
                observer.onComplete(new Result<>("AUTH_FAILED", ""));
            }
            return;
        }

        Call<AuthToken> refreshToken = api.requestAuthToken(new ProfileApi.AuthTokenRequest(paytronixConfig, account.getAuthToken().getRefreshToken()));
        refreshToken.enqueue(new Callback<AuthToken>() {
            @Override
            public void onResponse(Call<AuthToken> call, Response<AuthToken> response) {
                // A non-2xx status or an empty body counts as AUTH_FAILED and carries the HTTP
                // status message.
                if (!response.isSuccessful() || response.body() == null) {
                    if (observer != null) {
                        observer.onComplete(new Result<>("AUTH_FAILED", response.message()));
                    }
                    return;
                }

                // Only the token is swapped, so the other account fields survive. The interceptor
                // and request lambdas pick up the new token on their next run.
                account.setAuthToken(response.body());
                if (observer != null) {
                    observer.onComplete(new Result<>(true, response.body()));
                }
            }

            @Override
            public void onFailure(Call<AuthToken> call, Throwable t) {
                if (observer != null) {
                    // A transport exception, rather than a refused token, is reported as
                    // NETWORK_COMM_FAILED.
                    observer.onComplete(new Result<>("NETWORK_COMM_FAILED", t.getMessage()));
                }
            }
        });
    }

    /**
     * Logs in with username and password credentials, with refresh off because no token exists
     * yet. "403" maps to UNSUPPORTED_COUNTRY, NETWORK_COMM_FAILED and SERVER_FAILED keep their
     * type, and anything else becomes AUTH_FAILED.
     */
    public void authenticate(Credentials credentials, Result.Observer<AuthToken> observer) {
        Log.d(TAG, String.format("authenticate: %s", credentials));

        ProfileExecutor<AuthToken> exec = new ProfileExecutor<>(this, () -> {
            return api.requestAuthToken(new ProfileApi.AuthTokenRequest(paytronixConfig, credentials));
        },
        false);
        exec.execute(new Result.Observer<AuthToken>() {
            @Override
            public void onComplete(Result<AuthToken> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete("403".equals(result.getErrorType())
                            ? new Result<>("UNSUPPORTED_COUNTRY", result.getErrorDescription())
                            : ("NETWORK_COMM_FAILED".equals(result.getErrorType()) || "SERVER_FAILED".equals(result.getErrorType())
                                ? new Result<>(result.getErrorType(), result.getErrorDescription())
                                : new Result<>("AUTH_FAILED", result.getErrorDescription())));
                    return;
                }

                // Keeps an existing account and changes only its token. Otherwise it creates one
                // with account id 0, which getAccountInfoByAccountId later replaces as a whole
                // object.
                if (ProfileService.this.account != null) {
                    ProfileService.this.account.setAuthToken(result.getPayload());
                } else {
                    ProfileService.this.account = new AccountInfo(0, result.getPayload());
                }

                observer.onComplete(new Result<>(true, result.getPayload()));
            }
        });
    }

    /**
     * Same login flow as the credentials overload, but built from an AuthProfile. Only "403" is
     * remapped, to UNSUPPORTED_COUNTRY; every other error type reaches the observer unchanged.
     */
    public void authenticate(AuthProfile authProfile, Result.Observer<AuthToken> observer) {
        Log.d(TAG, String.format("authenticate: %s", authProfile));

        ProfileExecutor<AuthToken> exec = new ProfileExecutor<>(this, () -> {
            return api.requestAuthToken(new ProfileApi.AuthTokenRequest(paytronixConfig, authProfile));
        },
        false);
        exec.execute(new Result.Observer<AuthToken>() {
            @Override
            public void onComplete(Result<AuthToken> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete("403".equals(result.getErrorType())
                            ? new Result<>("UNSUPPORTED_COUNTRY", result.getErrorDescription())
                            : new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                if (ProfileService.this.account != null) {
                    ProfileService.this.account.setAuthToken(result.getPayload());
                } else {
                    ProfileService.this.account = new AccountInfo(0, result.getPayload());
                }

                observer.onComplete(new Result<>(true, result.getPayload()));
            }
        });
    }

    /**
     * Requests an auth grant for a tab using the account's username and access token. The lambda
     * reads both when the request actually runs, so a token obtained by a refresh is the one sent.
     * The result, success or error, goes to the observer untouched.
     */
    public void requestTabAuthGrant(String tabId, Result.Observer<AuthGrant> observer) {
        Log.d(TAG, String.format("requestTabAuthGrant for: %s", tabId));

        ProfileExecutor<AuthGrant> exec = new ProfileExecutor<>(this, () -> {
            return api.requestAuthGrant(
                    new ProfileApi.TabAuthGrantRequest(
                            paytronixConfig,
                            tabId,
                            getAccount().getUsername(),
                            getAccount().getAuthToken().getAccessToken()
                    )
            );
        }
        );
        exec.execute(observer);
    }

    /**
     * Same as requestTabAuthGrant but sends a TaoAuxAuthGrantRequest. It is refreshable, and the
     * grant result passes through unchanged.
     */
    public void requestTaoAuxAuthGrant(String tabId, Result.Observer<AuthGrant> observer) {
        Log.d(TAG, String.format("requestTaoAuxAuthGrant for: %s", tabId));

        ProfileExecutor<AuthGrant> exec = new ProfileExecutor<>(this, () -> {
            return api.requestAuthGrant(
                    new ProfileApi.TaoAuxAuthGrantRequest(
                            paytronixConfig,
                            tabId,
                            getAccount().getUsername(),
                            getAccount().getAuthToken().getAccessToken()
                    )
            );
        }
        );
        exec.execute(observer);
    }

    /**
     * Reuses the held account's token for the three-argument overload. With no account it sends no
     * request and reports not_authenticated.
     */
    public void getAccountInfoByPrintedCardNumber(String printedCardNumber, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("getAccountInfoByPrintedCardNumber: %s", printedCardNumber));

        if (account != null) {
            getAccountInfoByPrintedCardNumber(printedCardNumber, account.getAuthToken(), observer);
        } else {
            if (observer != null) {
                observer.onComplete(new Result<>("not_authenticated", "not authenticated"));
            }
        }
    }

    /**
     * Fetches user info for the held token's username. The account must already be non-null,
     * because the log line reads it before any request. Failures at transport or payload level
     * forward their own error type or code.
     */
    private void getUserInfoByUsername(Result.Observer<UserInfo> observer) {
        Log.d(TAG, String.format("getUserInfo: %s", account.getAuthToken().getUsername()));

        ProfileExecutor<UserInfo> exec = new ProfileExecutor<>(this, () -> {
            return api.getUserInfo(
                    account.getAuthToken().getAccessToken(),
                    paytronixConfig.getMerchantId(),
                    account.getAuthToken().getUsername()
            );
        }
        );
        exec.execute(new Result.Observer<UserInfo>() {
            @Override
            public void onComplete(Result<UserInfo> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                // The request can succeed while the body flags failure; in that case the payload's
                // error code and message are forwarded.
                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                UserInfo userInfo = result.getPayload();
                userInfo.clearProtocolAttributes();
                if (observer != null) {
                    observer.onComplete(new Result<>(true, userInfo));
                }
            }
        });
    }

    /**
     * Installs the given token on the held account, creating one with id 0 if needed, before the
     * request. The lambda reads the token from the account, not from the parameter.
     */
    private void getUserInfoByPrintedCardNumber(String printedCardNumber, AuthToken authToken, Result.Observer<UserInfo> observer) {
        Log.d(TAG, String.format("-> getUserInfoByPrintedCardNumber: %s", printedCardNumber));

        if (this.account == null) {
            this.account = new AccountInfo(0, authToken);
        }
        else {
            this.account.setAuthToken(authToken);
        }

        ProfileExecutor<UserInfo> exec = new ProfileExecutor<>(this, () -> {
            return api.getUserInfoByPrintedCardNumber(
                    this.account.getAuthToken().getAccessToken(),
                    paytronixConfig.getMerchantId(),
                    printedCardNumber
            );
        }
        );
        exec.execute(new Result.Observer<UserInfo>() {
            @Override
            public void onComplete(Result<UserInfo> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                UserInfo userInfo = result.getPayload();
                userInfo.clearProtocolAttributes();
                if (observer != null) {
                    observer.onComplete(new Result<>(true, userInfo));
                }
            }
        });
    }

    /**
     * Loads the full account for accountId with the held token. On success the held account is
     * replaced by the response object, which gets the previous token and the given userInfo.
     */
    public void getAccountInfoByAccountId(int accountId, UserInfo userInfo, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("-> getAccountInfoByAccountId: %s", accountId));

        ProfileExecutor<AccountInfo> exec = new ProfileExecutor<>(this, () -> {
            return api.getAccountInfo(
                    account.getAuthToken().getAccessToken(),
                    paytronixConfig.getMerchantId(),
                    accountId
            );
        }
        );
        exec.execute(new Result.Observer<AccountInfo>() {
            @Override
            public void onComplete(Result<AccountInfo> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                // The token is read before the field is reassigned and then set on the new object,
                // so the session's token survives the swap.
                AuthToken authToken = account.getAuthToken();
                account = result.getPayload();
                account.setAuthToken(authToken);
                account.setUserInfo(userInfo);
                account.clearProtocolAttributes();
                if (observer != null) {
                    observer.onComplete(new Result<>(true, account));
                }
            }
        });
    }

    /**
     * Chains two lookups: user info by card number, then the account for that user's first account
     * id. The token is installed on the held account before either request, and any first-step
     * failure ends the chain with its error.
     */
    public void getAccountInfoByPrintedCardNumber(String printedCardNumber, AuthToken authToken, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("getAccountInfoByPrintedCardNumber: %s", printedCardNumber));

        if (this.account == null) {
            this.account = new AccountInfo(0, authToken);
        }
        else {
            this.account.setAuthToken(authToken);
        }

        getUserInfoByPrintedCardNumber(printedCardNumber, account.getAuthToken(), new Result.Observer<UserInfo>() {
            @Override
            public void onComplete(Result<UserInfo> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                UserInfo userInfo = result.getPayload();
                // Only the first id is used, and the user info must hold at least one; for ids
                // [42, 57] the account for 42 is loaded.
                getAccountInfoByAccountId(userInfo.getAccountIds().get(0), userInfo, observer);
            }
        });

    }

    /**
     * The username-based variant of the same chain. The held account must carry a token with a
     * username, because the log line reads it before the first request.
     */
    public void getAccountInfoByUsername(Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("getAccountInfoByUsername: %s", account.getAuthToken().getUsername()));

        getUserInfoByUsername(new Result.Observer<UserInfo>() {
            @Override
            public void onComplete(Result<UserInfo> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                UserInfo userInfo = result.getPayload();
                getAccountInfoByAccountId(userInfo.getAccountIds().get(0), userInfo, observer);
            }
        });
    }

    /**
     * Sends contact details together with the username and referral code taken from the held user
     * info, so an earlier account lookup must have filled userInfo. Country is not part of this
     * request; on success a changed country goes through perks afterwards.
     */
    public void updateContactInfo(String profileImageUrl,
                                                String firstName,
                                                String lastName,
                                                String email,
                                                String phone,
                                                Country country,
                                                String state,
                                                Date birthDate,
                                                Boolean optIn,
                                                Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("updateContactInfo: %s/%s/%s/%s/%s/%s/%s",
                firstName,
                lastName,
                email,
                phone,
                country,
                state,
                profileImageUrl));

        ProfileExecutor<com.pribevel.sdk.services.profile.paytronix.responses.Response> exec = new ProfileExecutor<>(this, () -> {
            return api.updateContactInfo(
                    new ProfileApi.ContactInfoUpdateRequest(paytronixConfig,
                            account.getAuthToken().getAccessToken(),
                            account.getUserInfo().getContactInfo().getUsername(),
                            profileImageUrl,
                            firstName,
                            lastName,
                            email,
                            phone,
                            state,
                            birthDate,
                            optIn,
                            account.getUserInfo().getContactInfo().getReferralCode()));
        }
        );
        exec.execute(new Result.Observer<com.pribevel.sdk.services.profile.paytronix.responses.Response>() {
            @Override
            public void onComplete(Result<com.pribevel.sdk.services.profile.paytronix.responses.Response> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                // The local variable shadows the field, but getAccount returns the same object, so
                // these changes land on the held account. The new email also becomes the account
                // username.
                AccountInfo account = getAccount();
                account.setUsername(email);
                account.getUserInfo().getContactInfo().setImageUrl(profileImageUrl);
                account.getUserInfo().getContactInfo().setFirstName(firstName);
                account.getUserInfo().getContactInfo().setLastName(lastName);
                account.getUserInfo().getContactInfo().setEmail(email);
                account.getUserInfo().getContactInfo().setPhone(phone);
                account.getUserInfo().getContactInfo().setStateProvince(state);
                // A country different from the stored formatted country triggers updateCountry.
                // Its result, after a second request, reaches the observer; otherwise the updated
                // account is reported at once.
                if (!account.getUserInfo().getContactInfo().getFormattedCountry().equals(country)) {
                    updateCountry(country, observer);
                } else {
                    if (observer != null) {
                        observer.onComplete(new Result<>(true, account));
                    }
                }
            }
        });
    }

    /**
     * Replaces the card's perk set on the server. On success it rebuilds the local interests from
     * the whole set, country code included, and derives the country from that set, falling back to
     * US when fromCode finds none.
     */
    public void updatePerks(Set<Integer> perks, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("updatePerks: %s", perks));

        ProfileExecutor<com.pribevel.sdk.services.profile.paytronix.responses.Response> exec = new ProfileExecutor<>(this, () -> {
            return api.updatePerks(
                    new ProfileApi.PerksUpdateRequest(
                            paytronixConfig,
                            account.getAuthToken().getAccessToken(),
                            account.getPrintedCardNumber(),
                            perks));
        }
        );
        exec.execute(new Result.Observer<com.pribevel.sdk.services.profile.paytronix.responses.Response>() {
            @Override
            public void onComplete(Result<com.pribevel.sdk.services.profile.paytronix.responses.Response> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                AccountInfo account = getAccount();
                account.setInterests(new Interests(new ArrayList<>(perks)));
                Country country = Country.fromCode(perks);
                if (country == null) {
                    country = Country.US;
                }
                account.getUserInfo().getContactInfo().setFormattedCountry(country);
                if (observer != null) {
                    observer.onComplete(new Result<>(true, account));
                }
            }
        });
    }

    /**
     * Merges interest codes and the country code into a single perk set. For example, interest
     * codes {3, 7} with country code 12 give {3, 7, 12}. A null country or code leaves just the
     * interests, and empty interests leave just the country code. interests itself must be
     * non-null.
     */
    private Set<Integer> toPerkCodes(Interests interests, Country country) {
        Set<Integer> perkCodes = new HashSet<>();
        Set<Integer> interestCodes = interests.toRawValues();
        if (!Util.isEmpty(interestCodes)) {
            perkCodes.addAll(interestCodes);
        }
        if (country != null && country.getCode() != null && !perkCodes.contains(country.getCode())) {
            perkCodes.add(country.getCode());
        }

        return perkCodes;
    }

    /**
     * Keeps the stored country by adding its code to the new interests, so the held account must
     * already have userInfo with contact info.
     */
    public void updateInterests(Interests interests, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("updateInterests: %s", interests));

        Set<Integer> perkCodes = toPerkCodes(interests, account.getUserInfo().getContactInfo().getFormattedCountry());
        updatePerks(perkCodes, observer);
    }

    /**
     * Keeps the held interests and swaps in the new country's code; account.getInterests() must be
     * non-null here.
     */
    public void updateCountry(Country country, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("updateCountry: %s", country));

        Set<Integer> perkCodes = toPerkCodes(account.getInterests(), country);
        updatePerks(perkCodes, observer);
    }

    /**
     * Sets the newsletter opt-in for the held user's username and, on success, records it in the
     * local contact info.
     */
    public void updateNewsletterSubscription(boolean optIn, Result.Observer<AccountInfo> observer) {
        Log.d(TAG, String.format("updateNewsletterSubscription: %s", optIn));

        ProfileExecutor<com.pribevel.sdk.services.profile.paytronix.responses.Response> exec = new ProfileExecutor<>(this, () -> {
            return api.updateNewsletterSubscription(
                    new ProfileApi.NewsletterSubscriptionRequest(
                            paytronixConfig,
                            account.getAuthToken().getAccessToken(),
                            account.getUserInfo().getContactInfo().getUsername(),
                            optIn));
        }
        );
        exec.execute(new Result.Observer<com.pribevel.sdk.services.profile.paytronix.responses.Response>() {
            @Override
            public void onComplete(Result<com.pribevel.sdk.services.profile.paytronix.responses.Response> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                AccountInfo account = getAccount();
                account.getUserInfo().getContactInfo().setOptIn(optIn);
                if (observer != null) {
                    observer.onComplete(new Result<>(true, account));
                }
            }
        });
    }

    /**
     * Starts password recovery for a username with refresh off, so it works while signed out. A
     * successful result carries no payload.
     */
    public void recoverPassword(String username, Result.Observer<Void> observer) {
        Log.d(TAG, String.format("recoverPassword: %s", username));

        ProfileExecutor<PasswordRecoveryResponse> exec = new ProfileExecutor<>(this, () -> {
            return api.recoverPassword(new ProfileApi.PasswordRecoveryRequest(paytronixConfig, username));
        },
        false);
        exec.execute(new Result.Observer<PasswordRecoveryResponse>() {
            @Override
            public void onComplete(Result<PasswordRecoveryResponse> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    return;
                }

                observer.onComplete(new Result<>(true));
            }
        });
    }

    /**
     * Sets a new password for a username with refresh off. Like recoverPassword, success carries
     * no payload.
     */
    public void resetPassword(String username, String password, Result.Observer<Void> observer) {
        Log.d(TAG, String.format("resetPassword: %s", username));

        ProfileExecutor<com.pribevel.sdk.services.profile.paytronix.responses.Response> exec = new ProfileExecutor<>(this, () -> {
            return api.resetPassword(new ProfileApi.PasswordResetRequest(paytronixConfig, username, password));
        },
        false);
        exec.execute(new Result.Observer<com.pribevel.sdk.services.profile.paytronix.responses.Response>() {
            @Override
            public void onComplete(Result<com.pribevel.sdk.services.profile.paytronix.responses.Response> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    return;
                }

                observer.onComplete(new Result<>(true));
            }
        });
    }

    /**
     * Fetches the card's transactions for roughly the past two years up to today. The dates are
     * computed inside the lambda, so a re-run after a token refresh recomputes them.
     */
    public void getTransactionHistory(Result.Observer<List<Transaction>> observer) {
        ProfileExecutor<TransactionsHistoryResponse> exec = new ProfileExecutor<>(this, () -> {
            Calendar cal = Calendar.getInstance();
            // Calendar.add keeps month and day where it can, lowering the day when it does not
            // exist in the target month.
            cal.add(Calendar.YEAR, -2);
            return api.getTransactionHistoryByPrintedCardNumber(
                    account.getAuthToken().getAccessToken(),
                    paytronixConfig.getMerchantId(),
                    account.getPrintedCardNumber(),
                    formatDate(cal.getTime()),
                    formatDate(new Date()));
        }
        );
        exec.execute(new Result.Observer<TransactionsHistoryResponse>() {
            @Override
            public void onComplete(Result<TransactionsHistoryResponse> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                if (observer != null) {
                    observer.onComplete(new Result<>(true, result.getPayload().getTransactions()));
                }

            }
        });
    }

    /**
     * Registers a device push id and platform against the held card number; success carries no
     * payload.
     */
    public void updatePushNotificationInfo(String regId, String platform, Result.Observer<Void> observer) {
        Log.d(TAG, String.format("updatePushNotificationInfo: %s", regId));

        ProfileExecutor<com.pribevel.sdk.services.profile.paytronix.responses.Response> exec = new ProfileExecutor<>(this, () -> {
            return api.updatePushNotificationInfo(
                    new ProfileApi.PushNotificationInfoUpdateRequest(
                            paytronixConfig,
                            account.getAuthToken().getAccessToken(),
                            account.getPrintedCardNumber(),
                            regId,
                            platform));
        }
        );
        exec.execute(new Result.Observer<com.pribevel.sdk.services.profile.paytronix.responses.Response>() {
            @Override
            public void onComplete(Result<com.pribevel.sdk.services.profile.paytronix.responses.Response> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                    return;
                }

                if (observer != null) {
                    observer.onComplete(new Result<>(true));
                }
            }
        });
    }

    /**
     * Checks the held card in at the venue's store id. A transport failure is forwarded as is, and
     * the success response itself is returned as the CheckInCode.
     */
    public void checkIn(Venue venue, Result.Observer<CheckInCode> observer) {
        Log.d(TAG, "checkIn: " + venue);

        ProfileExecutor<CheckInCode> exec = new ProfileExecutor<>(this, () -> {
            return api.checkIn(
                    new ProfileApi.CheckInRequest(
                            paytronixConfig,
                            account.getAuthToken().getAccessToken(),
                            account.getPrintedCardNumber(),
                            venue.getPaytronixStoreId()));
        }
        );
        exec.execute(new Result.Observer<CheckInCode>() {
            @Override
            public void onComplete(Result<CheckInCode> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                if (!result.getPayload().isSuccess()) {
                    // Already being checked in counts as success when a short card number comes
                    // back, and a CheckInCode is built from it. Without that number it falls to
                    // the generic error below.
                    if ("checkin.already_checked_in".equals(result.getPayload().getErrorCode())
                            && !TextUtils.isEmpty(result.getPayload().getShortCardNumber())) {
                        observer.onComplete(new Result<>(true, new CheckInCode(result.getPayload().getShortCardNumber())));
                        return;
                    }

                    // The future check-in time case gets its own error type; every other payload
                    // error forwards its raw code.
                    if ("checkin.future_checkin_time".equals(result.getPayload().getErrorCode())) {
                        observer.onComplete(new Result<>("CHECKIN_FUTURE_CHECKIN_TIME", result.getPayload().getErrorMessage()));
                        return;
                    }

                    observer.onComplete(new Result<>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    return;
                }

                observer.onComplete(result);
            }
        });
    }

    /**
     * Formats as yyyy-MM-dd with Locale.US, so the digits stay ASCII whatever the device locale. A
     * new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe. A null
     * date or any exception yields an empty string.
     */
    private String formatDate(Date date) {
        try {
            if (date != null) {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
            } else {
                Log.w(TAG, "no time provided");
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return "";
    }

    /**
     * Executor that checks the service's held token. When refresh is permitted and no token is
     * present, it refreshes before running. Its refreshToken override routes refreshes through
     * ProfileService.refreshToken and re-runs on success. Executors built with refresh false
     * always go straight to the superclass.
     */
    public static class ProfileExecutor<T> extends Executor<T> {
        private ProfileService service;

        /**
         * @param service   - {@link ProfileService}
         * @param runnable  - {@link Executable}; token refresh is permitted.
         */
        public ProfileExecutor(ProfileService service, Executable<T> runnable) {
            // Refresh is permitted by default; only login, registration, password and store calls
            // pass false.
            this(service, runnable, true);
        }

        /**
         * @param service   - {@link ProfileService}
         * @param runnable  - {@link Executable}
         * @param refresh   - true if Refresh token is permitted.
         */
        public ProfileExecutor(ProfileService service, Executable<T> runnable, boolean refresh) {
            super(runnable, refresh);
            this.service = service;
        }

        @Override
        public void execute(Result.Observer<T> observer) {
            // The condition reduces to "refresh permitted and no account or no token". The outcome
            // then reaches the observer through refreshToken's callback; with no account or token,
            // that is the AUTH_FAILED from ProfileService.refreshToken.
            if (isRefreshable() && (!isRefreshable() || service.getAccount() == null || service.getAccount().getAuthToken() == null)) {
                if (!refreshToken(observer) && observer != null) {
                    observer.onComplete(new Result<>("AUTH_REQUIRED", ""));
                }
                return;
            }
            // A token is present, or refresh is disabled, so the request runs now.
            super.execute(observer);
        }

        @Override
        protected boolean refreshToken(Result.Observer<T> observer) {
            if (!isRefreshable()) {
                return false;
            }

            service.refreshToken(new Result.Observer<AuthToken>() {
                @Override
                public void onComplete(Result<AuthToken> result) {
                    if (!result.isSuccess()) {
                        if (observer != null) {
                            observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                        }
                        return;
                    }

                    // Going back through execute repeats the token check, and the lambda re-reads
                    // the new token from the account.
                    ProfileExecutor.this.execute(observer);
                }
            });

            return true;
        }
    }
}
