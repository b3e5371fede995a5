/*
 * Routes reservation requests to one of two partner services, keyed by Venue.ReservationPartner in
 * a map that the constructor fills. Each public fetch, cancel or form method first checks that the
 * TAO singleton is initialized. It then takes the OPENTABLE or SEVENROOMS path, calls that service
 * asynchronously, and turns the response into ReservationTimes or a URL string delivered through a
 * Result.Observer. Availability queries share computeTimeBrackets, which clips the requested
 * window to the day of the requested time. Two convert families map each partner's availability
 * format onto ReservationTimes.TimeBlock lists, while cancellation is handed to the TAO manager
 * for both partners.
 */
package com.pribevel.sdk.managers;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Reservation;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.SevenRoomsConfig;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.profile.paytronix.model.UserInfo;
import com.pribevel.sdk.services.reservations.opentable.OpenTableService;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantReservationAvailabilityInquiry;
import com.pribevel.sdk.services.reservations.opentable.requests.RestaurantsReservationAvailabilityInquiry;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantAvailability;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.sdk.services.reservations.sevenrooms.SevenRoomsService;
import com.pribevel.sdk.services.reservations.sevenrooms.model.Availability;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * The only state is the partner-to-service map. Every public method is void, so results arrive
 * only through observer callbacks, and errors carry a code string such as
 * VALIDATION_RESERVATION_VENUE_ID, INITIALIZATION_REQUIRED or GENERAL.
 */
public class ReservationManager {

    private static final String TAG = "ReservationManager";

    /**
     * A partner whose service was passed as null has no entry here, so the matching getter below
     * returns null for it.
     */
    private Map<Venue.ReservationPartner, Service> services = new HashMap<>();

    /**
     * Either service may be null and only non-null ones are registered, so a manager can be built
     * for a single partner.
     */
    public ReservationManager(OpenTableService openTableService, SevenRoomsService sevenRoomsService) {
        if (openTableService != null) services.put(Venue.ReservationPartner.OPENTABLE, openTableService);
        if (sevenRoomsService != null) services.put(Venue.ReservationPartner.SEVENROOMS, sevenRoomsService);
    }

    /**
     * The cast holds because the constructor stores only an OpenTableService under OPENTABLE;
     * without one this returns null.
     */
    private OpenTableService getOpenTableService() {
        return (OpenTableService)services.get(Venue.ReservationPartner.OPENTABLE);
    }

    /**
     * The cast holds because the constructor stores only a SevenRoomsService under SEVENROOMS;
     * without one this returns null.
     */
    private SevenRoomsService getSevenRoomsService() {
        return (SevenRoomsService)services.get(Venue.ReservationPartner.SEVENROOMS);
    }

    /**
     * Requires that a SevenRoomsService was supplied to the constructor, because the looked-up
     * entry is dereferenced directly and no precondition check runs first.
     */
    public void setSevenRoomsCredentials(SevenRoomsConfig.Credentials credentials) {
        ((SevenRoomsService)services.get(Venue.ReservationPartner.SEVENROOMS)).setCredentials(credentials);
    }

    /**
     * Retrieve OpenTable manage URL that a user can use to perform reservation management
     * @param reservation into which public manage URL is retrieved
     * @param observer which receives operation results
     */
    public void fetchReservationManagementUrl(final Reservation reservation, final Result.Observer<String> observer) {
        // When TAO is not initialized the observer has already received INITIALIZATION_REQUIRED,
        // so the method just returns.
        if (!ensurePreconditions(observer)) return;
        // The partner on the reservation picks the source of the URL: a stored value, a network
        // lookup, or a validation error for any other partner value.
        switch (reservation.getPartner()) {
            // The venue and confirmation IDs must be numeric strings here, because they are parsed
            // with Integer.parseInt before the lookup. A non-numeric value throws
            // NumberFormatException in the calling thread and no request is sent.
            case OPENTABLE:
                // A null URL and an empty URL both count as missing, since TextUtils.isEmpty
                // treats them alike.
                if (!TextUtils.isEmpty(reservation.getManageUrl())) {
                    // manage URL is already available - no need to go over the network
                    if (observer != null) observer.onComplete(new Result<>(true, reservation.getManageUrl()));
                } else {
                    // query OpenTable for a manage URL that matches supplied reservation
                    getOpenTableService().getReservation(Integer.parseInt(reservation.getVenueId()),
                            Integer.parseInt(reservation.getConfirmationId()),
                            reservationResult -> { // on complete
                                if (observer != null) {
                                    // On failure the service's error type and description are
                                    // passed through unchanged.
                                    if (reservationResult.isSuccess()) {
                                        // extract from the reservation the URL
                                        observer.onComplete(new Result<>(true, reservationResult.getPayload().getManageReservationUrl()));
                                    } else {
                                        // failed to fetch a reservation
                                        observer.onComplete(new Result<>(reservationResult.getErrorType(), reservationResult.getErrorDescription()));
                                    }
                                }
                            });
                }
                break;
            case SEVENROOMS:
                // For SEVENROOMS there is no network call; the reservation's own manage URL is
                // reported as a success.
                observer.onComplete(new Result<>(true, reservation.getManageUrl()));
                break;
            default:
                // Any other partner value reuses the venue-ID validation code.
                if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
                break;
        }
    }

