/*
 * Loads store regions from a web API, registers them as circular geofences with Google Play
 * services, and reports enter and exit transitions for those regions back to the same API. The
 * constructor builds the location clients, a permission checker and a Retrofit API whose HTTP
 * client adds headers to every request. init subscribes event-bus handlers and reads the last
 * known location. subscribeForGeofencing fetches regions through getRegions when none are loaded,
 * then turns them into geofences. Enter and exit events from the bus go through
 * handleGeofencingEvent, which matches the event's id to a region's store code and posts it. Both
 * server calls need a prior successful init and a signed-in profile account, and they share
 * regionDefinitions.
 */
package com.pribevel.sdk.services.location;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;
import com.pribevel.sdk.common.PermissionsManager;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.EventManager;
import com.pribevel.sdk.events.LocationEnteredEvent;
import com.pribevel.sdk.events.LocationExitedEvent;
import com.pribevel.sdk.events.LocationUpdatedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.Endpoint;
import com.pribevel.sdk.services.config.PaytronixConfig;
import com.pribevel.sdk.services.config.WebConfig;
import com.pribevel.sdk.services.location.model.Region;
import com.pribevel.sdk.services.location.responses.RegionDefinitions;
import com.pribevel.sdk.services.location.responses.Response;
import com.pribevel.sdk.services.profile.paytronix.ProfileService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the SDK Service lifecycle: init, isInitialized and cleanUp, with cleanUp undoing the
 * subscriptions and geofence registration made by init and subscribeForGeofencing.
 */
public class LocationService implements Service {

    private static final String TAG = "LocationService";
    /**
     * Checks both fine and coarse location permission; its callbacks forward to
     * permissionsStatusObserver.
     */
    private PermissionsManager permissionsManager;

    /**
     * Retrofit proxy created at the end of the constructor; every call goes through the
     * header-adding OkHttp client built there.
     */
    private GeofencingApi api;
    private Context context;
    private GeofencingClient geofencingClient;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private EventManager eventManager;
    /**
     * Both observers are set through the register overloads, may stay null, and are null-checked
     * at each use.
     */
    private PermissionsManager.PermissionsStatusObserver permissionsStatusObserver;
    private PermissionsRequestObserver permissionsRequestObserver;

    private PaytronixConfig paytronixConfig;

    /**
     * Set from the boolean that init() returns and reset by cleanUp; getRegions and
     * handleGeofencingEvent refuse to run while it is false.
     */
    private boolean initialized = false;

    /**
     * Rebuilt from scratch on each subscribeForGeofencing call; each entry's request id is a
     * region's store code.
     */
    private List<Geofence> geofenceRegions = new ArrayList<>();
    /**
     * Null until fetched by subscribeForGeofencing or supplied through setRegionDefinitions; null
     * makes subscribeForGeofencing fetch first and makes handleGeofencingEvent fail with
     * invalid_state.
     */
    private RegionDefinitions regionDefinitions;
    /**
     * Filled from the fused provider's last known location in init; getCurrentLocation prefers it.
     */
    private Location currentLocation;
    /**
     * Updated from every LocationUpdatedEvent seen on the bus, and used only when currentLocation
     * is null.
     */
    private Location fallbackLocation;

    /**
     * Created lazily by getGeofencePendingIntent; while non-null, cleanUp and
     * subscribeForGeofencing remove the geofences registered with it.
     */
    private PendingIntent geofencePendingIntent;
    private ProfileService profileService;

    public LocationService(Context context, EventManager eventManager, PaytronixConfig paytronixConfig, WebConfig webConfig, Endpoint endpoint, ProfileService profileService) {
        this.context = context;
        this.eventManager = eventManager;

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        geofencingClient = LocationServices.getGeofencingClient(context);

        // The anonymous observer reads permissionsStatusObserver when each callback fires, so a
        // listener registered after construction still gets the callbacks.
        permissionsManager = new PermissionsManager(context, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, new PermissionsManager.PermissionsStatusObserver() {
            @Override
            public void onPermissionsGranted() {
                Log.d(TAG, "permissions granted");
                if (permissionsStatusObserver != null) permissionsStatusObserver.onPermissionsGranted();
            }
            @Override
            public void onPermissionsDenied() {
                Log.d(TAG, "permissions denied");
                if (permissionsStatusObserver != null) permissionsStatusObserver.onPermissionsDenied();
            }
        });

        this.paytronixConfig = paytronixConfig;
        this.profileService = profileService;

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies; the Authorization header is redacted
        // from that output.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.redactHeader("Authorization");

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the request after the header interceptor has changed it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(webConfig.getConnectTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .readTimeout(webConfig.getReadTimeoutMilliseconds(), TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    // Copies the original method and body and adds a JSON Content-Type header.
                    Request.Builder builder = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json; charset=utf-8")
                            .method(chain.request().method(), chain.request().body());

                    String url = "";
                    try {
                        url = chain.request().url().encodedPathSegments().get(chain.request().url().encodedPathSegments().size() - 1);
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage(), e);
                    }

                    // region event requests are sent without basic auth
                    if (!"regionEvent.json".equals(url)) {
                        // Credentials are read from the config on every request; NO_WRAP keeps the
                        // Base64 text on one line so the header value has no line breaks.
                        String credentials = paytronixConfig.getCredentials().getUsername() + ":" + paytronixConfig.getCredentials().getPassword();
                        final String basic = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                        builder.addHeader("Authorization", basic);
                    }

                    Request request = builder.build();
                    return chain.proceed(request);
                })
                .addInterceptor(loggingInterceptor)
                .build();

