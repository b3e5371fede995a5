/*
 * Connects the signed-in app user to the ticketing and profile backend behind TaoService. Each
 * public operation checks SDK state, makes sure a usable auth grant is held, calls the service and
 * hands a Result to the caller's observer. Tickets and reservations fetched from the server are
 * converted into app models and enriched with venue, event and remote-config data from
 * DataResolver. They are then written to on-disk caches on a worker thread and read back from
 * those caches for the caller. When the server or the grant request fails, several fetches fall
 * back to whatever the caches hold. The auth grant, the loaded user and the cached ticket count
 * are shared across all calls, and init must run before any method that uses the worker or the
 * caches.
 */
package com.pribevel.sdk.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.contentful.vault.Asset;
import com.google.android.gms.maps.model.LatLng;
import com.pribevel.R;
import com.pribevel.sdk.DataResolver;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.ImageHelper;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.common.WebLogger;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.model.Reservation;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.model.TicketCategory;
import com.pribevel.sdk.services.AuthGrantObtainer;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.PartyPass;
import com.pribevel.sdk.services.contentful.vault.QrCodeObscuration;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthGrant;
import com.pribevel.sdk.services.profile.tao.ReservationsCache;
import com.pribevel.sdk.services.profile.tao.TaoApi;
import com.pribevel.sdk.services.profile.tao.TaoService;
import com.pribevel.sdk.services.profile.tao.TicketsCache;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.sdk.services.profile.tao.model.GiftCardInfo;
import com.pribevel.sdk.services.profile.tao.model.Location;
import com.pribevel.sdk.services.profile.tao.model.Order;
import com.pribevel.sdk.services.profile.tao.model.ReferralCode;
import com.pribevel.sdk.services.profile.tao.model.TaoUser;
import com.pribevel.sdk.services.profile.tao.model.TicketDetails;
import com.pribevel.sdk.services.profile.tao.model.TicketInfo;
import com.pribevel.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * The lifecycle comes from Service: init builds the worker pool and both caches, cleanUp closes
 * them, and isInitialized reports whether the worker exists. Results are usually delivered from
 * service callbacks or worker threads, not from the thread that made the call.
 */
public class TaoManager implements Service {
    private final static String TAG = "TaoManager";

    private Context context;
    /**
     * Supplies the events, venues and remote config used to enrich tickets and reservations.
     */
    private DataResolver dataResolver;

    /**
     * Receives every user passed to setUser, including a repeat notification with the same
     * instance after a referral code is saved.
     */
    private Result.Observer<TaoUser> userChangedObserver;
    /**
     * Called by obtainAuthGrant with the integration id taken from the service's aux config.
     */
    private AuthGrantObtainer authGrantObtainer;
    /**
     * Grant reused by every authenticated call until it expires. obtainAuthGrant replaces it and
     * clearLoginData nulls it. A one-time grant passed to fetchTickets or fetchGiftCardBalance
     * serves only that call and is never stored here.
     */
    private AuthGrant authGrant;
    private TaoService service = null;
    /**
     * The user from the last successful fetchUser. It is null before that and again after
     * clearLoginData.
     */
    private TaoUser user = null;

    /**
     * Becomes true once a server fetch has rewritten the ticket cache. Callers read it and reset
     * it through isTicketsRefreshed and setTicketsRefreshed.
     */
    private AtomicBoolean ticketsRefreshed = new AtomicBoolean(false);
    /**
     * Copy of the ticket cache size, updated after each cache write, so getCachedTicketsCount can
     * answer synchronously without reading the cache.
     */
    private AtomicInteger ticketsCacheCount = new AtomicInteger(0);

    /**
     * Runs cache reads and writes off the caller's thread. It is null before init and after
     * cleanUp, and isInitialized checks only this field.
     */
    private ExecutorService worker;
    /**
     * Both caches are opened in init and closed in cleanUp. Every other method uses them from
     * worker tasks, except clearCache, which runs on the calling thread.
     */
    private TicketsCache ticketsCache;
    private ReservationsCache reservationsCache;

    /**
     * Only stores collaborators; nothing that needs the worker or caches works until init.
     */
    public TaoManager (Context context, TaoService service, AuthGrantObtainer authGrantObtainer, DataResolver dataResolver, Result.Observer<TaoUser> userChangedObserver) {
        this.context = context;
        this.service = service;
        this.authGrantObtainer = authGrantObtainer;
        this.dataResolver = dataResolver;
        this.userChangedObserver = userChangedObserver;
    }

    // Service impl
    @Override
    public void init (Result.Observer<Void> observer) {
        // Closing any previous caches and pool first keeps a repeated init from leaving the old
        // ones open.
        cleanUp();

        worker = Executors.newCachedThreadPool();
        ticketsCache = new TicketsCache(context);
        // Runs after the worker and ticketsCache exist, so isInitialized is true and the count is
        // read on the worker. Called any earlier, it would only reset the count to 0.
        refreshCachedTicketsCount(null);
        reservationsCache = new ReservationsCache(context);

        if (observer != null) {
            // Success is reported right away, possibly before the count task submitted above has
            // finished.
            observer.onComplete(new Result<Void>(true));
        }
    }

    /**
     * Every resource is null-checked, so this also works when nothing was initialized; init relies
     * on that by calling it first.
     */
    @Override
    public void cleanUp () {
        if (ticketsCache != null) {
            ticketsCache.close();
            ticketsCache = null;
        }

        if (reservationsCache != null) {
            reservationsCache.close();
            reservationsCache = null;
        }

        // shutdown lets tasks already submitted finish but refuses new ones. The field is nulled
        // in finally, so isInitialized turns false even if shutdown throws.
        try {
            if (worker != null)
                worker.shutdown();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        } finally {
            worker = null;
        }
    }

    /**
     * True between init and cleanUp; both caches are created and released together with the
     * worker.
     */
    @Override
    public boolean isInitialized () {
        return (worker != null);
    }

    // Helpers
    private boolean isAuthGrantAvailable () {
        // A grant is usable only when one is held and it has not expired. Otherwise callers first
        // go through obtainAuthGrant.
        return (authGrant != null && !authGrant.isExpired());
    }

    /**
     * Requests a fresh grant and, on success, stores it in authGrant before running action. The
     * action is normally the calling method re-invoked with the same arguments, so its second pass
     * finds a usable grant. On failure the action never runs, and errorObserver, if given,
     * receives the failure's error type and description.
     */
    private void obtainAuthGrant (final Runnable action, final Result.Observer errorObserver) {
        authGrantObtainer.obtainAuthGrant(service.getTaoAuxConfig().getIntegrationId(), new Result.Observer<AuthGrant>() {
            @Override
            public void onComplete (Result<AuthGrant> result) {
                if (!result.isSuccess()) {
                    if (errorObserver != null) {
                        errorObserver.onComplete(new Result(result.getErrorType(), result.getErrorDescription()));
                    }

                    return;
                }

                authGrant = result.getPayload();
                action.run();
            }
        });
    }