    /**
     * Cancel OpenTable reservation supplied as an argument
     * @param reservation to cancel
     * @param observer which receives operation results
     */
    public void cancelReservation(final Reservation reservation, final Result.Observer<Void> observer) {
        if (!ensurePreconditions(observer)) return;
        // Both partners share one cancellation path. The TAO manager receives the whole
        // reservation, and this class only maps its outcome onto a Result<Void>.
        switch (reservation.getPartner()) {
            case OPENTABLE:
            case SEVENROOMS:
                TAO.getInstance().getTaoManager().cancelReservation(reservation, taoResult -> {
                    if (observer != null) {
                        if (taoResult.isSuccess()) {
                            // Success carries no payload, matching the Void result type.
                            observer.onComplete(new Result<>(true));
                        } else {
                            observer.onComplete(new Result<>(taoResult.getErrorType(), taoResult.getErrorDescription()));
                        }
                    }
                });
                break;
            default:
                // Any partner other than the two cases above is rejected with the venue-ID
                // validation code.
                if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
                break;
        }
    }

    /**
     * Retrieve a list of OpenTable available reservation times for a Venue
     *
     * @param venue for which reservation availability is retrieved
     * @param reservationFilter determines which times are relevant
     * @param minutesBefore determines time range around which times are relevant
     * @param minutesAfter determinse time range around which time are relevant
     * @param observer which receives operation results
     */
    public void fetchVenueReservationAvailability(final Venue venue, final Venue.ReservationPartner partner, final ReservationFilter reservationFilter,
                                                  final int minutesBefore, final int minutesAfter, String timeCategory,
                                                  final Result.Observer<ReservationTimes> observer) {
        if (!ensurePreconditions(observer)) return;
        // The ID comes from the venue field for the chosen partner. Any other partner leaves it
        // null, and the check below rejects that.
        String venueId = getVenueId(venue, partner);
        Log.d(TAG, String.format("fetchVenueReservationAvailability(%s,%s)", partner.getValue(), venueId));
        // A missing ID ends the call with VALIDATION_RESERVATION_VENUE_ID before a window is
        // computed or a request is sent.
        if (TextUtils.isEmpty(venueId)) {
            if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
            return;
        }
        // Computed once for both branches: OPENTABLE uses the clipped minute counts, and
        // SEVENROOMS uses the absolute start and end times.
        TimeBrackets timeBrackets = computeTimeBrackets(reservationFilter.getDateTime(), minutesBefore, minutesAfter);
        switch (partner) {
            case OPENTABLE:
                int id = -1;
                try {
                    // The partner test repeats the switch case, so in this branch it always
                    // parses. A non-numeric or null venue ID reaches the catch and is reported as
                    // a validation error.
                    id = Venue.ReservationPartner.OPENTABLE.equals(partner) ? Integer.parseInt(venueId) : -1;
                } catch (Exception ex) {
                    Log.w(TAG, ex.getMessage());
                    if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
                    return;
                }
                // An empty category supplied by the caller falls back to the name default, the
                // same fallback the multi-venue path uses for attributes.
                if (TextUtils.isEmpty(timeCategory)) {
                    // default time category name
                    timeCategory = "default";
                }
                // The inquiry takes forward minutes before backward minutes, the reverse of this
                // method's parameter order. Keep the getters in this order when editing.
                getOpenTableService().getAvailability(new RestaurantReservationAvailabilityInquiry(id,
                                reservationFilter.getDateTime(),
                                reservationFilter.getPartySize(),
                                timeBrackets.getForwardMinutes(), timeBrackets.getBackwardMinutes(), timeCategory, true, true),
                        availabilityResult -> { // on complete
                            if (observer != null) {
                                if (availabilityResult.isSuccess()) {
                                    // convert(RestaurantAvailability) builds one ReservationTimes
                                    // with a TimeBlock for each returned availability.
                                    ReservationTimes reservationTimes = convert(availabilityResult.getPayload());
                                    Log.d(TAG, String.format("fetchRestaurantReservationAvailability: %s", reservationTimes));
                                    observer.onComplete(new Result<>(true, reservationTimes));
                                } else {
                                    observer.onComplete(new Result<>(availabilityResult.getErrorType(), availabilityResult.getErrorDescription()));
                                }
                            }
                        });
                break;
            case SEVENROOMS:
                // SEVENROOMS receives the requested date plus the absolute bracket start and end
                // times rather than minute offsets.
                getSevenRoomsService().getAvailabilityForVenue(venueId, reservationFilter.getDateTime(), timeBrackets.getStartTime(), timeBrackets.getEndTime(), reservationFilter.getPartySize(),
                        availabilitiesResult -> {
                            if (observer != null) {
                                if (availabilitiesResult.isSuccess()) {
                                    // Only the first Availability entry of the payload is used. An
                                    // empty payload still gives a ReservationTimes with no time
                                    // blocks, which is reported as success.
                                    ReservationTimes reservationTimes = convert(availabilitiesResult.getPayload(), venueId, reservationFilter.getPartySize(), reservationFilter.getDateTime());
                                    Log.d(TAG, String.format("fetchRestaurantReservationAvailability: %s", reservationTimes));
                                    observer.onComplete(new Result<>(true, reservationTimes));
                                } else {
                                    observer.onComplete(new Result<>(availabilitiesResult.getErrorType(), availabilitiesResult.getErrorDescription()));
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Retrieve a list of Venues available reservation times
     *
     * @param venues for which reservation availability is retrieved
     * @param reservationFilter determines which times are relevant
     * @param minutesBefore determines time range around which times are relevant
     * @param minutesAfter determinse time range around which time are relevant
     * @param observer which receives operation results
     */
    public void fetchVenuesReservationAvailability(final List<Venue> venues, final Venue.ReservationPartner partner, final ReservationFilter reservationFilter,
                                                   final int minutesBefore, final int minutesAfter,
                                                   final Result.Observer<List<ReservationTimes>> observer) {
        if (!ensurePreconditions(observer)) return;
        // The window is computed before dispatch and passed on, so each helper receives clipped
        // values.
        TimeBrackets timeBrackets = computeTimeBrackets(reservationFilter.getDateTime(), minutesBefore, minutesAfter);
        // A partner matching neither case sends no request and delivers no result.
        switch (partner) {
            case OPENTABLE:
                fetchOpenTableVenuesReservationAvailability(venues, reservationFilter, timeBrackets, observer);
                break;
            case SEVENROOMS:
                fetchSevenRoomsVenuesReservationAvailability(venues, reservationFilter, timeBrackets, observer);
                break;
        }
    }

    /**
     * Returns whatever the venue holds for that partner, possibly null or empty, which callers
     * check with TextUtils.isEmpty or Integer.parseInt. Partners without a case here give null.
     */
    private String getVenueId(Venue venue, Venue.ReservationPartner partner) {
        String result = null;
        switch (partner) {
            case OPENTABLE:
                result = venue.getOpenTableVenueId();
                break;
            case SEVENROOMS:
                result = venue.getSevenRoomsVenueId();
                break;
        }
        Log.d(TAG, String.format("getVenueId(%s,%s)", partner.getValue(), result));
        return result;
    }

    /**
     * Wraps the SEVENROOMS availability list for one venue. Only element 0 is converted, and a
     * list that Util.isEmpty reports as empty gives an empty block list rather than an error.
     */
    private ReservationTimes convert(List<Availability> availability, String venueId, int partySize, Date reservationDate) {
        List<ReservationTimes.TimeBlock> timeBlocks = new ArrayList<>();
        if (!Util.isEmpty(availability)) {
            timeBlocks = convert(availability.get(0), venueId, reservationDate);
        }
        return new ReservationTimes(Venue.ReservationPartner.SEVENROOMS,
                venueId,
                partySize,
                timeBlocks);
    }

    /**
     * Builds one batched OPENTABLE request for every venue whose OPENTABLE ID parses as an
     * integer. Venues with missing or non-numeric IDs are logged and skipped instead of failing
     * the whole call.
     */
    private void fetchOpenTableVenuesReservationAvailability(final List<Venue> venues, final ReservationFilter reservationFilter,
                                                             final TimeBrackets timeBrackets,
                                                             final Result.Observer<List<ReservationTimes>> observer) {
        if (!ensurePreconditions(observer)) return;
        // An empty venue list is reported as a venue-ID validation error.
        if (Util.isEmpty(venues)) {
            if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
            return;
        }
        final List<Integer> venueIds = new ArrayList<>();
        // build a list of OpenTable venue IDs
        venues.forEach(venue -> {
            try {
                // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
                // IDs, and the catch turns that into a skipped venue. For example, IDs "101", ""
                // and "abc" yield the list [101].
                int id = Integer.parseInt(getVenueId(venue, Venue.ReservationPartner.OPENTABLE));
                venueIds.add(id);
                Log.d(TAG, String.format("fetchOpenTableVenuesReservationAvailability: added %d", id));
            } catch (Exception ex) {
                Log.w(TAG, ex.getMessage(), ex);
            }
        });
        // Fails only when every venue was skipped, so a partial list still goes out.
        if (Util.isEmpty(venueIds)) {
            if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
            return;
        }
        // always ask for the first required attribute only
        //  (this one should be used a default one for a given OpenTable integration)
        String attributes = venues.get(0).getOpenTableRequiredAttributes();
        // The attributes come from the first venue only and apply to the whole batch. An empty
        // value falls back to default.
        if (TextUtils.isEmpty(attributes)) {
            attributes = "default";
        }
        // As in the single-venue call, forward minutes precede backward minutes in the inquiry
        // arguments.
        getOpenTableService().getAvailabilities(new RestaurantsReservationAvailabilityInquiry(venueIds,
                        reservationFilter.getDateTime(),
                        reservationFilter.getPartySize(),
                        timeBrackets.getForwardMinutes(), timeBrackets.getBackwardMinutes(), attributes, true, true),
                overallAvailabilityResult -> { // on complete
                    if (observer != null) {
                        // Each RestaurantAvailability in the payload becomes its own
                        // ReservationTimes, so the result list follows the payload order.
                        if (overallAvailabilityResult.isSuccess()) {
                            // extract time blocks in all of the returned OpenTable RestaurantAvailability objects
                            List<ReservationTimes> reservationTimes = overallAvailabilityResult.getPayload().stream().map(availability -> convert(availability)).collect(Collectors.toList());
                            Log.d(TAG, String.format("fetchOpenTableVenuesReservationAvailability: %s", reservationTimes));
                            observer.onComplete(new Result<>(true, reservationTimes));
                        } else {
                            observer.onComplete(new Result<>(overallAvailabilityResult.getErrorType(), overallAvailabilityResult.getErrorDescription()));
                        }
                    }
                });
    }

    /**
     * Sends one SEVENROOMS request per venue and gathers the answers. The CountDownLatch serves
     * only as a counter: await is never called, and the callback that brings the count to zero
     * publishes the list.
     */
    private void fetchSevenRoomsVenuesReservationAvailability(final List<Venue> venues, final ReservationFilter reservationFilter,
                                                              final TimeBrackets timeBrackets,
                                                              final Result.Observer<List<ReservationTimes>> observer) {
        if (!ensurePreconditions(observer)) return;
        if (Util.isEmpty(venues)) {
            if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
            return;
        }
        // Venues whose SEVENROOMS ID is null or empty are dropped here instead of failing the
        // call.
        final List<String> venueIds = venues.stream().map(venue -> {
            String id = getVenueId(venue, Venue.ReservationPartner.SEVENROOMS);
            return id;
        }).filter(id -> !TextUtils.isEmpty(id)).collect(Collectors.toList());
        Log.d(TAG, String.format("fetchSevenRoomsVenuesReservationAvailability: venues IDs: %s", venueIds));
        // Fails only if no venue had a SEVENROOMS ID.
        if (Util.isEmpty(venueIds)) {
            if (observer != null) observer.onComplete(new Result<>("VALIDATION_RESERVATION_VENUE_ID", null));
            return;
        }
        // One count per request; the latch size must equal the number of requests sent below for
        // the final callback to fire.
        final CountDownLatch awaitResultsCount = new CountDownLatch(venueIds.size());
        // Filled in completion order, so its order need not match venueIds.
        final List<ReservationTimes> results = new ArrayList<>();
        // separate request for each venue
        venueIds.forEach(venueId -> {
            // venueId is captured per iteration, so each callback converts with the ID it
            // requested. A failed response lowers the count but adds nothing, so the final list
            // can be shorter than venueIds and is still reported as success.
            getSevenRoomsService().getAvailabilityForVenue(venueId, reservationFilter.getDateTime(), timeBrackets.getStartTime(), timeBrackets.getEndTime(), reservationFilter.getPartySize(),
                            availabilitiesResult -> {
                                // update counters to determine end of the process
                                awaitResultsCount.countDown();
                                // extract data from the availability result (and append to results)
                                if (availabilitiesResult.isSuccess()) {
                                    // Same conversion as the single-venue path: only the first
                                    // Availability entry is used.
                                    ReservationTimes reservationTimes = convert(availabilitiesResult.getPayload(), venueId, reservationFilter.getPartySize(), reservationFilter.getDateTime());
                                    Log.d(TAG, String.format("fetchSevenRoomsVenuesReservationAvailability(%s): %s", venueId, reservationTimes));
                                    results.add(reservationTimes);
                                }
                                // check if overall process is finished
                                if (awaitResultsCount.getCount() > 0) {
                                    // still pending requests - no need to report results yet
                                    return;
                                } else {
                                    // final request to have completed - publish results
                                    observer.onComplete(new Result<>(true, results));
                                }
                            });
        });
    }

    /**
     * Maps one OPENTABLE venue response. The numeric venue ID is turned back into a string so both
     * partners share the ReservationTimes shape.
     */
    private ReservationTimes convert(RestaurantAvailability availability) {
        return new ReservationTimes(Venue.ReservationPartner.OPENTABLE,
                String.valueOf(availability.getVenueId()),
                availability.getPartySize(),
                extractTimeBlocks(availability));
    }

    /**
     * Each availability keeps its time string, booking URL, credit-card flag and attribute as
     * returned. Unlike the SEVENROOMS conversion, no date arithmetic is done here.
     */
    private List<ReservationTimes.TimeBlock> extractTimeBlocks(RestaurantAvailability restaurantAvailability) {
        List<ReservationTimes.TimeBlock> result = new ArrayList<>();
        // add one time block per OpenTable availability
        if (!Util.isEmpty(restaurantAvailability.getAvailabilities())) {
            for (RestaurantAvailability.Availability availability: restaurantAvailability.getAvailabilities()) {
                result.add(new ReservationTimes.TimeBlock(Venue.ReservationPartner.OPENTABLE,
                        availability.getTimeString(),
                        availability.getBookingUrl(),
                        availability.isCreditCardRequired(),
                        availability.getAttribute()));
            }
        }
        // Empty when the response had no availabilities.
        return result;
    }

    /**
     * Retrieve a list of available reservation times for a SevenRooms venue group
     *
     * @param venueGroupId for which reservation availability is retrieved
     * @param reservationFilter determines which times are relevant
     * @param minutesBefore determines time range around which times are relevant
     * @param minutesAfter determinse time range around which time are relevant
     * @param observer which receives operation results
     */
    public void fetchSevenRoomsVenueGroupReservationAvailability(final String venueGroupId,
                                                                 final ReservationFilter reservationFilter,
                                                                 final int minutesBefore, final int minutesAfter,
                                                                 final Result.Observer<List<ReservationTimes>> observer) {
        if (!ensurePreconditions(observer)) return;
        // Like the other SEVENROOMS calls, this uses the absolute start and end times of the
        // clipped window.
        TimeBrackets timeBrackets = computeTimeBrackets(reservationFilter.getDateTime(), minutesBefore, minutesAfter);
        // One request covers the whole venue group. The response is a list of the service's own
        // Venue model, written with its full package name because the imported Venue has the same
        // simple name.
        getSevenRoomsService().getAvailabilityForVenueGroup(venueGroupId, reservationFilter.getDateTime(),
                        timeBrackets.getStartTime(), timeBrackets.getEndTime(), reservationFilter.getPartySize(),
                        new Result.Observer<List<com.pribevel.sdk.services.reservations.sevenrooms.model.Venue>>() {
                            @Override
                            public void onComplete(Result<List<com.pribevel.sdk.services.reservations.sevenrooms.model.Venue>> result) {
                                // Returns before any conversion when nobody listens for the
                                // result.
                                if (observer == null) {
                                    // nothing to do - no observer to listen for results
                                    return;
                                }
                                if (result.isSuccess()) {
                                    List<ReservationTimes> reservationTimes = new ArrayList<>();
                                    final List<com.pribevel.sdk.services.reservations.sevenrooms.model.Venue> venues = result.getPayload();
                                    // An empty venue list still reports success, with an empty
                                    // result list.
                                    if (!Util.isEmpty(venues)) {
                                        // process response payload
                                        for (com.pribevel.sdk.services.reservations.sevenrooms.model.Venue venue: venues) {
                                            List<ReservationTimes.TimeBlock> timeBlocks = new ArrayList<>();
                                            // Only the first Availability entry per venue is
                                            // converted. A venue without availability still
                                            // appears, with no time blocks.
                                            if (!Util.isEmpty(venue.getAvailability())) {
                                                timeBlocks = convert(venue.getAvailability().get(0), venue.getVenueId(), reservationFilter.getDateTime());
                                            }
                                            ReservationTimes reservationTime = new ReservationTimes(Venue.ReservationPartner.SEVENROOMS,
                                                    venue.getVenueId(),
                                                    reservationFilter.getPartySize(),
                                                    timeBlocks);
                                            Log.d(TAG, String.format("fetchSevenRoomsVenueGroupReservationAvailability: %s", reservationTime));
                                            reservationTimes.add(reservationTime);
                                        }
                                    }
                                    // Each group venue gets its own ReservationTimes, in payload
                                    // order.
                                    observer.onComplete(new Result<>(true, reservationTimes));
                                } else {
                                    // The service's error type and description are passed through
                                    // unchanged.
                                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                                }
                            }
                        });
    }

    /**
     * Form partner-specific reservation booking URL
     *
     * @param partner indicating where book a reservation
     * @param baseUrl determines environment for which a URL is built
     * @param observer which receives operation results
     */
    public void formBookingUrl(final Venue.ReservationPartner partner, final String baseUrl, final UserInfo.ContactInfo contactInfo, final Result.Observer<String> observer) {
        if (!ensurePreconditions(observer)) return;
        Uri uri;
        try {
            // Uri.parse throws on a null baseUrl, and the catch reports that as a GENERAL error
            // carrying the exception message.
            uri = Uri.parse(baseUrl);
        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
            // build an error
            if (observer != null) observer.onComplete(new Result<>("GENERAL", ex.getMessage()));
            return;
        }
        // uri is effectively final, which lets the SEVENROOMS callback below read it.
        switch (partner) {
                // OPENTABLE URLs are built synchronously: the base URL plus an ot_source query
                // parameter.
                case OPENTABLE:
                    // TODO: supply query params (e.g. token)
                    String url = uri.buildUpon().appendQueryParameter("ot_source", "Rewards App").build().toString();
                    if (observer != null) observer.onComplete(new Result<>(true, url));
                    break;
                case SEVENROOMS:
                    // For SEVENROOMS, a client token is requested first from the contact's first
                    // and last name, E.164 phone and email. contactInfo and its phone must
                    // therefore be non-null for this partner.
                    getSevenRoomsService().tokenizeClient(contactInfo.getFirstName(),
                                    contactInfo.getLastName(),
                                    contactInfo.getInternationalPhone().getE164(),
                                    contactInfo.getEmail(),
                            new Result.Observer<String>() {
                                @Override
                                public void onComplete(Result<String> result) {
                                    // Starts from the plain base URL, so a tokenization failure
                                    // still yields a URL; success is reported either way.
                                    String url = uri.toString();
                                    if (result.isSuccess()) {
                                        // On success the token is appended as the client_token
                                        // query parameter.
                                        url = uri.buildUpon().appendQueryParameter("client_token", result.getPayload()).toString();
                                    }
                                    if (observer != null) observer.onComplete(new Result<>(true, url));
                                }
                            });
                    break;
                default:
                // Any other partner gets the base URL back unchanged.
                if (observer != null) observer.onComplete(new Result<>(true, baseUrl));
                break;
        }
    }

    /**
     * Turns SEVENROOMS HH:mm slot times into full date-time strings on the reservation date. Each
     * slot is paired with a booking URL made by appending the venue ID to the configured
     * reservation website URL.
     */
    private List<ReservationTimes.TimeBlock> convert(Availability availability, String venueId, Date reservationDate) {
        List<ReservationTimes.TimeBlock> result = new ArrayList<>();
        if (availability != null && !Util.isEmpty(availability.getTimes())) {
            // New SimpleDateFormat instances per call avoid sharing formatter state between calls,
            // since that class is not thread-safe.
            DateFormat timeFormat = new SimpleDateFormat("HH:mm");
            DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            for (Availability.Time time: availability.getTimes()) {
                try {
                    // Calendar.getInstance and both formatters use the default time zone, so the
                    // hour and minute read back equal the parsed ones.
                    Calendar timeOfDay = Calendar.getInstance();
                    // The parsed "HH:mm" value supplies only hour and minute. The date comes from
                    // the requested reservation date, and seconds are dropped by the output
                    // format.
                    timeOfDay.setTime(timeFormat.parse(time.getTime()));
                    // Example: a reservation date at 18:00 and a slot of 19:30 give the same day
                    // at 19:30, formatted as the date followed by T19:30.
                    Calendar timeToday = Calendar.getInstance();
                    timeToday.setTime(reservationDate);
                    timeToday.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
                    timeToday.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
                    // The booking URL comes from the config of the registered SEVENROOMS service,
                    // so that service must be present whenever this runs.
                    ReservationTimes.TimeBlock timeBlock = new ReservationTimes.TimeBlock(Venue.ReservationPartner.SEVENROOMS,
                            dateTimeFormat.format(timeToday.getTime()),
                            ((SevenRoomsService)services.get(Venue.ReservationPartner.SEVENROOMS)).getConfig().getReservationWebsiteUrl() + venueId);
                    result.add(timeBlock);
                } catch (Exception ex) {
                    // A slot whose time fails to parse is logged and skipped, and the remaining
                    // slots are still returned.
                    Log.w(TAG, ex.getMessage(), ex);
                }

            }
        }
        return result;
    }

    /**
     * Gate for every public method except setSevenRoomsCredentials, and for both multi-venue
     * helpers. When TAO is not initialized it reports INITIALIZATION_REQUIRED to a non-null
     * observer and returns false, and callers return at once. The raw Observer type lets it serve
     * observers of any payload type.
     */
    private boolean ensurePreconditions(Result.Observer observer) {
        if (!TAO.getInstance().isInitialized()) {
            // TAO SDK was not initialized - notify observers
            if (observer != null) {
                observer.onComplete(new Result<>("INITIALIZATION_REQUIRED", null));
            }
            return false;
        }
        return true;
    }

    /*
        Auxiliary method that helps calculate time brackets.
        The requested backward/forward minutes are clamped so that the resulting range
        stays within the day of the requested date (between its midnight and the next one).
     */
    private TimeBrackets computeTimeBrackets(Date requestedBaseTime, int requestedMinutesBefore, int requestedMinutesAfter) {

        // find out how much time is between midnight and date
        Calendar todayMidnightCalendar = Calendar.getInstance();
        // Both calendars start from the requested time in the default time zone, so midnight here
        // means local midnight.
        todayMidnightCalendar.setTime(requestedBaseTime);
        todayMidnightCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayMidnightCalendar.set(Calendar.MINUTE, 0);
        todayMidnightCalendar.set(Calendar.SECOND, 0);
        todayMidnightCalendar.set(Calendar.MILLISECOND, 0);

        // find out how much time is before next midnight
        Calendar nextMidnight = Calendar.getInstance();
        nextMidnight.setTime(requestedBaseTime);
        nextMidnight.set(Calendar.HOUR_OF_DAY, 0);
        nextMidnight.set(Calendar.MINUTE, 0);
        nextMidnight.set(Calendar.SECOND, 0);
        nextMidnight.set(Calendar.MILLISECOND, 0);
        // Adding one day after zeroing the fields gives the following local midnight, with month
        // and year ends rolled over by Calendar.
        nextMidnight.add(Calendar.DAY_OF_MONTH, 1);

        Log.d(TAG, String.format("computeTimeBrackets: REQUESTED %d - %s + %d", requestedMinutesBefore, requestedBaseTime, requestedMinutesAfter));

        // differences between midnights and supplied date/time
        final int minutesSinceMidnight = (int)(requestedBaseTime.getTime() - todayMidnightCalendar.getTimeInMillis()) / (60 * 1000);
        // Worked example: a base of 22:30 gives 1350 minutes since midnight and 90 minutes before
        // the next one.
        final int minutesBeforeMidnight = (int)(nextMidnight.getTimeInMillis() - requestedBaseTime.getTime()) / (60 * 1000);
        // maximum time before/after are possible within the same date
        Log.d(TAG, String.format("computeTimeBrackets: MAX %d - %s + %d", minutesSinceMidnight, requestedBaseTime, minutesBeforeMidnight));

        // cannot ask for times after midnight on the same day
        int forwardMinutes = Math.min(requestedMinutesAfter, minutesBeforeMidnight);
        // cannot ask for 'back in time' before 12AM
        int backwardMinutes = Math.min(requestedMinutesBefore, minutesSinceMidnight);
        // Example: requesting 120 before and 180 after 22:30 gives backward 120 and forward 90.
        // The window then runs from 20:30 to the next midnight.
        Log.d(TAG, String.format("computeTimeBrackets: ADJUSTED %d - %s + %d", backwardMinutes, requestedBaseTime, forwardMinutes));

        // Start and end come from the clipped counts, so they stay within the requested day, with
        // the end reaching at most the next midnight itself.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(requestedBaseTime);
        calendarStart.add(Calendar.MINUTE, -backwardMinutes);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(requestedBaseTime);
        calendarEnd.add(Calendar.MINUTE, forwardMinutes);
        Log.d(TAG, String.format("computeTimeBrackets: %s - %s", calendarStart.getTime(), calendarEnd.getTime()));

        // The argument order is backward, forward, start, end. Both forms are kept because
        // OPENTABLE takes minute offsets and SEVENROOMS takes absolute times.
        return new TimeBrackets(backwardMinutes, forwardMinutes, calendarStart.getTime(), calendarEnd.getTime());
    }

    /**
     * Holds one clipped window as both minute offsets and absolute Date bounds. It has no setters,
     * so the fields are fixed after construction.
     */
    class TimeBrackets {

        /**
         * startTime is the base minus backwardMinutes, and endTime is the base plus
         * forwardMinutes.
         */
        private Date startTime;
        private Date endTime;

        /**
         * Offsets from the base time, never larger than the requested values because
         * computeTimeBrackets takes the minimum of each.
         */
        private int backwardMinutes;
        private int forwardMinutes;

        /**
         * The parameter order is backward, forward, start, end, matching the single call in
         * computeTimeBrackets.
         */
        public TimeBrackets(int backwardTimeInMinutes, int forwardTimeInMinutes, Date startTime, Date endTime) {
            this.backwardMinutes = backwardTimeInMinutes;
            this.forwardMinutes = forwardTimeInMinutes;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public Date getStartTime() {
            return startTime;
        }

        public Date getEndTime() {
            return endTime;
        }

        public int getBackwardMinutes() {
            return backwardMinutes;
        }

        public int getForwardMinutes() {
            return forwardMinutes;
        }
    }
}