        // Retrofit rejects a base URL whose path does not end in a slash, so the endpoint URI must
        // follow that rule.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint.getUri())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(okHttpClient)
                .build();

        api = retrofit.create(GeofencingApi.class);
    }

    /**
     * Subscribed only by init when permissions are granted. The bus finds the annotated method on
     * this anonymous object, and the report result is only logged.
     */
    private Object locationEnteredHandler = new Object() {
        @Subscribe
        public void onEvent(LocationEnteredEvent event) {
            Log.d(TAG, "onLocationEnteredEvent: " + event.getLocationId());

            handleGeofencingEvent(event.getLocationId(), GeofencingApi.RegionEvent.Type.ENTER, new Result.Observer<Void>() {
                @Override
                public void onComplete(Result<Void> result) {
                    Log.d(TAG, "onLocationEnteredEvent report: " + result);
                }
            });
        }
    };

    private Object locationExitedHandler = new Object() {
        @Subscribe
        public void onEvent(LocationExitedEvent event) {
            Log.d(TAG, "onLocationExitedEvent: " + event.getLocationId());

            handleGeofencingEvent(event.getLocationId(), GeofencingApi.RegionEvent.Type.EXIT, new Result.Observer<Void>() {
                @Override
                public void onComplete(Result<Void> result) {
                    Log.d(TAG, "onLocationExitedEvent report: " + result);
                }
            });
        }
    };

    /**
     * Subscribed by init before the permission check, so fallbackLocation keeps updating even when
     * permissions were never granted.
     */
    private Object locationUpdateHandler = new Object() {
        @Subscribe
        public void onEvent(LocationUpdatedEvent event) {
            Log.d(TAG, "### onLocationUpdatedEvent: " + event.getLocation());

            fallbackLocation = event.getLocation();
        }
    };

    /**
     * Returns true as soon as the last-location request is issued, not when it completes, so
     * currentLocation can still be null right after init. Without permissions, it hands the
     * request observer the permissions manager to ask for them and returns false without
     * subscribing the enter and exit handlers.
     */
    private boolean init() {
        // event subscriptions
        eventManager.subscribe(locationUpdateHandler);

        if (permissionsManager.arePermissionsGranted()) {

            // initialize data
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The fused provider can deliver a null location when none is cached, so
                    // currentLocation may stay null here.
                    currentLocation = location;

                    Log.d(TAG, "updated location: " + location);
                    if (eventManager != null) {
                        eventManager.post(new LocationUpdatedEvent(location));
                    }
                }
            });

            // event subscriptions
            eventManager.subscribe(locationEnteredHandler);
            eventManager.subscribe(locationExitedHandler);
            return true;
        } else {
            if (permissionsRequestObserver != null) {
                permissionsRequestObserver.onPermissionsRequired(permissionsManager);
            }

            return false;
        }
    }

    @Override
    public void init(Result.Observer<Void> observer) {
        // Success is reported with no error; failure carries the code permissions_not_granted.
        this.initialized = init();

        if (observer != null) {
            observer.onComplete(new Result<Void>(initialized, null, initialized ? null : "permissions_not_granted", initialized ? null : "permissions not granted"));
        }
    }

    @Override
    public void cleanUp() {
        // event unsubscribes
        eventManager.unsubscribe(locationEnteredHandler);
        eventManager.unsubscribe(locationExitedHandler);

        // remove event handlers
        eventManager.unsubscribe(locationUpdateHandler);

        // release data
        regionDefinitions = null;
        // Geofences are removed only when a pending intent exists. The list and intent are then
        // reset, so the next subscription starts from an empty set.
        if (geofencePendingIntent != null) {
            geofencingClient.removeGeofences(geofencePendingIntent);
            geofenceRegions.clear();
            geofencePendingIntent = null;
        }

        initialized = false;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns the fused last location if one arrived, otherwise the last location seen on the bus,
     * and null if neither exists.
     */
    public Location getCurrentLocation() {
        if (currentLocation == null) {
            return fallbackLocation;
        }

        return currentLocation;
    }

    public boolean arePermissionsGranted() {
        return permissionsManager.arePermissionsGranted();
    }

    public boolean arePermissionsDeniedByUser(Activity activity) {
        return permissionsManager.arePermissionsDeniedByUser(activity);
    }

    /**
     * Each register overload replaces any earlier listener and returns this, so calls can be
     * chained.
     */
    public LocationService register(PermissionsManager.PermissionsStatusObserver listener) {
        this.permissionsStatusObserver = listener;
        return this;
    }

    public LocationService register(PermissionsRequestObserver listener) {
        this.permissionsRequestObserver = listener;
        return this;
    }

    public interface PermissionsRequestObserver {
        void onPermissionsRequired(PermissionsManager permissionsManager);
    }

    /**
     * Always removes the previous registration and clears the list first, so repeated calls do not
     * stack geofences.
     */
    public void subscribeForGeofencing() {
        if (geofencePendingIntent != null) {
            geofencingClient.removeGeofences(geofencePendingIntent);
        }

        geofenceRegions.clear();

        if (regionDefinitions == null) {
            // After a successful fetch the definitions are stored and the method calls itself
            // once. regionDefinitions is then set, so that call goes on to build geofences. A
            // failed fetch, including one caused by missing init or account, only logs and leaves
            // nothing monitored.
            getRegions(new Result.Observer<RegionDefinitions>() {
                @Override
                public void onComplete(Result<RegionDefinitions> result) {
                    if (result.isSuccess()) {
                        regionDefinitions = result.getPayload();
                        subscribeForGeofencing();
                    } else {
                        Log.w(TAG, "failed to retrieve regions, " + result);
                    }
                }
            });
            return;
        }

        // Regions without coordinates or with a radius of 0 or less are skipped. The store code
        // becomes the geofence request id and must match the locationId
        // looked up in handleGeofencingEvent.
        for (Region region : regionDefinitions.getRegions()) {
            if (region.getCoordinates() == null) {
                Log.w(TAG, String.format("invalid region %s, no coordinates available", region.getStoreCode()));
                continue;
            }

            if (region.getRadius() <= 0) {
                Log.w(TAG, String.format("invalid region %s, no radius available", region.getStoreCode()));
                continue;
            }

            // Radius is in meters; NEVER_EXPIRE keeps each geofence until it is removed, and both
            // enter and exit transitions are requested.
            geofenceRegions.add(new Geofence.Builder()
                    .setRequestId(region.getStoreCode())
                    .setCircularRegion(
                            region.getCoordinates().getLatitude(),
                            region.getCoordinates().getLongitude(),
                            region.getRadius()
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                            Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());

            Log.d(TAG, "added region " + region);
        }

        // GeofencingRequest.Builder.build throws when no geofences were added, so an empty list
        // has to stop here. For example, if every region has radius 0, nothing is registered.
        if (geofenceRegions.isEmpty()) {
            Log.w(TAG, "no valid regions to monitor");
            return;
        }

        // addGeofences throws SecurityException when location permission is missing at call time;
        // it is logged and no geofences are added.
        try {
            geofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Geofences added
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Failed to add geofences
                            Log.w(TAG, "failed to add geofences", e);
                        }
                    });
        } catch (SecurityException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public RegionDefinitions getRegionDefinitions() {
        return regionDefinitions;
    }

    /**
     * Supplying definitions here lets the next subscribeForGeofencing call skip the network fetch
     * and use them as given.
     */
    public void setRegionDefinitions(RegionDefinitions regionDefinitions) {
        this.regionDefinitions = regionDefinitions;
    }

    /**
     * Reads geofenceRegions as it stands, so it must be called after the list is filled and
     * checked as non-empty.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geofenceRegions);

        // Return a GeofencingRequest.
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }

        // Explicit intent for the service that receives geofence transitions; the result is cached
        // in geofencePendingIntent.
        Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);

        // Request code 0 with the same target Intent yields one shared PendingIntent.
        // FLAG_MUTABLE gives it the explicit mutability flag that newer Android versions require;
        // it must be mutable so the geofencing service can fill in the transition.
        return geofencePendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /*
     ################################################ Location Service API ################################################
     */

    protected void getRegions(Result.Observer<RegionDefinitions> obs) {
        // Gates on init and then on a signed-in account. Each failure returns its error code with
        // an empty description.
        if (!isInitialized() && obs != null) {
            obs.onComplete(new Result<RegionDefinitions>("INITIALIZATION_REQUIRED", ""));
            return;
        }

        if (profileService.getAccount() == null) {
            if (obs != null) {
                obs.onComplete(new Result<RegionDefinitions>("AUTH_REQUIRED", ""));
            }
            return;
        }

        // The request is built inside the lambda, so the access token and card number are read
        // when the executor invokes it rather than now.
        ProfileService.ProfileExecutor<RegionDefinitions> executor = new ProfileService.ProfileExecutor<>(
                profileService,
                () -> api.getRegions(
                        profileService.getAccount().getAuthToken().getAccessToken(),
                        paytronixConfig.getMerchantId(),
                        profileService.getAccount().getPrintedCardNumber())
        );
        executor.execute(new Result.Observer<RegionDefinitions>() {
            @Override
            public void onComplete(Result<RegionDefinitions> regionDefinitionsResult) {
                // Without an observer the result is dropped.
                if (obs == null) return;

                // Errors come from two levels. An executor or transport failure passes on its
                // errorType and description. A response that arrived but reports failure passes on
                // the server's errorCode and errorMessage. Only when both succeed is the payload
                // returned.
                if (!regionDefinitionsResult.isSuccess()) {
                    obs.onComplete(new Result<RegionDefinitions>(
                            regionDefinitionsResult.getErrorType(),
                            regionDefinitionsResult.getErrorDescription()
                    ));
                } else if (!regionDefinitionsResult.getPayload().isSuccess()) {
                    obs.onComplete(new Result<RegionDefinitions>(
                            regionDefinitionsResult.getPayload().getErrorCode(),
                            regionDefinitionsResult.getPayload().getErrorMessage()
                    ));
                } else {
                    obs.onComplete(new Result<RegionDefinitions>(true, regionDefinitionsResult.getPayload()));
                }
            }
        });
    }

    /**
     * Reports one enter or exit transition for the region whose store code equals locationId, the
     * same id given as the geofence request id.
     */
    protected void handleGeofencingEvent(String locationId, GeofencingApi.RegionEvent.Type type, Result.Observer<Void> obs) {
        if (!isInitialized() && obs != null) {
            obs.onComplete(new Result<Void>("INITIALIZATION_REQUIRED", ""));
            return;
        }

        if (profileService.getAccount() == null) {
            if (obs != null) {
                obs.onComplete(new Result<Void>("AUTH_REQUIRED", ""));
            }
            return;
        }

        // Definitions are needed to turn the id into a full Region for the request body.
        if (regionDefinitions == null || Util.isEmpty(regionDefinitions.getRegions())) {
            if (obs != null) {
                obs.onComplete(new Result<Void>("invalid_state", ""));
                return;
            } else {
                return;
            }
        }

        Region region = null;
        // Linear search that takes the first region with a matching store code.
        for (Region r : regionDefinitions.getRegions()) {
            if (r.getStoreCode().equals(locationId)) {
                region = r;
                break;
            }
        }

        if (region == null) {
            if (obs != null) {
                // An unknown id is reported with invalid_region_id and the id itself as the
                // description.
                obs.onComplete(new Result<Void>("invalid_region_id", locationId));
                return;
            } else {
                return;
            }
        }

        Log.d(TAG, String.format("region %s triggered %s", region, type));

        // region is reassigned in the loop above, so the lambda needs this unchanging copy to
        // capture.
        Region targetRegion = region;
        ProfileService.ProfileExecutor<Response> executor = new ProfileService.ProfileExecutor<>(
                profileService,
                () -> api.postEvent(new GeofencingApi.RegionEvent(
                        paytronixConfig,
                        profileService.getAccount().getAuthToken().getAccessToken(),
                        profileService.getAccount().getPrintedCardNumber(),
                        targetRegion,
                        type)
                ),
                true
        );
        // Maps the response the same way as getRegions, but success carries no payload.
        executor.execute(new Result.Observer<Response>() {
            @Override
            public void onComplete(Result<Response> responseResult) {
                if (obs == null) return;

                if (!responseResult.isSuccess()) {
                    obs.onComplete(new Result<Void>(
                            responseResult.getErrorType(),
                            responseResult.getErrorDescription()
                    ));
                } else if (!responseResult.getPayload().isSuccess()) {
                    obs.onComplete(new Result<Void>(
                            responseResult.getPayload().getErrorCode(),
                            responseResult.getPayload().getErrorMessage()
                    ));
                } else {
                    obs.onComplete(new Result<Void>(true));
                }
            }
        });
    }
}
