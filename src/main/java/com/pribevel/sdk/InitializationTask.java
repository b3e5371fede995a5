/*
 * Runs one complete SDK initialization for the TAO owner. While holding the lock on
 * owner.services, it loads the bundled configuration, builds each service, stores it on the owner
 * and appends it to the services list. It then starts every service's init and blocks on a latch
 * until all have reported. The owner is marked initialized only if no counted service failed. Next
 * the closest city is selected, and if a user is signed in the profile is refreshed before the
 * observer hears the outcome. Progress is broadcast as InitializationStatusChangedEvent posts, and
 * owner.initializing is reset to false in each branch that finishes.
 */
package com.pribevel.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pribevel.R;
import com.pribevel.sdk.TAO.InitializationStatus;
import com.pribevel.sdk.events.InitializationStatusChangedEvent;
import com.pribevel.sdk.managers.ReservationManager;
import com.pribevel.sdk.managers.TaoManager;
import com.pribevel.sdk.services.AuthGrantObtainer;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Result.Observer;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.ConfigurationService;
import com.pribevel.sdk.services.config.Endpoint;
import com.pribevel.sdk.services.config.Environment;
import com.pribevel.sdk.services.contentful.ContentfulService;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.location.LocationService;
import com.pribevel.sdk.services.notifications.profile.NotificationsService;
import com.pribevel.sdk.services.profile.paytronix.AuthService;
import com.pribevel.sdk.services.profile.paytronix.ProfileService;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthGrant;
import com.pribevel.sdk.services.profile.tao.TaoService;
import com.pribevel.sdk.services.profile.tao.model.TaoUser;
import com.pribevel.sdk.services.reservations.opentable.OpenTableService;
import com.pribevel.sdk.services.reservations.sevenrooms.SevenRoomsService;
import com.pribevel.sdk.services.storage.Settings;
import com.pribevel.sdk.services.tab.TabService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

class InitializationTask implements Runnable {
    final TAO owner;
    /**
     * Environment written onto the owner and used to pick every service's per-environment settings
     * from the configuration.
     */
    final Environment.Type environment;
    final Context context;
    /**
     * Receives the single final Result of the run; it may be null, in which case completion is
     * silent.
     */
    final Observer observer;
    /**
     * Start time of the whole init request, supplied by the caller and used only in the
     * elapsed-time logs.
     */
    final long initStartTimeMillis;

    /**
     * Only stores its arguments; all the work happens in run.
     */
    InitializationTask(final TAO owner, final Environment.Type environment, final Context context, final Observer observer, final long initStartTimeMillis) {
        this.owner = owner;
        this.environment = environment;
        this.context = context;
        this.observer = observer;
        this.initStartTimeMillis = initStartTimeMillis;
    }

