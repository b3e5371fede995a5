/*
 * Puts a remote message endpoint, a local notification cache and push token handling behind
 * asynchronous observer callbacks. The constructor builds a Retrofit client whose first
 * interceptor adds JSON and basic-auth headers to every request. init must run before the data
 * methods, because it creates the cache and the thread pool they use, and cleanUp closes both.
 * Fetching and deleting go through ProfileService.ProfileExecutor with the signed-in account's
 * token and then update the cache on the worker pool, while reading, updating and marking all read
 * touch only the cache. Permission state for posting notifications reaches the app through the
 * observers it registers.
 */
package com.pribevel.sdk.services.notifications.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.GsonBuilder;
import com.pribevel.sdk.common.PermissionsManager;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.Endpoint;
import com.pribevel.sdk.services.config.PaytronixConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.notifications.PushMessageReceiver;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.sdk.services.notifications.profile.responses.DeleteNotificationResponse;
import com.pribevel.sdk.services.notifications.profile.responses.GetNotificationsResponse;
import com.pribevel.sdk.services.profile.paytronix.ProfileService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationsService implements Service {
    private static final String TAG = "NotificationsService";
    /**
     * Set by init and cleared by cleanUp; the cache-backed methods check it first and report
     * INITIALIZATION_REQUIRED while it is false.
     */
    private boolean initialized;
    /**
     * Created in init and nulled by cleanUp; cache work runs on it, so observers for that work are
     * called on a pool thread, not the caller's.
     */
    private ExecutorService worker;
    private Context context;
    private PaytronixConfig paytronixConfig;
    private PermissionsManager permissionsManager;
    private ProfileService profileService;
    private NotificationsCache cache;
    private NotificationsApi api;
    /**
     * Single slot, replaced by each register call; asked to request permissions from init and from
     * requestPermissionIfNotGranted.
     */
    private PermissionsRequestObserver permissionRequestObserver;
    /**
     * Read when the permissions manager reports back, not when it is built, so it may be
     * registered after construction.
     */
    private PermissionsManager.PermissionsStatusObserver permissionsStatusObserver;

    /**
     * Constructor
     *
     * @param context
     */
    public NotificationsService(
            Context context,
            PaytronixConfig paytronixConfig,
            WebConfig webConfig,
            Endpoint paytronixEndpoint,
            ProfileService profileService) {
        this.context = context;
        this.paytronixConfig = paytronixConfig;
        this.profileService = profileService;

        // The runtime permission for posting notifications; arePermissionsGranted only asks the
        // manager on SDK levels above 32.
        String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};

        // This inner observer forwards to whatever permissionsStatusObserver is registered at
        // callback time, and does nothing but log if none is.
        permissionsManager = new PermissionsManager(context, permissions, new PermissionsManager.PermissionsStatusObserver() {
            @Override
            public void onPermissionsGranted() {
                Log.d(TAG, "permissions granted");
                if (permissionsStatusObserver != null) {
                    permissionsStatusObserver.onPermissionsGranted();
                }
            }

            @Override
            public void onPermissionsDenied() {
                Log.d(TAG, "permissions denied");
                if (permissionsStatusObserver != null) {
                    permissionsStatusObserver.onPermissionsDenied();
                }
            }
        });

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs full request and response bodies, including message payloads.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // keep the basic auth credentials out of the logs
        loggingInterceptor.redactHeader("Authorization");

        // Both timeouts come from webConfig in milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    // Credentials are read from the config on each request, so a change to them
                    // applies to the next call. For username u and password p the header is "Basic
                    // " followed by the Base64 of "u:p"; NO_WRAP keeps a line break out of the
                    // header value.
                    Request request = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .method(chain.request().method(), chain.request().body())
                            .addHeader(
                                    "Authorization",
                                    "Basic " +
                                            Base64.encodeToString((paytronixConfig.getCredentials().getUsername() + ":" + paytronixConfig.getCredentials().getPassword()).getBytes(), Base64.NO_WRAP))
                            .build();
                    // This interceptor is added before the logging one, so the logged request
                    // already carries the added headers, with Authorization redacted.
                    return chain.proceed(request);
                })
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(paytronixEndpoint.getUri())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(client)
                .build();

        // Later calls go through this proxy; each returns a Call that is not run until executed.
        api = retrofit.create(NotificationsApi.class);
    }

    /**
     * Initialize the notification service
     * @param observer
     */
    @Override
    public void init(Result.Observer observer) {
        // The cache and the pool are created here rather than in the constructor, so cleanUp
        // followed by init gives a fresh pair.
        cache = new NotificationsCache(context);
        worker = Executors.newCachedThreadPool();

        // A request observer registered before init is asked for permissions here, whether or not
        // they are already granted.
        if (permissionRequestObserver != null) {
            permissionRequestObserver.onPermissionsRequired(permissionsManager);
        }

        initialized = true;

        if (observer != null) {
            // Init does no I/O itself, so the result is always true.
            observer.onComplete(new Result<Boolean>(true));
        }
    }

    /**
     * Clean up method
     */
    @Override
    public void cleanUp() {
        // Cleared first so calls made from now on are refused before the cache is closed.
        initialized = false;

        // Requires that init has run, since the cache is only assigned there.
        cache.close();

        try {
            if (worker != null) {
                // shutdown lets tasks already submitted finish but rejects new ones; network
                // callbacks that arrive later find the pool null or shut down and report
                // INITIALIZATION_REQUIRED.
                worker.shutdown();
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        } finally {
            // Runs even if shutdown throws, so the in-flight callbacks always see the pool as
            // gone.
            worker = null;
        }
    }

    /**
     * isInitialized method for checking if there is an initialized instance
     * @return boolean
     */
    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * checks if notification permissions granted
     * @return
     */
    public boolean arePermissionsGranted() {
        // Below API 33 posting notifications needs no runtime grant, so levels up to 32 count as
        // granted.
        if (Build.VERSION.SDK_INT <= 32) {
            return true;
        }

        return permissionsManager.arePermissionsGranted();
    }

    /**
     * Checks if permission is denied by the user
     * @param activity
     * @return
     */
    public boolean isPermissionDeniedByUser(Activity activity) {
        return permissionsManager.arePermissionsDeniedByUser(activity);
    }

    /**
     * Register a permissions required observer
     * @param permissionRequestObserver
     * @return
     */
    public NotificationsService register(PermissionsRequestObserver permissionRequestObserver) {
        // Returns this so both register overloads can be chained.
        this.permissionRequestObserver = permissionRequestObserver;
        return this;
    }

    /**
     * Register a permissions status observer
     * @param permissionsStatusObserver
     * @return
     */
    public NotificationsService register(PermissionsManager.PermissionsStatusObserver permissionsStatusObserver) {
        this.permissionsStatusObserver = permissionsStatusObserver;
        return this;
    }

    /**
     * Asks the registered observer to request the permissions if they are not granted
     * @return true if the permissions had to be requested
     */
    public boolean requestPermissionIfNotGranted(Activity activity) {
        // Returns true whenever permissions are missing, even when no observer is registered to
        // act on it.
        if (!arePermissionsGranted()) {
            if (permissionRequestObserver != null) {
                permissionRequestObserver.onPermissionsRequired(permissionsManager);
            }

            return true;
        }

        return false;
    }

    /**
     * Get the unread count
     *
     * @param observer
     */
    public void getUnreadCount(final Result.Observer<Integer> observer) {
        // Unlike getAll and delete, no request is made; the count comes only from whatever the
        // cache last stored.
        if (!isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result<Integer>("INITIALIZATION_REQUIRED", ""));
            }
            return;
        }

        // A null account means no one is signed in; the check comes after the init check, so an
        // uninitialized service reports that first.
        if(profileService.getAccount() == null) {
            if (observer != null) {
                observer.onComplete(new Result<Integer>("AUTH_REQUIRED", ""));
            }
            return;
        }

        worker.submit(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onComplete(new Result<Integer>(true, cache.getUnreadCount()));
                }
            }
        });
    }

    /**
     * Get all user notifications
     *
     * @param fromCache return data from the cache if true, otherwise from the service
     * @param observer
     */
    public void getAll(boolean fromCache, final Result.Observer<List<Notification>> observer) {
        // Each failure path calls the observer at most once and returns, so callers get exactly
        // one result.
        if (!isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result<List<Notification>>("INITIALIZATION_REQUIRED", ""));
            }
            return;
        }

        if(profileService.getAccount() == null) {
            if (observer != null) {
                observer.onComplete(new Result<List<Notification>>("AUTH_REQUIRED", ""));
            }
            return;
        }

        if (fromCache) {
            worker.submit(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        // Sorted after every read, since the cache's own order is not relied on.
                        List<Notification> notifications = sort(cache.getAll(0, Integer.MAX_VALUE));
                        observer.onComplete(new Result<List<Notification>>(true, notifications));
                    }
                }
            });
        } else {
            // The lambda reads the account's token and username when ProfileExecutor invokes it,
            // not when this line runs.
            new ProfileService.ProfileExecutor<GetNotificationsResponse>(
                    profileService,
                    () -> api.getAll(profileService.getAccount().getAuthToken().getAccessToken(), paytronixConfig.getMerchantId(), profileService.getAccount().getAuthToken().getUsername())
            ).execute(new Result.Observer<GetNotificationsResponse>() {
                @Override
                public void onComplete(Result<GetNotificationsResponse> result) {
                    if (observer == null) {
                        return;
                    }

                    // Two failure layers: a failed Result means the call itself failed, while a
                    // payload with isSuccess false carries the server's own error code and
                    // message.
                    if (!result.isSuccess()) {
                        observer.onComplete(new Result<List<Notification>>(result.getErrorType(), result.getErrorDescription()));
                    } else {
                        if (result.getPayload().isSuccess()) {
                            // cleanUp may run while the request is in flight; copying the field to
                            // a local first means the pool that is checked is the same one that
                            // gets the task.
                            final ExecutorService currentWorker = worker;
                            if (currentWorker == null || currentWorker.isShutdown()) {
                                observer.onComplete(new Result<List<Notification>>("INITIALIZATION_REQUIRED", ""));
                                return;
                            }
                            currentWorker.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // The fetched items are saved and then the whole cache is
                                    // reread, so the result holds every stored notification, not
                                    // only those in this response.
                                    cache.saveAll(result.getPayload().getNotifications());
                                    List<Notification> notifications = sort(cache.getAll(0, Integer.MAX_VALUE));
                                    observer.onComplete(new Result<List<Notification>>(true, notifications));
                                }
                            });
                        } else {
                            // The server's error code and message are passed through unchanged.
                            observer.onComplete(new Result<List<Notification>>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Delete a notification
     *
     * @param notification
     * @param observer
     */
    public void delete(final Notification notification, final Result.Observer<Notification> observer) {
        if (!isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result<Notification>("INITIALIZATION_REQUIRED", ""));
            }
            return;
        }

        if(profileService.getAccount() == null) {
            if (observer != null) {
                // This path reports not_authenticated, where the getters report AUTH_REQUIRED.
                observer.onComplete(new Result<Notification>("not_authenticated", "not authenticated"));
            }
            return;
        }

        new ProfileService.ProfileExecutor<DeleteNotificationResponse>(
                profileService,
                () -> api.delete(profileService.getAccount().getAuthToken().getAccessToken(), paytronixConfig.getMerchantId(), profileService.getAccount().getAuthToken().getUsername(), notification.getCode())
        ).execute(new Result.Observer<DeleteNotificationResponse>() {
            @Override
            public void onComplete(Result<DeleteNotificationResponse> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<Notification>(result.getErrorType(), result.getErrorDescription()));
                } else {
                    if (result.getPayload().isSuccess()) {
                        // The message leaves the cache as well; a later fetch merges into the
                        // cache and would otherwise bring it back.
                        final ExecutorService currentWorker = worker;
                        if (currentWorker == null || currentWorker.isShutdown()) {
                            observer.onComplete(new Result<Notification>("INITIALIZATION_REQUIRED", ""));
                            return;
                        }
                        currentWorker.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Removed only after the server confirms, so a failed delete
                                // leaves the local copy in place.
                                cache.remove(notification);
                                observer.onComplete(new Result<Notification>(true, notification));
                            }
                        });
                    } else {
                        observer.onComplete(new Result<Notification>(result.getPayload().getErrorCode(), result.getPayload().getErrorMessage()));
                    }
                }
            }
        });
    }

    /**
     * Update a notification
     *
     * @param notification
     * @param observer
     */
    public void update(final Notification notification, final Result.Observer<Notification> observer) {
        // Unlike getAll and delete, there is no account check and no server call; only the local
        // row is saved.
        if (!isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result<Notification>("INITIALIZATION_REQUIRED", ""));
            }
            return;
        }

        worker.submit(new Runnable() {
            @Override
            public void run() {
                boolean success = cache.save(notification);
                if (observer != null) {
                    if (success) {
                        // The observer gets back the same object that was passed in.
                        observer.onComplete(new Result<Notification>(success, notification));
                    } else {
                        observer.onComplete(new Result<Notification>("STORAGE_UPDATE_FAILED", ""));
                    }
                }
            }
        });
    }

    /**
     * Set all notifications to read
     *
     * @param readStatus
     * @param observer
     */
    public void setAllRead(boolean readStatus, final Result.Observer<Void> observer) {
        if (!isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", ""));
            }
            return;
        }

        worker.submit(new Runnable() {
            @Override
            public void run() {
                // NotificationsCache marks every unread item read whatever readStatus says, saving
                // each one, and returns true.
                boolean success = cache.setAllRead(readStatus);
                if (observer != null) {
                    if (success) {
                        observer.onComplete(new Result<Void>(success));
                    } else {
                        observer.onComplete(new Result<Void>("STORAGE_UPDATE_FAILED", ""));
                    }
                }
            }
        });
    }

    /**
     * Clear the data from cache
     *
     * @return
     */
    public boolean clearCache() {
        // Unlike the other cache methods this runs on the caller's thread and returns its result
        // directly.
        if (!isInitialized()) {
            return false;
        }

        return cache.clear();
    }

    /**
     * Enable push notifications
     *
     * @param enable
     * @param observer
     */
    public void enablePushNotifications(boolean enable, Result.Observer<String> observer) {
        Log.d(TAG, "enablePushNotifications: " + enable);

        // Firebase is set up with the context on every call, before FirebaseMessaging.getInstance
        // is used.
        FirebaseApp.initializeApp(context);

        if (enable) {
            // Auto-init on lets Firebase create and refresh the registration token; getToken then
            // yields it asynchronously.
            FirebaseMessaging.getInstance()
                    .setAutoInitEnabled(true);

            // Start time for the elapsed milliseconds written to the log.
            final long t0 = System.currentTimeMillis();

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "push token request failed", task.getException());
                                if (observer != null) {
                                    // The description is the exception's string form, or "null" if
                                    // the task has none.
                                    observer.onComplete(new Result<String>("PUSH_TOKEN_FAILED", String.valueOf(task.getException())));
                                }
                                return;
                            }

                            Log.d(TAG, String.format("subscribed to push notifications within within %d ms, token: %s", System.currentTimeMillis() - t0, task.getResult()));

                            if (observer != null) {
                                observer.onComplete(new Result<String>(true, task.getResult()));
                            }
                        }
                    });
        } else {
            // Auto-init is turned off before the token is deleted so Firebase does not create a
            // new one by itself.
            FirebaseMessaging.getInstance()
                    .setAutoInitEnabled(false);

            final long t0 = System.currentTimeMillis();

            FirebaseMessaging.getInstance().deleteToken()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "push token deletion failed", task.getException());
                                if (observer != null) {
                                    observer.onComplete(new Result<String>("PUSH_TOKEN_DELETE_FAILED", String.valueOf(task.getException())));
                                }
                                return;
                            }

                            Log.d(TAG, String.format("unsubscribed from push notifications within within %d ms", System.currentTimeMillis() - t0));

                            if (observer != null) {
                                // An empty payload marks a successful unsubscribe.
                                observer.onComplete(new Result<String>(true, ""));
                            }
                        }
                    });
        }
    }

    public String getPushInstanceToken() {
        // The token is held statically by PushMessageReceiver, so every service instance reads and
        // writes the same value.
        return PushMessageReceiver.getInstanceToken();
    }

    public void setPushInstanceToken(String token) {
        PushMessageReceiver.setInstanceToken(token);
    }

    /**
     * Sort notifications by date descending, then by code descending
     * @param list
     * @return
     */
    private List<Notification> sort(List<Notification> list) {
        // Sorts the given list in place and returns that same list. Arguments are swapped inside
        // compare to get descending order: with item1 dated 10 and item2 dated 20,
        // Long.compare(20, 10) is 1, so the newer item2 comes first. With equal dates, codes 5 and
        // 7 put code 7 first.
        Collections.sort(list, new Comparator<Notification>() {
            @Override
            public int compare(Notification item1, Notification item2) {
                int comparison = Long.compare(item2.getDate().getTime(), item1.getDate().getTime());

                if (comparison == 0) {
                    comparison = Long.compare(item2.getCode(), item1.getCode());
                }

                return comparison;
            }

        });

        return list;
    }

    /**
     * Gets the manager so the app can run the permission request from its own Activity.
     */
    public interface PermissionsRequestObserver {
        void onPermissionsRequired(PermissionsManager permissionsManager);
    }
}