    /**
     * Every assignment through here notifies userChangedObserver with a successful Result carrying
     * the user, even when it is the instance already held.
     */
    private void setUser (TaoUser user) {
        this.user = user;
        if (userChangedObserver != null) {
            userChangedObserver.onComplete(new Result<TaoUser>(true, user));
        }
    }

    /**
     * Checks the SDK-wide TAO singleton, not this manager's own isInitialized, and then the
     * signed-in state. The first check that fails is reported to the observer with its error code,
     * and false tells the caller to stop.
     */
    private boolean ensurePreconditions(Result.Observer observer) {
        if (!TAO.getInstance().isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
            }
            return false;
        }

        if (!TAO.getInstance().isSignedIn()) {
            if (observer != null) {
                observer.onComplete(new Result("LOGGED_IN_STATE_REQUIRED", null));
            }
            return false;
        }

        return true;
    }

    /**
     * Email, card number and phone are read from the TAO account on every call, so they track
     * account changes and are null when no account is loaded.
     */
    private String getUserEmail () {
        AccountInfo accountInfo = TAO.getInstance().getAccount();
        if (accountInfo == null)
            return null;

        return accountInfo.getUsername();
    }

    private String getUserPrimaryCardNumber () {
        AccountInfo accountInfo = TAO.getInstance().getAccount();
        if (accountInfo == null)
            return null;

        return accountInfo.getPrintedCardNumber();
    }

    /**
     * Returns null when the account, its user info or its contact info is missing.
     */
    private PhoneNumber getUserPhone () {
        AccountInfo accountInfo = TAO.getInstance().getAccount();
        if (accountInfo == null || accountInfo.getUserInfo() == null || accountInfo.getUserInfo().getContactInfo() == null)
            return null;

        return accountInfo.getUserInfo().getContactInfo().getInternationalPhone();
    }

    /**
     * Maps the backend category to the app model, turning the hex tab color string into an int
     * color through UiHelper.
     */
    private TicketCategory convert (com.pribevel.sdk.services.profile.tao.model.TicketCategory category) {
        return new TicketCategory(category.isTabVisible(), UiHelper.convertHexColorToInt(category.getTabColor()), category.getTabLabel(), category.isAnimatable(), category.isGuestList(), category.isPartyPass());
    }

    /**
     * Builds an app Ticket from one backend record plus content data. Missing ticket, order or
     * event parts are replaced with empty objects so the getters below can be called. Both ticket
     * numbers come from the caller. The venue and event lists may be empty, and the config values
     * may be null, when their lookups failed.
     */
    private Ticket convert (TicketInfo ticketInfo, int ticketNumberWithinOrder, int ticketNumber, List<Venue> venues, List<Event> events, PartyPass partyPass, String ticketTailVideoUrl, QrCodeObscuration ticketQrCodeObscuration, Asset barCardTicketHeaderImage) {
        TicketDetails ticketDetails = (ticketInfo.getTicket() == null ? new TicketDetails() : ticketInfo.getTicket());
        Order order = (ticketInfo.getOrder() == null ? new Order() : ticketInfo.getOrder());
        com.pribevel.sdk.services.profile.tao.model.Event event = (ticketInfo.getEvent() == null ? new com.pribevel.sdk.services.profile.tao.model.Event() : ticketInfo.getEvent());
        String ticketHeaderImageUrl = TAO.getInstance().getTicketHeaderUrl(event.getId(), ticketDetails.getTicketTypeName());
        String ticketStubImageUrl = TAO.getInstance().getTicketHeaderUrl(event.getId(), ticketDetails.getTicketTypeName());
        // The party pass text defaults to an app resource. It is replaced only for party pass
        // tickets whose config supplies a non-empty disclaimer.
        String ticketPartyPassInfo = context.getString(R.string.tickets_las_vegas_party_pass_info);
        // For party pass categories, the config's header image overrides the header URL from TAO.
        if (ticketDetails.getCategory().isPartyPass() && partyPass != null) {
            if (partyPass.getHeader() != null) {
                ticketHeaderImageUrl = partyPass.getHeader().url();
            }
            if (!TextUtils.isEmpty(partyPass.getDisclaimer())) {
                ticketPartyPassInfo = partyPass.getDisclaimer();
            }
        }

        // A configured bar card header image replaces the stub image URL for every ticket
        // category.
        if (barCardTicketHeaderImage != null) {
            ticketStubImageUrl = barCardTicketHeaderImage.url();
        }

        final String eventId = event.getId();

        // The content event and venue are matched case-insensitively. The event is matched by id,
        // and the venue by the backend event's organization id against the venue's
        // getTicketSauceVenueId. A null id matches nothing and leaves the Optional empty.
        Optional<Event> eventOptional = events.stream().filter((Event e) -> {
            return (eventId != null && eventId.equalsIgnoreCase(e.getId()));
        }).findFirst();

        final String organizationId = event.getOrganizationId();

        Optional<Venue> venueOptional = venues.stream().filter((Venue v) -> {
            return (organizationId != null && organizationId.equalsIgnoreCase(v.getTicketSauceVenueId()));
        }).findFirst();

        // The header image falls back in this order: party pass header, then the TAO URL, then the
        // matched venue's ticket header, else null. For example, a ticket that is not a party
        // pass, with an empty TAO URL and a venue that has a header, gets the venue image.
        if (TextUtils.isEmpty(ticketHeaderImageUrl)) {
            // Use venue header image
            if (venueOptional.isPresent() && venueOptional.get().getTicketHeader() != null) {
                ticketHeaderImageUrl = venueOptional.get().getTicketHeader().url();
            } else {
                ticketHeaderImageUrl = null;
            }
        }

        // Obscuration is enabled only if a venue matched and has it on, and either no content
        // event matched or the matched event has it on too. Venue on with no event gives on; venue
        // on with event off gives off; no venue gives off.
        QrCodeObscuration qrCodeObscuration = new QrCodeObscuration(ticketQrCodeObscuration);
        if (venueOptional.isPresent()) {
            qrCodeObscuration.setEnabled(venueOptional.get().isTicketQrCodeObscurationEnabled() &&
                    (!eventOptional.isPresent() || eventOptional.get().isTicketQrCodeObscurationEnabled()));
        } else {
            qrCodeObscuration.setEnabled(false);
        }

        boolean mobilePayNightclub = (venueOptional.isPresent() ? Venue.RewardsFlow.MOBILE_PAY_NIGHTCLUB.equals(venueOptional.get().getRewardsFlow()) : false);

        boolean ticketTransferDisabled = (venueOptional.isPresent() ? venueOptional.get().isTicketTransferDisabled() : false);

        // A positive event bar card value wins, then a positive venue value, else null. Event 0
        // with venue 50 gives 50; event 20 gives 20 whatever the venue holds; event null with
        // venue 0 gives null.
        Integer barCardValue = (eventOptional.isPresent() && eventOptional.get().getBarCardValue() != null && eventOptional.get().getBarCardValue() > 0) ?
                eventOptional.get().getBarCardValue() :
                ((venueOptional.isPresent() && venueOptional.get().getBarCardValue() != null && venueOptional.get().getBarCardValue() > 0) ?
                        venueOptional.get().getBarCardValue() :
                        null);

        // The activation threshold comes only from the venue and stays null when none matched.
        Integer barCardActivationTimeThreshold = (venueOptional.isPresent() ? venueOptional.get().getBarCardActivationTimeThreshold() : null);

        if (venueOptional.isPresent())
            Log.d(TAG, String.format("venue: %s, ticket video: %s", venueOptional.get().getName(), venueOptional.get().getTicketVideoUrl()));

        // A non-empty venue video URL overrides the config-wide ticket video URL passed in.
        String ticketTailVideoUrlToUse = ((venueOptional.isPresent() && !TextUtils.isEmpty(venueOptional.get().getTicketVideoUrl())) ? venueOptional.get().getTicketVideoUrl() : ticketTailVideoUrl);

        // An empty ticket id becomes the literal "n/a" and the order email is lower-cased. Both
        // event and order fields may come from the empty placeholder objects created above.
        Ticket ticket = new Ticket(!TextUtils.isEmpty(ticketDetails.getId()) ? ticketDetails.getId() : "n/a", ticketNumberWithinOrder, ticketNumber,
                ticketDetails.getTicketTypeName(), convert(ticketDetails.getCategory()), order.getId(), ticketDetails.getRedeemed(),
                ticketDetails.getBarCard(), barCardValue, barCardActivationTimeThreshold, qrCodeObscuration, event.getId(), event.getName(), event.getStart(), event.getEnd(), event.getTimezone(),
                event.getOrganizationId(), event.getLocation(), event.getAddress(), event.getAddress2(), event.getCity(), event.getState(), event.getCountry(),
                event.getPostalCode(), event.getLogoUrl(), ticketHeaderImageUrl, ticketStubImageUrl, ticketPartyPassInfo, mobilePayNightclub, !ticketTransferDisabled, ticketInfo.isFutureTransferAllowed(),
                ticketTailVideoUrlToUse, order.getPromoterName(), order.getFirstName(), order.getLastName(), (order.getEmail() != null ? order.getEmail().toLowerCase() : null), order.getPhone());

        Log.d(TAG, String.format("converted ticket %s, order: %s, number: %d, header image url: %s",
                ticket.getId(), ticket.getOrderId(), ticket.getNumber(), ticket.getHeaderImageUrl()));

        return ticket;
    }

    /**
     * Turns a backend reservation into the app model, or returns null when its partner string
     * parses to UNDEFINED. The venue is found by comparing the reservation's venue id,
     * case-insensitively, with each venue's id for that partner. Without a match, the venue name,
     * image and timezone are null.
     */
    private Reservation convert (com.pribevel.sdk.services.profile.tao.model.Reservation reservation, List<Venue> cachedVenues) {
        Venue.ReservationPartner reservationPartner = Venue.ReservationPartner.parse(reservation.getPartner());
        if (Venue.ReservationPartner.UNDEFINED.equals(reservationPartner))
            return null;

        Optional<Venue> venueOptional = cachedVenues.stream().filter((Venue v) -> {
            return (reservation.getVenueId().equalsIgnoreCase(v.getReservationVenueId(reservationPartner)));
        }).findFirst();

        String venueName = (venueOptional.isPresent() ? venueOptional.get().getName() : null);
        String venueImageUrl = (venueOptional.isPresent() ? venueOptional.get().getCarouselImageUrl() : null);
        String venueTimezone = (venueOptional.isPresent() ? venueOptional.get().getTimezone() : null);

        Reservation r = new Reservation(reservation.getId(), reservationPartner.getValue(), reservation.getVenueId(),
                reservation.getGuestId(), reservation.getConfirmationId(), reservation.getStatus(), reservation.getPartySize(), reservation.getScheduledTimeUtc(),
                venueName, venueImageUrl, venueTimezone, reservation.getManageUrl());

        Log.d(TAG, String.format("converted reservation %s, partner: %s, venueId: %s, tz: %s, confId: %s, partySize: %d, venueName: %s, imageUrl: %s",
                r.getId(), r.getPartner(), r.getVenueId(), r.getTimezone(), r.getConfirmationId(), r.getPartySize(), r.getVenueName(), r.getVenueImageUrl()));

        return r;
    }

    /**
     * Passes no one-time grant, so the signed-in checks and the stored grant apply.
     */
    public void fetchTickets (boolean forceLoadFromServer, Result.Observer<List<Ticket>> observer) {
        fetchTickets(forceLoadFromServer, null, observer);
    }

    /**
     * With forceLoadFromServer false, the caller gets the cached tickets and no network call is
     * made. Otherwise tickets are fetched, enriched and written to the cache, and then the cache
     * is read back. The observer therefore receives cache contents in sort order, not the freshly
     * converted list.
     */
    public void fetchTickets (boolean forceLoadFromServer, AuthGrant oneTimeAuthGrant, Result.Observer<List<Ticket>> observer) {
        // A one-time grant lets the call run without a signed-in user, so only SDK initialization
        // is checked in that case.
        if (oneTimeAuthGrant == null) {
            if (!ensurePreconditions(observer)) {
                return;
            }
        } else {
            if (!TAO.getInstance().isInitialized()) {
                if (observer != null) {
                    observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
                }

                return;
            }
        }

        Log.d(TAG, String.format("fetchTickets(email: %s)", getUserEmail()));

        if (!forceLoadFromServer) {
            fetchCachedTickets(observer);
            return;
        }

        // Reached only without a one-time grant. If obtaining a grant fails, the cached tickets
        // are delivered instead of an error.
        if (!isAuthGrantAvailable() && oneTimeAuthGrant == null) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    fetchTickets(forceLoadFromServer, observer);
                }
            }, new Result.Observer() {
                @Override
                public void onComplete(Result result) {
                    if (!result.isSuccess())
                        fetchCachedTickets(observer);
                    else
                        fetchTickets(forceLoadFromServer, observer);
                }
            });
            return;
        }

        // With a one-time grant, both the grant and the email come from it. Otherwise the stored
        // grant and the account email are used.
        AuthGrant authGrantToUse = (oneTimeAuthGrant != null ? oneTimeAuthGrant : authGrant);
        String userEmail = ((oneTimeAuthGrant != null) ? oneTimeAuthGrant.getEmail() : getUserEmail());

        service.getTickets(userEmail, authGrantToUse.getAuthorizationGrant(), new Result.Observer<List<TicketInfo>>() {
            @Override
            public void onComplete(Result<List<TicketInfo>> result) {
                // When the server call fails, the cache is read instead. An empty cache passes the
                // server error on. A non-empty cache is delivered as a success, so previously
                // fetched tickets still show.
                if (!result.isSuccess()) {
                    fetchCachedTickets(new Result.Observer<List<Ticket>>() {
                        @Override
                        public void onComplete(Result<List<Ticket>> cachedResult) {
                            if (observer != null)
                                if (!result.isSuccess() && Util.isEmpty(cachedResult.getPayload())) {
                                    observer.onComplete(new Result(result.getErrorType(), result.getErrorDescription()));
                                } else {
                                    observer.onComplete(cachedResult);
                                }
                        }
                    });

                    return;
                }

                List<TicketInfo> tickets = result.getPayload();

                // Fetches made with a one-time grant are also logged to WebLogger at DEBUG with
                // the ticket count and email.
                if (oneTimeAuthGrant != null) {
                    WebLogger.log("email-auth", String.format("email-auth: fetched %d tickets for %s", tickets.size(), userEmail), WebLogger.Severity.DEBUG, null);
                }

                // Events, venues and remote config are requested one after another, each inside
                // the previous callback. A failed lookup leaves an empty list or null values, and
                // conversion still runs with whatever is available.
                dataResolver.getEventsWithTicketSauceId((Result<List<Event>> eventsResult) -> {
                    List<Event> events = new ArrayList<>();

                    if (eventsResult.isSuccess() && eventsResult.getPayload() != null)
                        events.addAll(eventsResult.getPayload());

                    dataResolver.getVenuesWithTicketSauceId(new Result.Observer<List<Venue>>() {
                        @Override
                        public void onComplete(Result<List<Venue>> venuesResult) {
                            List<Venue> venues = new ArrayList<>();

                            if (venuesResult.isSuccess() && venuesResult.getPayload() != null)
                                venues.addAll(venuesResult.getPayload());

                            dataResolver.getRemoteConfig(new Result.Observer<Config>() {
                                @Override
                                public void onComplete(Result<Config> configResult) {
                                    PartyPass partyPass = null;
                                    String ticketTailVideoUrl = null;
                                    QrCodeObscuration ticketQrCodeObscuration = null;
                                    Asset barCardTicketHeaderImage = null;

                                    // When the config lookup fails, these stay null, and only
                                    // venue data and resource defaults shape the tickets.
                                    if (configResult.isSuccess()) {
                                        partyPass = configResult.getPayload().getPartyPass();
                                        ticketTailVideoUrl = configResult.getPayload().getTicketVideoUrl();
                                        ticketQrCodeObscuration = configResult.getPayload().getTicketQrCodeObscuration();
                                        barCardTicketHeaderImage = configResult.getPayload().getBarCardTicketHeaderImage();
                                    }

                                    List<Ticket> converted = new ArrayList();

                                    // Tickets are numbered within each order by counting how often
                                    // their order id has been seen; tickets without an order id
                                    // always get 1. ticketNumber is the running position in the
                                    // list. Order ids A, A, B, none, A give within-order numbers
                                    // 1, 2, 1, 1, 3 and overall numbers 1 to 5.
                                    Map<String, Integer> orderTicketNumbers = new HashMap();
                                    for (TicketInfo source : tickets) {
                                        int ticketNumberWithinOrder = 1;
                                        if (source.getOrder() != null && !TextUtils.isEmpty(source.getOrder().getId())) {
                                            String orderId = source.getOrder().getId();
                                            Integer previousNumber = orderTicketNumbers.get(orderId);
                                            ticketNumberWithinOrder = (previousNumber == null ? 1 : previousNumber + 1);
                                            orderTicketNumbers.put(orderId, ticketNumberWithinOrder);
                                        }

                                        converted.add(convert(source, ticketNumberWithinOrder, (converted.size() + 1), venues, events, partyPass, ticketTailVideoUrl, ticketQrCodeObscuration, barCardTicketHeaderImage));
                                    }

                                    // Clearing before saving removes tickets the server no longer
                                    // returns. The refreshed flag and the count are set before the
                                    // cache is read back for the observer, all on the worker.
                                    worker.submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            ticketsCache.clear();
                                            ticketsCache.saveAll(converted);
                                            ticketsRefreshed.set(true);
                                            ticketsCacheCount.set(ticketsCache.getCount());
                                            fetchCachedTickets(observer);
                                        }
                                    });
                                }
                            });
                        }
                    });
                });
            }
        });
    }

    /**
     * True after a server fetch rewrote the ticket cache, until a caller resets it with
     * setTicketsRefreshed(false).
     */
    public boolean isTicketsRefreshed(){
        return this.ticketsRefreshed.get();
    }

    public void setTicketsRefreshed(boolean refreshed){
        this.ticketsRefreshed.set(refreshed);
    }

    /**
     * Asks the server for the ticket count. If the grant or the server call fails, the ticket
     * cache's count is returned as a success instead. A server count is passed through unchanged
     * and does not update ticketsCacheCount.
     */
    public void fetchTicketsCount (Result.Observer<Integer> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("fetchTicketsCount(email: %s)", getUserEmail()));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    fetchTicketsCount(observer);
                }
            }, new Result.Observer() {
                @Override
                public void onComplete(Result result) {
                    if (!result.isSuccess()) {
                        fetchCachedTicketsCount(observer);
                        return;
                    }

                    fetchTicketsCount(observer);

                }
            });
            return;
        }

        service.getTicketsCount(getUserEmail(), authGrant.getAuthorizationGrant(), new Result.Observer<Integer>() {
            @Override
            public void onComplete(Result<Integer> result) {
                if (!result.isSuccess()) {
                    fetchCachedTicketsCount(observer);
                    return;
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * With an observer present, an email that fails validation is reported as
     * VALIDATION_EMAIL_PATTERN before any other check. The service result is forwarded unchanged,
     * and no cache is touched.
     */
    public void untransferAllTickets (String primaryEmail, Result.Observer<Integer> observer) {
        if (!Validator.validateEmail(primaryEmail) && observer != null) {
            observer.onComplete(new Result("VALIDATION_EMAIL_PATTERN", ""));
            return;
        }

        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("untransferAllTickets(email: %s)", primaryEmail));

        // Without a usable grant, one is obtained and this method runs again with the same
        // arguments. Grant errors go straight to the observer.
        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    untransferAllTickets(primaryEmail, observer);
                }
            }, observer);
            return;
        }

        service.untransferAllTickets(primaryEmail, authGrant.getAuthorizationGrant(), new Result.Observer<Integer>() {
            @Override
            public void onComplete (Result<Integer> result) {
                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Deletes the ticket on the server. Only after success is it removed from the local cache,
     * with the cached count updated, on the worker; the observer is called after that, so a later
     * cache read no longer includes it. A failure leaves the cache untouched.
     */
    public void discardTicket (Ticket ticketToDiscard, Result.Observer<Void> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("discardTicket(%s)", ticketToDiscard));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    discardTicket(ticketToDiscard, observer);
                }
            }, observer);
            return;
        }

        service.discardTicket(ticketToDiscard.getId(), authGrant.getAuthorizationGrant(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (result.isSuccess()) {
                    worker.submit(new Runnable() {
                        @Override
                        public void run() {
                            ticketsCache.remove(ticketToDiscard);
                            ticketsCacheCount.set(ticketsCache.getCount());
                            if (observer != null) {
                                observer.onComplete(result);
                            }
                        }
                    });
                } else {
                    if (observer != null) {
                        observer.onComplete(result);
                    }
                }
            }
        });
    }

    /**
     * Checks a transferee's phone with the server. The observer goes to the service as is, so its
     * result is not changed here.
     */
    public void validateTransferee(final String transfereePhone, Result.Observer<Void> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("validateTransferee(%s)", transfereePhone));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    validateTransferee(transfereePhone, observer);
                }
            }, observer);

            return;
        }

        service.validateTransferee(transfereePhone, authGrant.getAuthorizationGrant(), observer);
    }

    /**
     * Sends the ids of all given tickets in one request. After the cache update, the server's list
     * of strings is forwarded unchanged.
     */
    public void transferTickets(final List<Ticket> tickets, final String transfereePhone, Result.Observer<List<String>> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("transferTickets(%s, %s)", tickets, transfereePhone));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    transferTickets(tickets, transfereePhone, observer);
                }
            }, observer);

            return;
        }

        // The ids are collected before the call, so the same list drives both the request and the
        // cache removal.
        final List<String> ticketIds = tickets.stream().map((Ticket ticket) -> ticket.getId()).collect(Collectors.toList());

        service.transferTickets(ticketIds, transfereePhone, authGrant.getAuthorizationGrant(), new Result.Observer<List<String>>() {
            @Override
            public void onComplete(Result<List<String>> result) {
                // On success every listed ticket is looked up by id and removed from the cache.
                // This runs on the worker.
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(result);
                    }
                    return;
                }

                worker.submit(new Runnable() {
                    @Override
                    public void run() {
                        ticketIds.stream().forEach((String id) -> {
                            Ticket ticket = ticketsCache.get(id);
                            ticketsCache.remove(ticket);
                            ticketsCacheCount.set(ticketsCache.getCount());
                        });

                        if (observer != null) {
                            observer.onComplete(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Records a ticket view for the account email; no local state changes.
     */
    public void logTicketView(final Ticket ticket, Result.Observer<Void> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("logTicketView(%s)", ticket));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    logTicketView(ticket, observer);
                }
            }, observer);

            return;
        }

        service.logTicketView(getUserEmail(), ticket.getId(), authGrant.getAuthorizationGrant(), observer);
    }

    // Reservations
    public void fetchReservations (Result.Observer<List<Reservation>> observer) {
        // Fetches reservations for the account email and the E.164 phone, when known, then
        // enriches them with venue data. The reservation cache is rewritten and read back sorted
        // by time. Grant or server failures fall back to the cached reservations, delivered as a
        // success.
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("fetchReservations(email: %s)", getUserEmail()));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    fetchReservations(observer);
                }
            }, new Result.Observer() {
                @Override
                public void onComplete(Result result) {
                    if (!result.isSuccess()) {
                        fetchCachedReservations(observer);
                        return;
                    }

                    fetchReservations(observer);
                }
            });

            return;
        }

        // Only the OPENTABLE and SEVENROOMS partner values are requested. The phone is sent in
        // E.164 form, or as null when the account has none.
        service.getReservations(new String[] { Venue.ReservationPartner.OPENTABLE.getValue(), Venue.ReservationPartner.SEVENROOMS.getValue() },
                getUserEmail(), (getUserPhone() != null ? getUserPhone().getE164() : null), authGrant.getAuthorizationGrant(), new Result.Observer<List<com.pribevel.sdk.services.profile.tao.model.Reservation>>() {
            @Override
            public void onComplete(Result<List<com.pribevel.sdk.services.profile.tao.model.Reservation>> result) {
                if (!result.isSuccess()) {
                    fetchCachedReservations(observer);
                    return;
                }

                List<com.pribevel.sdk.services.profile.tao.model.Reservation> reservations = result.getPayload();

                // Venues are matched per partner inside convert. A failed venue lookup leaves the
                // list empty, so reservations still convert but without venue name, image or
                // timezone.
                dataResolver.getVenuesWithOpenTableVenueId(new Result.Observer<List<Venue>>() {
                    @Override
                    public void onComplete(Result<List<Venue>> venuesResult) {
                        List<Venue> venues = new ArrayList<>();

                        if (venuesResult.isSuccess() && venuesResult.getPayload() != null)
                            venues.addAll(venuesResult.getPayload());

                        List<Reservation> converted = reservations.stream().map((com.pribevel.sdk.services.profile.tao.model.Reservation r) -> {
                            return convert(r, venues);
                        }).collect(Collectors.toList());

                        Log.d(TAG, String.format("fetchReservations(email: %s), fetched %s items", getUserEmail(), converted.size()));

                        worker.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first makes the cache hold exactly this server response
                                // before it is read back and sorted for the observer.
                                reservationsCache.clear();
                                reservationsCache.saveAll(converted);
                                fetchCachedReservations(observer);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Cancels on the server by partner, venue id and reservation id. On success, the cached list
     * is rebuilt without the entry whose unique key matches, and the observer is told only after
     * the cache is rewritten.
     */
    public void cancelReservation(final Reservation reservation, Result.Observer<Void> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("cancelReservation(%s)", reservation));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    cancelReservation(reservation, observer);
                }
            }, observer);
            return;
        }

        service.cancelReservation(reservation.getPartner().getValue(), reservation.getVenueId(), reservation.getId(), authGrant.getAuthorizationGrant(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (result.isSuccess()) {
                    worker.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Reads entries with getAll(0, 1000), drops those sharing the
                            // cancelled reservation's unique key, then clears and re-saves the
                            // rest. Five cached entries with one match leave four.
                            List<Reservation> reservations = reservationsCache.getAll(0, 1000).stream().filter((Reservation r) -> {
                                return !r.getUnique().equals(reservation.getUnique());
                            }).collect(Collectors.toList());

                            reservationsCache.clear();
                            reservationsCache.saveAll(reservations);
                            if (observer != null) {
                                observer.onComplete(result);
                            }
                        }
                    });
                } else {
                    if (observer != null) {
                        observer.onComplete(result);
                    }
                }
            }
        });
    }

    // Profile
    public void updatePushToken(final String token, Result.Observer<Void> observer) {
        // Sends the push token keyed by the primary card number. The log records only whether a
        // token was given, not its value.
        if (!ensurePreconditions(observer)) {
            return;
        }

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    updatePushToken(token, observer);
                }
            }, observer);

            return;
        }

        Log.d(TAG, String.format("updatePushToken(primaryCardNumber: %s token: %s)", getUserPrimaryCardNumber(), (token != null ? "<hidden>" : null)));
        service.updatePushToken(getUserPrimaryCardNumber(), token, authGrant.getAuthorizationGrant(), observer);
    }

    // Profile
    public void notifyProfileChange(Result.Observer<Void> observer) {
        // Tells the server the profile changed, keyed by the primary card number; the observer
        // gets the service result directly.
        if (!ensurePreconditions(observer)) {
            return;
        }

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    notifyProfileChange(observer);
                }
            }, observer);

            return;
        }

        Log.d(TAG, String.format("notifyProfileChange(primaryCardNumber: %s)", getUserPrimaryCardNumber()));
        service.notifyProfileChange(getUserPrimaryCardNumber(), authGrant.getAuthorizationGrant(), observer);
    }

    // Cache
    public void fetchCachedTickets(Result.Observer<List<Ticket>> observer) {
        // Reads every cached ticket on the worker and sorts by sortOrder, ascending, before
        // delivering a success, which may be an empty list. The observer is called on the worker
        // thread, and init must have run so that worker is set.
        worker.submit(new Runnable() {
            @Override
            public void run() {
                List<Ticket> tickets = ticketsCache.getAll(0, Integer.MAX_VALUE);
                Collections.sort(tickets, new Comparator<Ticket>() {
                    @Override
                    public int compare(Ticket lhs, Ticket rhs) {
                        return lhs.getSortOrder() - rhs.getSortOrder();
                    }
                });

                if (observer != null) {
                    observer.onComplete(new Result(true, tickets));
                }
            }
        });
    }

    /**
     * Reports the ticket cache size as a success; this is the fallback when the server count is
     * unavailable.
     */
    private void fetchCachedTicketsCount(Result.Observer<Integer> observer) {
        worker.submit(new Runnable() {
            @Override
            public void run() {
                int count = ticketsCache.getCount();
                if (observer != null) {
                    observer.onComplete(new Result(true, count));
                }
            }
        });
    }

    /**
     * Returns the last value stored in ticketsCacheCount without reading the cache, or 0 when not
     * initialized. It can lag behind until a pending refresh task finishes.
     */
    public int getCachedTicketsCount() {
        if (!isInitialized()) {
            return 0;
        }

        return ticketsCacheCount.get();
    }

    /**
     * When not initialized, the count is reset to 0 and reported at once. Otherwise the cache is
     * counted on the worker, and the new value is stored and then reported.
     */
    public void refreshCachedTicketsCount(Result.Observer<Integer> observer) {
        if (!isInitialized()) {
            ticketsCacheCount.set(0);
            if (observer != null) {
                observer.onComplete(new Result(true, 0));
            }
            return;
        }

        worker.submit(new Runnable() {
            @Override
            public void run() {
                ticketsCacheCount.set(ticketsCache.getCount());
                if (observer != null) {
                    observer.onComplete(new Result(true, ticketsCacheCount.get()));
                }
            }
        });
    }

    /**
     * Reads all cached reservations and sorts them by scheduled UTC time, earliest first, before
     * delivering a success on the worker thread.
     */
    private void fetchCachedReservations (Result.Observer<List<Reservation>> observer) {
        worker.submit(new Runnable() {
            @Override
            public void run() {
                List<Reservation> reservations = reservationsCache.getAll(0, Integer.MAX_VALUE);
                Collections.sort(reservations, new Comparator<Reservation>() {
                    @Override
                    public int compare(Reservation lhs, Reservation rhs) {
                        return lhs.getScheduledTimeUtc().compareTo(rhs.getScheduledTimeUtc());
                    }
                });

                Log.d(TAG, String.format("fetchCachedReservations: fetched %d items", reservations.size()));
                if (observer != null) {
                    observer.onComplete(new Result(true, reservations));
                }
            }
        });
    }

    // Gift Card
    private GiftCard postProcess (GiftCard card) {
        // Normalizes a card from the server. For an active card, the raw balance from its info is
        // applied, with a flag telling whether that balance is non-null. A non-null type and the
        // expiration are copied, validity minutes come from the aux config, and info is then
        // cleared. An inactive card gets type, expiration and validity but no balance from info. A
        // card without info keeps its raw balance with the flag false.
        if (card != null) {
            if (card.getInfo() != null) {
                if (GiftCardInfo.Status.CARD_ACTIVE.equals(card.getInfo().getStatus())) {
                    card.setRawBalance(card.getInfo().getRawBalance(), (card.getInfo().getRawBalance() != null));
                }

                if (card.getInfo().getType() != null) {
                    card.setType(card.getInfo().getType());
                }

                card.setBalanceValidityMinutes(service.getTaoAuxConfig().getGiftCardBalanceCacheValidityMinutes());
                card.setExpirationDate(card.getInfo().getExpirationDate());
                card.setInfo(null);
            } else {
                card.setRawBalance(card.getRawBalance(), false);
            }
        }

        return card;
    }

    /**
     * Registers a card with the server. Only a returned CARD_ACTIVE status counts as success, and
     * that card goes through postProcess. Any other status becomes a GIFT_CARD_STATUS error whose
     * description is the status value. With no observer, the result is dropped.
     */
    public void addGiftCard (final GiftCard card, Result.Observer<GiftCard> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("addGiftCard(email: %s, card: %s)", getUserEmail(), card));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    addGiftCard(card, observer);
                }
            }, observer);

            return;
        }

        service.addGiftCard(card, getUserEmail(), authGrant.getAuthorizationGrant(), new Result.Observer<GiftCard>() {
            @Override
            public void onComplete(Result<GiftCard> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                GiftCard fetchedCard = result.getPayload();

                switch (fetchedCard.getInfo().getStatus()) {
                    case CARD_ACTIVE: {
                        observer.onComplete(new Result<GiftCard>(true, postProcess(fetchedCard)));
                        break;
                    }
                    default: {
                        observer.onComplete(new Result<GiftCard>("GIFT_CARD_STATUS", fetchedCard.getInfo().getStatus().getValue()));
                        break;
                    }
                }
            }
        });
    }

    /**
     * Fetches all of the user's cards and runs each through postProcess; errors are forwarded
     * unchanged.
     */
    public void fetchGiftCards (Result.Observer<List<GiftCard>> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("fetchGiftCards(email: %s)", getUserEmail()));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    fetchGiftCards(observer);
                }
            }, observer);

            return;
        }

        service.getGiftCards(getUserEmail(), authGrant.getAuthorizationGrant(), new Result.Observer<List<GiftCard>>() {
            @Override
            public void onComplete(Result<List<GiftCard>> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                List<GiftCard> giftCards = result.getPayload().stream().map((GiftCard c) -> {
                    return postProcess(c);
                }).collect(Collectors.toList());

                observer.onComplete(new Result<List<GiftCard>>(true, giftCards));
            }
        });
    }

    /**
     * Passes no one-time grant, so the signed-in checks and the stored grant apply.
     */
    public void fetchGiftCardBalance (GiftCard card, Result.Observer<GiftCard> observer) {
        fetchGiftCardBalance(card, null, observer);
    }

    /**
     * As in fetchTickets, a one-time grant skips the signed-in check and supplies both the grant
     * and the email. After postProcess, a card with no raw balance, such as one whose info status
     * was not active, is reported as a GIFT_CARD_STATUS error carrying the value of the
     * GiftCardInfo.Status constant named below.
     */
    public void fetchGiftCardBalance (final GiftCard card, AuthGrant oneTimeAuthGrant, Result.Observer<GiftCard> observer) {
        if (oneTimeAuthGrant == null) {
            if (!ensurePreconditions(observer)) {
                return;
            }
        } else {
            if (!TAO.getInstance().isInitialized()) {
                if (observer != null) {
                    observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
                }

                return;
            }
        }

        Log.d(TAG, String.format("fetchGiftCardBalance(email: %s, card: %s)", getUserEmail(), card));

        if (!isAuthGrantAvailable() && oneTimeAuthGrant == null) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    fetchGiftCardBalance(card, null, observer);
                }
            }, observer);

            return;
        }

        AuthGrant authGrantToUse = (oneTimeAuthGrant != null ? oneTimeAuthGrant : authGrant);
        String userEmail = ((oneTimeAuthGrant != null) ? oneTimeAuthGrant.getEmail() : getUserEmail());

        service.getGiftCardBalance(card, userEmail, authGrantToUse.getAuthorizationGrant(), new Result.Observer<GiftCard>() {
            @Override
            public void onComplete(Result<GiftCard> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                GiftCard fetchedCard = postProcess(result.getPayload());

                if (fetchedCard.getRawBalance() == null) {
                    observer.onComplete(new Result<GiftCard>("GIFT_CARD_STATUS", GiftCardInfo.Status.UNEXPECTED_PAYTRONIX_ERROR.getValue()));
                    return;
                }

                observer.onComplete(new Result<GiftCard>(true, fetchedCard));
            }
        });
    }

    /**
     * Removes the card on the server and forwards the result; gift cards have no local cache to
     * update.
     */
    public void removeGiftCard (final GiftCard card, Result.Observer<Void> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("removeGiftCard(email: %s, card: %s)", getUserEmail(), card));

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    removeGiftCard(card, observer);
                }
            }, observer);

            return;
        }

        service.removeGiftCard(card, getUserEmail(), authGrant.getAuthorizationGrant(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (observer == null) {
                    return;
                }

                observer.onComplete(result);
            }
        });
    }

    // User
    public void fetchUser (Result.Observer<TaoUser> observer) {
        // Loads the profile by primary card number. On success it becomes the current user through
        // setUser, which notifies userChangedObserver before the caller's observer gets the
        // result. A failure leaves the current user as it was.
        if (!ensurePreconditions(observer)) {
            return;
        }

        Log.d(TAG, String.format("fetchUser(primaryCardNumber: %s) grant %s", getUserPrimaryCardNumber(), authGrant));

        if (!isAuthGrantAvailable()) {
            Log.d(TAG, String.format("fetchUser(primaryCardNumber: %s) obtaining grant", getUserPrimaryCardNumber()));

            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, String.format("fetchUser(primaryCardNumber: %s) obtained grant %s", getUserPrimaryCardNumber(), authGrant));
                    fetchUser(observer);
                }
            }, observer);

            Log.d(TAG, String.format("fetchUser(primaryCardNumber: %s) no grant, returning", getUserPrimaryCardNumber()));

            return;
        }

        Log.d(TAG, String.format("fetchUser(primaryCardNumber: %s) getting into action, grant expires in %d sec", getUserPrimaryCardNumber(), authGrant.getExpiresIn()));

        service.fetchUser(getUserPrimaryCardNumber(), authGrant.getAuthorizationGrant(), new Result.Observer<TaoUser>() {
            @Override
            public void onComplete(Result<TaoUser> result) {
                Log.d(TAG, String.format("fetchUser(primaryCardNumber: %s) result: %s", getUserPrimaryCardNumber(), result));

                if (result.isSuccess()) {
                    Log.d(TAG, String.format("fetchUser(primaryCardNumber: %s) TICKETING_MANAGER: %s", getUserPrimaryCardNumber(), result.getPayload().isTicketingManager()));

                    setUser(result.getPayload());
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Sends the image URL, phone and verification token. The follow-up fetchUser repeats the
     * precondition and grant checks before reloading.
     */
    public void updateUserProfile(String imageUrl, PhoneNumber phone, String phoneVerificationToken, Result.Observer<TaoUser> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    updateUserProfile(imageUrl, phone, phoneVerificationToken, observer);
                }
            }, observer);

            return;
        }

        // The verification token appears in the log only as a placeholder.
        Log.d(TAG, String.format("updateUserProfile(primaryCardNumber: %s,%s,%s,%s)", getUserPrimaryCardNumber(), phone, imageUrl, (phoneVerificationToken != null ? "<hidden>" : null)));
        service.updateUserProfile(getUserPrimaryCardNumber(), phone, phoneVerificationToken, imageUrl, authGrant.getAuthorizationGrant(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                // On success the user is fetched again so the observer receives the stored
                // profile. On failure the observer receives the error.
                if (result.isSuccess()) {
                    fetchUser(observer);
                } else {
                    if (observer != null) {
                        observer.onComplete(new Result<TaoUser>(result.getErrorType(), result.getErrorDescription()));
                    }
                }
            }
        });
    }

    /**
     * Updates only the phone, then reloads through fetchUser, so the stored user and
     * userChangedObserver follow the change. Errors are reported as a TaoUser result with the same
     * type and description.
     */
    public void updateUserPhoneNumber(PhoneNumber phone, String phoneVerificationToken, final Result.Observer<TaoUser> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    updateUserPhoneNumber(phone, phoneVerificationToken, observer);
                }
            }, observer);

            return;
        }

        Log.d(TAG, String.format("updateUserPhoneNumber(primaryCardNumber: %s,%s,%s", getUserPrimaryCardNumber(), phone, (phoneVerificationToken != null ? "<hidden>" : null)));
        service.updateUserPhone(getUserPrimaryCardNumber(), phone, phoneVerificationToken, authGrant.getAuthorizationGrant(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (result.isSuccess()) {
                    fetchUser(observer);
                } else{
                    if (observer != null) {
                        observer.onComplete(new Result<TaoUser>(result.getErrorType(), result.getErrorDescription()));
                    }
                }
            }
        });
    }

    /**
     * Reads the image at the local Uri through ImageHelper and uploads its content. After a
     * successful upload, the user is fetched from the service with the same grant, and that result
     * goes straight to the observer.
     */
    public void updateUserImage(Uri imageLocalPath, final Result.Observer<TaoUser> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    updateUserImage(imageLocalPath, observer);
                }
            }, observer);

            return;
        }

        Log.d(TAG, String.format("updateUserImage(primaryCardNumber: %s,%s)", getUserPrimaryCardNumber(), imageLocalPath));

        // The image is read here, before the upload request is made.
        ImageHelper imageHelper = new ImageHelper(context, imageLocalPath);
        service.updateUserImage(getUserPrimaryCardNumber(), imageHelper.getImageContent(), authGrant.getAuthorizationGrant(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (!result.isSuccess()) {
                    if (observer != null) {
                        observer.onComplete(new Result(result.getErrorType(), result.getErrorDescription()));
                    }
                    return;
                }

                service.fetchUser(getUserPrimaryCardNumber(), authGrant.getAuthorizationGrant(), observer);
            }
        });
    }

    /**
     * Saves the referral code on the server, keyed by primary card number. The observer receives
     * the server result after any local update.
     */
    public void saveReferralCode(final ReferralCode code, Result.Observer<Void> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    saveReferralCode(code, observer);
                }
            }, observer);

            return;
        }

        Log.d(TAG, String.format("saveReferralCode(primaryCardNumber: %s,%s)", getUserPrimaryCardNumber(), code));
        service.updateReferralCode(getUserPrimaryCardNumber(), code, authGrant.getAuthorizationGrant(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                // On success the referral code is set on the current user, if one is loaded, and
                // setUser re-notifies userChangedObserver with the same instance.
                if (result.isSuccess() && getUser() != null) {
                    getUser().setReferralCode(code);
                    setUser(getUser());
                }

                if (observer != null) {
                    observer.onComplete(result);
                }
            }
        });
    }

    /**
     * Asks the server for a location and converts it to a LatLng. Errors keep their type and
     * description.
     */
    public void fetchLocation (Result.Observer<LatLng> observer) {
        if (!ensurePreconditions(observer)) {
            return;
        }

        if (!isAuthGrantAvailable()) {
            obtainAuthGrant(new Runnable() {
                @Override
                public void run() {
                    fetchLocation(observer);
                }
            }, observer);

            return;
        }

        Log.d(TAG, "fetchLocation");
        service.fetchLocation(authGrant.getAuthorizationGrant(), new Result.Observer<Location>() {
            @Override
            public void onComplete(Result<Location> result) {
                if (observer == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    observer.onComplete(new Result<LatLng>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                Log.d(TAG, "### fetchLocation: " + result.getPayload());

                // Only latitude and longitude are kept from the server Location.
                observer.onComplete(new Result<LatLng>(true, new LatLng(result.getPayload().getLatitude(), result.getPayload().getLongitude())));
            }
        });
    }

    /**
     * Needs only this manager to be initialized, not a signed-in user, and passes the observer
     * straight to the service.
     */
    public void verifyEmail (String email, String verificationCode, Result.Observer<Void> observer) {
        if (!isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
            }

            return;
        }

        service.verifyEmail(email, verificationCode, observer);
    }

    /**
     * Exchanges an email token for an EmailAuthToken without signed-in checks; like verifyEmail,
     * it only needs init.
     */
    public void authorizeEmailToken (String emailToken, Result.Observer<TaoApi.EmailAuthToken> observer) {
        if (!isInitialized()) {
            if (observer != null) {
                observer.onComplete(new Result("INITIALIZATION_REQUIRED", null));
            }

            return;
        }

        service.authorizeEmailToken(emailToken, observer);
    }

    /**
     * Resets the cached count and clears both caches on the calling thread. Returns false when not
     * initialized, and true only when both clears report success.
     */
    public boolean clearCache () {
        if (!isInitialized()) {
            return false;
        }

        ticketsCacheCount.set(0);
        return (ticketsCache.clear() && reservationsCache.clear());
    }

    /**
     * Drops the user and the grant, so the next authenticated call must obtain a new grant, then
     * clears the caches. The user field is assigned directly, so userChangedObserver is not
     * notified. Does nothing before init.
     */
    public void clearLoginData () {
        if (!isInitialized()) {
            return;
        }

        user = null;
        authGrant = null;

        clearCache();
    }

    // Properties
    public TaoUser getUser() {
        // Null until fetchUser succeeds, and again after clearLoginData.
        return user;
    }

    public String getUserImageUrl() {
        if (user != null) {
            return user.getImageUrl();
        }
        return null;
    }

    public PhoneNumber getUserPhoneNumber() {
        if (user != null) {
            return user.getPhone();
        }
        return null;
    }

    /**
     * Boxed so that null can mean no user is loaded, separate from false for an unverified phone.
     */
    public Boolean isUserPhoneVerified() {
        if (user != null) {
            return user.isPhoneVerified();
        }
        return null;
    }

    /**
     * The referral getters return null when no user is loaded or the user has no referral code.
     */
    public String getReferralHostName() {
        if (user != null && user.getReferralCode() != null) {
            return user.getReferralCode().getHostName();
        }
        return null;
    }

    public String getTableReferralCode() {
        if (user != null && user.getReferralCode() != null) {
            return user.getReferralCode().getTable();
        }
        return null;
    }

    public String getTicketReferralCode() {
        if (user != null && user.getReferralCode() != null) {
            return user.getReferralCode().getTicket();
        }
        return null;
    }
}