    @Override
    public void run() {
        // The lock is held for the whole run, so code that synchronizes on owner.services never
        // sees a half-built list. Step 7 enters the same monitor again, which works because Java
        // intrinsic locks are reentrant.
        synchronized (owner.services) {
            // 1. clear all services
            owner.services.clear();

            // 2. assign the environment type
            owner.environment = environment;

            // 3. create a configuration service instance
            ConfigurationService configService = new ConfigurationService(context);
            // Cleared before loading, so that if loading fails the owner is left with no
            // configuration from an earlier run.
            owner.configuration = null;
            // A false result aborts the task before any service is created. The observer gets
            // no_configuration_provided and the initializing flag is cleared.
            boolean configInitResult = configService.init(R.raw.config);
            if (!configInitResult) {
                if (observer != null) {
                    observer.onComplete(new Result("no_configuration_provided", "no configuration provided"));
                }

                // Reset on this early exit, because the resets in step 7 are never reached from
                // here.
                owner.initializing.set(false);
                Log.w("TAO", "finished init thread " + (System.currentTimeMillis() - initStartTimeMillis) + " ms, config init failed");
                return;
            }

            // 4. obtain the configuration from the ConfigurationService instance to create other services
            owner.configuration = configService.getConfiguration();

            // 5. create services
            owner.settings = new Settings(context);
            // Settings goes first. The list order is the order in which step 6 starts the init
            // calls, although their callbacks may complete in any order.
            owner.services.add(owner.settings);

            // 5.1. create the authentication service
            owner.authService = new AuthService();
            owner.services.add(owner.authService);

            // 5.2. create the profile service
            owner.profileService = new ProfileService(
                    owner.configuration.getEnvironment(environment).getPaytronixConfig(),
                    owner.configuration.getWebConfig(),
                    owner.configuration.getEnvironment(environment).getEndpoint(Endpoint.Type.PROFILE),
                    null
            );
            // Profile service is created before the location and notification services because
            // both take this instance as an argument.
            owner.services.add(owner.profileService);

            // 5.3. create the contentful service
            owner.contentfulService = new ContentfulService(
                    context,
                    owner.configuration.getEnvironment(environment).getContentfulConfig());
            // The contentful service is later initialized by a special branch in step 6, not by
            // the generic init.
            owner.services.add(owner.contentfulService);

            // 5.4. create the location service
            owner.locationService = new LocationService(
                    context,
                    owner.getEventManager(),
                    owner.configuration.getEnvironment(environment).getPaytronixConfig(),
                    owner.configuration.getWebConfig(),
                    owner.configuration.getEnvironment(environment).getEndpoint(Endpoint.Type.PROFILE),
                    owner.profileService);

            // Registered here, before step 6 starts this service's init, so the owner's observer
            // is already attached when init runs.
            owner.locationService.register(owner.locationPermissionsRequestObserver);
            owner.services.add(owner.locationService);

            // 5.5. create notifications service
            owner.notificationsService = new NotificationsService(
                    context,
                    owner.configuration.getEnvironment(environment).getPaytronixConfig(),
                    owner.configuration.getWebConfig(),
                    owner.configuration.getEnvironment(environment).getEndpoint(Endpoint.Type.PROFILE),
                    owner.profileService);
            // Same as for location: the owner's permission observer is attached before the
            // service's init is started.
            owner.notificationsService.register(owner.notificationsPermissionRequestObserver);
            owner.services.add(owner.notificationsService);

            // 5.6. create reservation services
            owner.openTableService = new OpenTableService(
                    owner.configuration.getEnvironment(environment).getOpenTableConfig(),
                    owner.configuration.getEnvironment(environment).getUpcomingReservationsConfig(),
                    owner.configuration.getWebConfig()
            );
            // OpenTable and SevenRooms are each added to the list and also handed to the
            // ReservationManager built below.
            owner.services.add(owner.openTableService);

            owner.sevenRoomsService = new SevenRoomsService(
                    owner.configuration.getEnvironment(environment).getSevenRoomsConfig(),
                    owner.configuration.getWebConfig()
            );
            // The ReservationManager created next is not added to services, so it has no init call
            // and no latch count.
            owner.services.add(owner.sevenRoomsService);

            // 5.6.2 create the reservation manager
            owner.reservationManager = new ReservationManager(
                    owner.openTableService,
                    owner.sevenRoomsService);

            // 5.7. create the tab service
            owner.tabService = new TabService(
                    owner.configuration.getEnvironment(environment).getTabConfig(),
                    owner.configuration.getWebConfig(),
                    new AuthGrantObtainer() {
                        // Supplies a tab auth grant on demand. Before the owner is initialized it
                        // fails with INITIALIZATION_REQUIRED, and when nobody is signed in it
                        // fails with LOGGED_IN_STATE_REQUIRED. Otherwise it delegates to
                        // profileService.requestTabAuthGrant. These checks run when the tab
                        // service calls this method, not during construction, so they read the
                        // owner's state at that later time.
                        @Override
                        public void obtainAuthGrant(String tabUserId, Observer<AuthGrant> observer) {
                            if (!owner.isInitialized()) {
                                if (observer != null) {
                                    observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
                                }
                            } else {
                                if (owner.isSignedIn()) {
                                    owner.profileService.requestTabAuthGrant(tabUserId, observer);
                                } else {
                                    if (observer != null) {
                                        observer.onComplete(new Result("LOGGED_IN_STATE_REQUIRED", null));
                                    }
                                }
                            }
                        }
                    }
            );
            // Added to the list, so the tab service's own init is counted by the latch.
            owner.services.add(owner.tabService);

            // 5.8. create the TAO service
            owner.taoService = new TaoService(
                    context,
                    owner.configuration.getEnvironment(environment).getTaoAuxConfig(),
                    owner.configuration.getWebConfig()
            );

            // 5.9. create the TAO manager
            owner.taoManager = new TaoManager(
                    context,
                    owner.taoService,
                    new AuthGrantObtainer() {
                        // Same gating as the tab grant obtainer, but on success this one requests
                        // a TAO aux grant from profileService.
                        @Override
                        public void obtainAuthGrant(String taoUserId, Observer<AuthGrant> observer) {
                            if (!owner.isInitialized()) {
                                if (observer != null) {
                                    observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
                                }
                            } else {
                                if (owner.isSignedIn()) {
                                    owner.profileService.requestTaoAuxAuthGrant(taoUserId, observer);
                                } else {
                                    if (observer != null) {
                                        observer.onComplete(new Result("LOGGED_IN_STATE_REQUIRED", null));
                                    }
                                }
                            }
                        }
                    },
                    new DataResolver() {
                        // Each DataResolver method except getRemoteConfig answers
                        // INITIALIZATION_REQUIRED until the owner is initialized. The venue
                        // lookups pass through to the contentful service with true as the first
                        // argument.
                        @Override
                        public void getVenuesWithTicketSauceId(Observer<List<Venue>> observer) {
                            if (!owner.isInitialized()) {
                                if (observer != null) {
                                    observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
                                }
                            } else {
                                owner.contentfulService.fetchVenuesWithTicketSauceVenueId(true, observer);
                            }
                        }

                        @Override
                        public void getVenuesWithOpenTableVenueId(Observer<List<Venue>> observer) {
                            if (!owner.isInitialized()) {
                                if (observer != null) {
                                    observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
                                }
                            } else {
                                owner.contentfulService.fetchVenuesWithOpenTableVenueId(true, observer);
                            }
                        }

                        @Override
                        public void getEventsWithTicketSauceId(Observer<List<Event>> observer) {
                            if (!owner.isInitialized()) {
                                if (observer != null) {
                                    observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
                                }
                            } else {
                                // getAllEvents may return null; an empty list is substituted so
                                // the filter and the size logs below never see null.
                                List<Event> eventsWithTicketSauceId = owner.contentfulService.getAllEvents(Event.Category.EVENT);
                                if (eventsWithTicketSauceId == null) {
                                    eventsWithTicketSauceId = new ArrayList<>();
                                }

                                Log.d("TAO", "getEventsWithTicketSauceId: unfiltered: " + eventsWithTicketSauceId.size());

                                // Keeps only events that have a venue with a non-empty TicketSauce
                                // venue id. For example, from 10 events where 3 lack a venue and 2
                                // have an empty id, 5 remain.
                                eventsWithTicketSauceId = eventsWithTicketSauceId.stream()
                                        .filter(event -> event.getVenue() != null && !TextUtils.isEmpty(event.getVenue().getTicketSauceVenueId()))
                                        .collect(Collectors.toList());

                                Log.d("TAO", "getEventsWithTicketSauceId: filtered: " + eventsWithTicketSauceId.size());

                                if (observer != null) {
                                    // Reported at once as a success, even when the filtered list
                                    // is empty.
                                    observer.onComplete(new Result(true, eventsWithTicketSauceId));
                                }
                            }
                        }

                        @Override
                        public void getRemoteConfig(Observer<Config> remoteConfigObserver) {
                            // Unlike the other methods, this one has no initialization check and
                            // goes straight to owner.getConfig. Its result is rewrapped as the
                            // payload on success, or as the error type and description on failure.
                            // With a null observer the fetch still runs and its result is dropped.
                            owner.getConfig(new Observer<Config>() {
                                @Override
                                public void onComplete(Result<Config> result) {
                                    if (remoteConfigObserver == null) {
                                        return;
                                    }

                                    if (result.isSuccess()) {
                                        remoteConfigObserver.onComplete(new Result<>(true, result.getPayload()));
                                    } else {
                                        remoteConfigObserver.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                                    }
                                }
                            });
                        }
                    },
                    new Observer<TaoUser>() {
                        // After the TAO user loads successfully, the stored account, if there is
                        // one, has the TAO user details copied in and is saved back through
                        // setAccount. Failures and a null account are ignored.
                        @Override
                        public void onComplete(Result<TaoUser> result) {
                            if (result.isSuccess()) {
                                AccountInfo account = owner.getAccount();
                                if (account != null) {
                                    owner.copyTaoUserInfoIntoAccountInfo(account);
                                    owner.setAccount(account);
                                }
                            }
                        }
                    }
            );
            // taoService and taoManager are appended last, so theirs are the final two init calls
            // started in step 6.
            owner.services.add(owner.taoService);
            owner.services.add(owner.taoManager);

            // 6.execute init methods of services
            final long servicesInitTimeMillis = System.currentTimeMillis();
            // One count per service in the list, eleven here. Each init callback counts down once
            // on success and on failure alike. await has no timeout, so it returns only after
            // every service has reported.
            final CountDownLatch latch = new CountDownLatch(owner.services.size());

            // Failures collected here decide whether the owner becomes initialized and are handed
            // to the observer.
            final List<Result> errors = new ArrayList<>();
            for (Object oService : owner.services) {
                final long initStartMillis = System.currentTimeMillis();

                // Every list entry is cast to Service, so each object added above must implement
                // it.
                final Service service = (Service) oService;
                // ContentfulService gets its own branch. It posts SYNCING_DATA, calls a
                // two-argument init with a cache-clearing flag and, on success, fetches Config.
                if (service instanceof ContentfulService) {
                    owner.post(new InitializationStatusChangedEvent(InitializationStatus.SYNCING_DATA), true);
                    Log.d("TAO", "current app version: " + owner.getAppVersion() + ", prev app version: " + owner.settings.getCurrentVersion());
                    // The cache is cleared only when this build's version is newer than the one
                    // saved after the last successful contentful init. For example, saved 5 and
                    // current 6 gives true, while 6 and 6 gives false.
                    final boolean clearLocalCache = owner.getAppVersion() > owner.settings.getCurrentVersion();
                    ((ContentfulService) service).init(new Observer<Void>() {
                        @Override
                        public void onComplete(Result<Void> result) {
                            if (result.isSuccess()) {
                                // The version is saved only on success. After a failed sync the
                                // saved version stays older, so the next run clears the cache
                                // again.
                                owner.settings.setCurrentVersion(owner.getAppVersion());

                                ((ContentfulService) service).fetch(Config.class, true, new Observer<List<Config>>() {
                                    @Override
                                    public void onComplete(Result<List<Config>> result) {
                                        // The first Config entry's gift card balance cache
                                        // validity is copied into the TAO aux config. An empty
                                        // payload or a missing TAO service or config skips the
                                        // copy. The latch does not wait for this fetch, because
                                        // the count-down below happens right after the fetch is
                                        // started.
                                        if (result.isSuccess() && !result.getPayload().isEmpty() && owner.taoService != null && owner.taoService.getTaoAuxConfig() != null) {
                                            owner.taoService.getTaoAuxConfig().setGiftCardBalanceCacheValidityMinutes(result.getPayload().get(0).getGiftCardBalanceCacheValidityMinutes());
                                        }
                                    }
                                });

                            } else {
                                // Contentful failures are recorded, so they prevent the owner from
                                // becoming initialized.
                                errors.add(result);
                            }

                            Log.d("TAO", String.format(
                                    "%s initialization result: %s within %d ms",
                                    service.getClass().getSimpleName(),
                                    result,
                                    System.currentTimeMillis() - initStartMillis));
                            // Counted down on both outcomes; without it on failure, the await
                            // below would never return.
                            latch.countDown();
                        }
                    }, clearLocalCache);

                } else {
                    // All other services use the single-argument init. Failures from any of them
                    // except LocationService are kept as errors.
                    service.init(result -> {
                        if (!result.isSuccess()) {
                            // the location service may fail without failing the whole initialization
                            if (!(service instanceof LocationService)) {
                                errors.add(result);
                            }
                        }
                        Log.d("TAO", String.format(
                                "%s initialization result: %s within %d ms",
                                service.getClass().getSimpleName(),
                                result,
                                System.currentTimeMillis() - initStartMillis));
                        latch.countDown();
                    });

                }
            }

            try {
                // wait until all services are initialized
                Log.d("TAO", "awaiting for initialization");
                latch.await();
                Log.d("TAO", "initialization finished within " + (System.currentTimeMillis() - servicesInitTimeMillis) + " ms");
            } catch (InterruptedException ex) {
                // An interrupt ends the wait early. Execution continues, and the initialized flag
                // is computed from whatever errors have arrived so far.
                Log.w("TAO", ex.getMessage(), ex);
            }

            // in case there are no errors, mark the SDK instance as initialized
            owner.initialized = errors.isEmpty();

            // determine the closest city
            owner.setSelectedCity(owner.getClosestCity());

            // 7. try fetching the profile
            synchronized (owner.services) {
                // 7.1. reference the profile
                owner.account = owner.settings.getAccount();
                // The profile service is given the same account that was just read from settings,
                // so its requests use the stored account.
                owner.profileService.setAccount(owner.account);

                // 7.2. if there's a registered app user associated with the account, refresh the profile
                if (!owner.isSignedIn()) {
                    // COMPLETE is posted before the observer is told the outcome.
                    owner.post(new InitializationStatusChangedEvent(InitializationStatus.COMPLETE), true);
                    // 7.3.1. not fetching the profile if anyone is not logged in
                    if (observer != null) {
                        // Success equals the initialized flag, and the error list is attached only
                        // on failure; the two trailing nulls are passed through as they are.
                        observer.onComplete(new Result<>(owner.initialized, owner.initialized ? null : errors, null, null));
                    }

                    owner.initializing.set(false);
                    Log.d("TAO", "finished init thread " + (System.currentTimeMillis() - initStartTimeMillis) + " ms");
                    return;
                } else {
                    // The thread leaves run right after fetchProfile is started, and initializing
                    // stays true until the callback below runs.
                    owner.post(new InitializationStatusChangedEvent(InitializationStatus.REFRESHING_PROFILE), true);
                    final long fetchProfileStartMillis = System.currentTimeMillis();
                    // 7.3.2. fetching the profile if anyone is logged in
                    owner.fetchProfile(new Observer<AccountInfo>() {
                        @Override
                        public void onComplete(Result<AccountInfo> result) {
                            owner.post(new InitializationStatusChangedEvent(InitializationStatus.COMPLETE), true);
                            Log.d("TAO", "retrieved profile within " + (System.currentTimeMillis() - fetchProfileStartMillis) + " ms");
                            Log.d("TAO", "entire initialization within " + (System.currentTimeMillis() - servicesInitTimeMillis) + " ms");

                            // 7.3.3. notify the outer world
                            if (observer != null) {
                                // On success the closest city is computed again after the refresh,
                                // and the services' outcome is reported. On failure the profile
                                // error is appended and success is false, even if every service
                                // initialized.
                                if (result.isSuccess()) {
                                    // assign the closest city
                                    owner.setSelectedCity(owner.getClosestCity());

                                    // complete to the outer world with the success
                                    observer.onComplete(new Result<>(owner.initialized, owner.initialized ? null : errors, null, null));
                                } else {
                                    errors.add(result);
                                    // complete to the outer world with the error
                                    observer.onComplete(new Result<>(false, errors, null, null));
                                }
                            }

                            // Reached only on the signed-in path, after the observer is notified,
                            // whatever the refresh outcome. Subscription happens only when the
                            // location service reports itself initialized.
                            if (owner.locationService.isInitialized()) {
                                owner.locationService.subscribeForGeofencing();
                            }

                            // mark the end of initialization process
                            owner.initializing.set(false);
                        }
                    });
                }
            }
        }

        // Reached on the signed-in path right after fetchProfile is started, so the time logged
        // here excludes the profile refresh. The other two paths return earlier and log their own
        // times.
        Log.d("TAO", "finished init thread " + (System.currentTimeMillis() - initStartTimeMillis) + " ms");
    }
}
