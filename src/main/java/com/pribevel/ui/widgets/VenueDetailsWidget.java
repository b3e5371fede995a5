/*
 * Shows one venue's detail panel and keeps it in step with background lookups. setVenue fills
 * every view from the venue, then starts asynchronous fetches for the user's upcoming reservations
 * at this venue, happenings, events and, for restaurants with an inline partner, reservation time
 * slots; each result is posted back to the UI thread before views are touched. Taps are forwarded
 * to optional observers registered through chainable setters, and targetDate must be set before
 * setVenue because setVenue reads it. Slot loading shares the fetching flag and fetchGeneration:
 * updateReservationTimeSlots starts a fresh ±180 load around the filter time, and the carousel's
 * scroll listener then extends it earlier or later.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.DateUtils;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.activities.ReservationActivity;
import com.pribevel.ui.home.EventsSection;
import com.pribevel.ui.home.HappeningsSection;
import com.pribevel.ui.home.UpcomingReservationsSection;
import com.pribevel.ui.util.EndlessRecyclerOnScrollListener;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.venues.ReservationTimeSlots;
import com.pribevel.ui.venues.ReservationTimeSlotsCarousel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both constructors take an AttributeSet, so the widget is created from XML, and its inflated
 * layout must contain every id bound below or ButterKnife.bind fails.
 */
public class VenueDetailsWidget extends RelativeLayout {
    @BindView(R.id.close)
    protected View close;

    @BindView(R.id.delivery)
    protected Button delivery;

    @BindView(R.id.buy_tickets)
    protected View buyTickets;

    @BindView(R.id.make_reservation)
    protected Button makeReservation;

    @BindView(R.id.view_menu)
    protected ActionWidget viewMenu;

    @BindView(R.id.reserve_vip_table)
    protected Button reserveVipTable;

    /**
     * Its top coordinate is returned by getMiddleAnchorBottom so a host can measure how far down
     * the panel's middle sits.
     */
    @BindView(R.id.middle_anchor)
    protected View middleAnchor;

    @BindView(R.id.name)
    protected TextView name;

    @BindView(R.id.call)
    protected ActionWidget call;

    @BindView(R.id.type)
    protected TextView type;

    @BindView(R.id.notification)
    protected TextView notification;

    /**
     * Container for the inline reservation picker; it is shown only for restaurants whose partner
     * is OPENTABLE or SEVENROOMS.
     */
    @BindView(R.id.reservation)
    protected View reservation;

    @BindView(R.id.reservations_filter)
    protected ReservationFilterWidget reservationFilter;

    /**
     * The carousel and the fixed slots view below are toggled so that one is visible and the other
     * INVISIBLE after each successful fetch.
     */
    @BindView(R.id.reservation_time_slots_carousel)
    protected ReservationTimeSlotsCarousel reservationTimeSlotsCarousel;

    @BindView(R.id.reservation_time_slots)
    protected ReservationTimeSlots reservationTimeSlots;

    @BindView(R.id.reservation_time_slots_spinner)
    protected SpinnerWidget reservationTimeSlotsSpinner;

    @BindView(R.id.scrollable_content_container)
    protected View scrollableContentContainer;

    @BindView(R.id.scrollable_content)
    protected NestedScrollView scrollableContent;

    @BindView(R.id.description)
    protected TextView description;

    @BindView(R.id.events_container)
    protected View eventsContainer;

    @BindView(R.id.events)
    protected EventsSection eventsSection;

    @BindView(R.id.happenings_container)
    protected View happeningsContainer;

    @BindView(R.id.happenings)
    protected HappeningsSection happeningsSection;

    @BindView(R.id.map)
    protected StaticMapWidget map;

    @BindView(R.id.address)
    protected AddressWidget address;

    @BindView(R.id.business_hours)
    protected BusinessHoursWidget hours;

    @BindView(R.id.social_widget)
    protected SocialWidget socialWidget;

    @BindView(R.id.website_widget)
    protected WebsiteWidget websiteWidget;

    @BindView(R.id.phone)
    protected PhoneWidget phone;

    @BindView(R.id.phone_section)
    protected View phoneSection;

    /**
     * Filled by the reservation lookup in setVenue and shown only when the signed-in user has
     * reservations at this venue.
     */
    @BindView(R.id.upcoming_reservations)
    protected UpcomingReservationsSection upcomingReservationsSection;

    @BindView(R.id.opentable_footer)
    protected View openTableFooter;

    private static final String TAG = "VenueDetailsWidget";

    /**
     * Null until setVenue runs; the click handlers return early while it is null.
     */
    private Venue venue;

    /**
     * Read by setVenue for the happenings and events queries, so a change takes effect only on the
     * next setVenue call.
     */
    private Date targetDate;

    /**
     * Each observer is optional; while one is null, the matching tap or selection is ignored.
     */
    private Result.Observer<Void> closeObserver;

    private Result.Observer<Void> reservationVipObserver;

    private Result.Observer<Void> externalReservationObserver;

    private Result.Observer<Void> eventsAllObserver;

    private Result.Observer<Void> deliveryObserver;

    private Result.Observer<Void> happeningsAllObserver;

    private Result.Observer<Event> eventObserver;

    private Result.Observer<Event> happeningObserver;

    private Result.Observer<ReservationFilter> reservationObserver;

    /**
     * Extends the carousel as the user scrolls past either end, asking for 180 more minutes on
     * that side, and never crossing into a day other than the filter's.
     */
    private EndlessRecyclerOnScrollListener reservationTimeSlotsCarouselScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadHead() {
            Log.d(TAG, "load head");

            // With no loaded slots there is no edge to extend from, so the listener's state is
            // reset and nothing is fetched.
            if (Util.isEmpty(reservationTimeSlotsCarousel.getData())) {
                reset();
                return;
            }

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(reservationTimeSlotsCarousel.getData().get(0).getTime());

            // The anchor sits one 15-minute step before the first loaded slot, e.g. a first slot
            // of 18:00 gives 17:45, and the request covers 180 minutes before it and none after.
            calendar.add(Calendar.MINUTE, -15);

            // A first slot of 00:10 gives an anchor of 23:55 on the previous day, which fails this
            // check, so the head stops growing at the day boundary.
            if (!DateUtils.isSameDay(calendar.getTime(), reservationFilter.getFilter().getDateTime())) {
                reset();
                return;
            }

            fetchReservationTimeSlots(calendar.getTime(), 180, 0);
        }

        @Override
        public void onLoadTail() {
            Log.d(TAG, "load tail");

            if (Util.isEmpty(reservationTimeSlotsCarousel.getData())) {
                reset();
                return;
            }

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(reservationTimeSlotsCarousel.getData()
                    .get(reservationTimeSlotsCarousel.getData().size() - 1)
                    .getTime());

            // Mirror of the head case: a last slot of 21:00 anchors at 21:15 and asks for 180
            // minutes after it, while 23:50 would become 00:05 on the next day and stop the tail.
            calendar.add(Calendar.MINUTE, 15);

            if (!DateUtils.isSameDay(calendar.getTime(), reservationFilter.getFilter().getDateTime())) {
                reset();
                return;
            }

            fetchReservationTimeSlots(calendar.getTime(), 0, 180);
        }
    };

    /**
     * True while an availability request is in flight; set in fetchReservationTimeSlots and
     * cleared in its callback or by updateReservationTimeSlots.
     */
    private boolean fetching = false;

    /**
     * Each callback compares the value it captured with this one, so results of superseded
     * requests are discarded.
     */
    private int fetchGeneration = 0;

    public VenueDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VenueDetailsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * Sections start hidden and only appear once fetched data arrives; close stays hidden until
     * setCloseObserver supplies an observer.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.venue_details_widget, this, true);

        ButterKnife.bind(this);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        eventsContainer.setVisibility(View.GONE);

        happeningsContainer.setVisibility(View.GONE);

        // Both slot views start empty so the first fetch result is treated as an initial load
        // rather than an extension.
        reservationTimeSlots.setTimes(null);

        reservationTimeSlotsCarousel.setData(null);

        // Registered once here; the listener outlives venue changes, which is why its reset is
        // called whenever loading restarts or comes back empty.
        reservationTimeSlotsCarousel.addOnScrollListener(reservationTimeSlotsCarouselScrollListener);

        close.setVisibility(View.GONE);
    }

    @OnClick(R.id.close)
    protected void onClose() {
        // The observer gets a success result with no payload, the same shape every button forward
        // in this class uses.
        if (closeObserver != null) closeObserver.onComplete(new Result<>(true));
    }

    @OnClick(R.id.buy_tickets)
    protected void onBuyTickets() {
        if (venue == null) return;

        UrlHelper.openUrl(getContext(), venue.getTicketLink(), !venue.isTicketLinkTargetExternal());
    }

    @OnClick(R.id.make_reservation)
    protected void onMakeReservation() {
        if (externalReservationObserver != null) {
            externalReservationObserver.onComplete(new Result<>(true));
        }
    }

    @OnClick(R.id.reserve_vip_table)
    protected void onReserveVipTable() {
        if (reservationVipObserver != null) {
            reservationVipObserver.onComplete(new Result<>(true));
        }
    }

    @OnClick(R.id.delivery)
    protected void onDelivery() {
        if (deliveryObserver != null) {
            deliveryObserver.onComplete(new Result<>(true));
        }
    }

    /**
     * The map, the address and the directions button all open navigation to the venue's location.
     */
    @OnClick({R.id.map, R.id.address, R.id.directions})
    protected void onDirections() {
        if (venue == null) return;

        UrlHelper.navigate(getContext(), venue.getLocation());
    }

    @OnClick({R.id.call, R.id.phone})
    protected void onCall() {
        if (venue == null) return;

        UrlHelper.dial(getContext(), venue.getPhoneNumber());
    }

    @OnClick(R.id.view_menu)
    protected void onViewMenu() {
        if (venue == null) return;

        // Any exception from opening the menu link is logged as a warning and swallowed, so the
        // tap does nothing instead of crashing.
        try {
            UrlHelper.openUrl(getContext(), venue.getMenuLink());
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns this so calls chain, e.g. setTargetDate(date).setVenue(venue).
     */
    public VenueDetailsWidget setTargetDate(Date targetDate) {
        this.targetDate = targetDate;

        return this;
    }

    /**
     * A null venue is stored and the method returns before touching any view, leaving the previous
     * venue's content on screen.
     */
    public VenueDetailsWidget setVenue(Venue venue) {
        this.venue = venue;

        if (venue == null) return this;

        // The event tiles' square style is chosen from the venue's city.
        eventsSection.setSquare(UiHelper.isEventSquare(venue.getCity()));

        // The section stays visible only when the venue has an OpenTable id, the user is signed in
        // and the section still holds data from an earlier fill; otherwise it is hidden until the
        // fetch below answers.
        Log.d(TAG, "already rendered upcoming reservation: " + !Util.isEmpty(upcomingReservationsSection.getData()));

        // don't overwrite existing upcoming reservation
        upcomingReservationsSection.setVisibility(!TextUtils.isEmpty(venue.getOpenTableVenueId()) && !Util.isEmpty(upcomingReservationsSection.getData()) && TAO.getInstance().isSignedIn()
                ? View.VISIBLE
                : View.GONE);

        // Fetches all of the user's restaurant reservations and keeps those for this venue; a
        // failed fetch leaves the section as set just above.
        if (!TextUtils.isEmpty(venue.getOpenTableVenueId()) && TAO.getInstance().isSignedIn()) {
            TAO.getInstance().getRestaurantReservations(new Result.Observer<List<RestaurantReservation>>() {
                @Override
                public void onComplete(Result<List<RestaurantReservation>> result) {
                    if (!result.isSuccess()) return;

                    final List<RestaurantReservation> reservations = new ArrayList<>();

                    for (RestaurantReservation reservation : result.getPayload()) {
                        // getVenueId is compared through its string form because the venue's
                        // OpenTable id is a String.
                        if (!String.valueOf(reservation.getVenueId()).equals(venue.getOpenTableVenueId())) continue;

                        reservations.add(reservation);
                    }

                    Log.d(TAG, "fetched upcoming reservations: " + reservations.size());

                    // runOnUiThread drops the runnable when the view is not attached, so late
                    // results never touch detached views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "showing upcoming reservations: " + !Util.isEmpty(reservations));

                            upcomingReservationsSection.setVisibility(Util.isEmpty(reservations) ? View.GONE : View.VISIBLE);

                            upcomingReservationsSection.setData(reservations);

                            // A tap first resolves the reservation's OpenTable venue id to a
                            // Venue, then opens the cancel screen with that venue's id plus party
                            // size, time and confirmation number; if the lookup fails the tap does
                            // nothing.
                            upcomingReservationsSection.setOnItemClickObserver(new Result.Observer<RestaurantReservation>() {
                                @Override
                                public void onComplete(Result<RestaurantReservation> result) {
                                    final RestaurantReservation reservation = result.getPayload();

                                    TAO.getInstance().getVenueByOpenTableVenueId(reservation.getVenueId(), new Result.Observer<Venue>() {
                                        @Override
                                        public void onComplete(Result<Venue> result) {
                                            if (!result.isSuccess()) return;

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getContext().startActivity(ReservationActivity.createCancelReservationIntent(
                                                            getContext(),
                                                            result.getPayload().getId(),
                                                            reservation.getPartySize(),
                                                            reservation.getDateTime(),
                                                            reservation.getConfirmationNumber()
                                                    ));
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }

        // A non-empty delivery CTA title replaces the button text; an empty one keeps the layout's
        // default.
        delivery.setVisibility(venue.isDeliveryAvailable() ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(venue.getDeliveryCtaTitle())) {
            delivery.setText(venue.getDeliveryCtaTitle());
        }

        name.setText(venue.getName());

        type.setText(getVenueTypeName());

        notification.setText(venue.getNotification());

        notification.setVisibility(TextUtils.isEmpty(venue.getNotification()) ? View.GONE : View.VISIBLE);

        // Both reservation entry points start hidden and are re-shown below only by the category
        // and partner checks.
        reservation.setVisibility(View.GONE);

        makeReservation.setVisibility(View.GONE);

        // Nightlife and daylife venues show tickets and VIP actions instead of a menu.
        if (venue.belongsTo(Venue.Category.NIGHTLIFE) || venue.belongsTo(Venue.Category.DAYLIFE)) {
            viewMenu.setVisibility(View.GONE);

            buyTickets.setVisibility(TextUtils.isEmpty(venue.getTicketLink()) ? View.GONE : View.VISIBLE);

            reserveVipTable.setVisibility(TextUtils.isEmpty(venue.getSevenRoomsVenueId()) ? View.GONE : View.VISIBLE);

            // A non-empty CTA title shows the VIP button even when the SevenRooms id is empty, and
            // also replaces its text.
            if (!TextUtils.isEmpty(venue.getMakeReservationCtaTitle())) {
                reserveVipTable.setVisibility(View.VISIBLE);

                reserveVipTable.setText(venue.getMakeReservationCtaTitle());
            }
        } else {
            viewMenu.setVisibility(!TextUtils.isEmpty(venue.getMenuLink()) ? View.VISIBLE : View.GONE);

            buyTickets.setVisibility(View.GONE);

            reserveVipTable.setVisibility(View.GONE);
        }

        // The observer field is read at tap time, so setHappeningsAllObserver works whether it is
        // called before or after setVenue.
        happeningsSection.setOnViewAllClickObserver(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (happeningsAllObserver != null) happeningsAllObserver.onComplete(result);
            }
        });

        // On failure the container keeps whatever visibility it already had, hidden on the first
        // fill.
        TAO.getInstance().getHappenings(venue, targetDate, null, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> result) {
                if (!result.isSuccess()) return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        happeningsContainer.setVisibility(Util.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);

                        happeningsSection.setData(result.getPayload());

                        // The item observer is attached only after data arrives; happeningObserver
                        // is read at tap time, not captured here.
                        happeningsSection.setOnItemClickObserver(new Result.Observer<Event>() {
                            @Override
                            public void onComplete(Result<Event> result) {
                                if (happeningObserver != null) {
                                    happeningObserver.onComplete(result);
                                }
                            }
                        });
                    }
                });
            }
        });

        eventsSection.setOnViewAllClickObserver(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                if (eventsAllObserver != null) {
                    eventsAllObserver.onComplete(result);
                }
            }
        });

        // A set target date is sent as a one-item list; with no date, null is passed.
        TAO.getInstance().getEvents(venue, targetDate != null ? Arrays.asList(targetDate) : null, null, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(Result<List<Event>> result) {
                if (!result.isSuccess()) return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        eventsContainer.setVisibility(Util.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);

                        eventsSection.setData(result.getPayload());

                        eventsSection.setOnItemClickObserver(new Result.Observer<Event>() {
                            @Override
                            public void onComplete(Result<Event> result) {
                                if (eventObserver != null) {
                                    eventObserver.onComplete(result);
                                }
                            }
                        });
                    }
                });
            }
        });

        // Only restaurants get reservation UI; other categories keep both entry points hidden.
        if (venue.belongsTo(Venue.Category.RESTAURANTS)) {
            // OPENTABLE and SEVENROOMS get the inline time-slot picker; any other partner gets the
            // external reservation button, and only when the venue has a reservation link.
            switch (venue.getReservationPartner()) {
                case OPENTABLE:
                case SEVENROOMS:
                    reservation.setVisibility(View.VISIBLE);

                    reservationTimeSlotsCarousel.setOnItemClickObserver(new Result.Observer<ReservationTimes.TimeBlock>() {
                        @Override
                        public void onComplete(Result<ReservationTimes.TimeBlock> result) {
                            // A slot tap does nothing unless a reservation observer is set. The
                            // observer gets the filter's party size with the slot's time and card flag.
                            if (reservationObserver == null) return;

                            reservationObserver.onComplete(new Result<>(true, new ReservationFilter(reservationFilter.getFilter().getPartySize(),
                                    result.getPayload().getTime(), result.getPayload().isCreditCardRequired())));
                        }
                    });

                    // The filter is reset to the preferred one on every setVenue before slots are
                    // loaded for the new venue.
                    reservationFilter.setFilter(ReservationFilter.getPreferred());

                    // This bumps fetchGeneration, so a slot request still running for a previous
                    // venue is discarded when it returns.
                    updateReservationTimeSlots();

                    break;
                default:
                    if (!TextUtils.isEmpty(venue.getReservationLink())) {
                        makeReservation.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(venue.getMakeReservationCtaTitle())) {
                            makeReservation.setText(venue.getMakeReservationCtaTitle());
                        }
                    }
            }
        }

        description.setText(venue.getAbout());

        // The call action and the phone section are both hidden when the venue has no phone
        // number.
        call.setVisibility(!TextUtils.isEmpty(venue.getPhoneNumber()) ? View.VISIBLE : View.GONE);

        map.setCoordinates(venue.getLocation());

        address.setAddress(venue.getAddress());

        phone.setPhone(venue.getPhoneNumber());

        phoneSection.setVisibility(!TextUtils.isEmpty(venue.getPhoneNumber()) ? View.VISIBLE : View.GONE);

        hours.setHours(venue.getHours());

        // Visibility comes from the venue's flags, while the widgets themselves receive the whole
        // venue to read their own fields.
        socialWidget.setVisibility(venue.hasSocialAccounts() ? View.VISIBLE : View.GONE);

        socialWidget.setSocialAccounts(venue);

        websiteWidget.setVisibility(venue.hasWebSites() ? View.VISIBLE : View.GONE);

        websiteWidget.setWebsiteList(venue);

        // The footer appears only for restaurants with an OpenTable id, whatever their reservation
        // partner.
        openTableFooter.setVisibility(venue.belongsTo(Venue.Category.RESTAURANTS) && !TextUtils.isEmpty(venue.getOpenTableVenueId()) ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * The close button is visible exactly while a close observer is set; passing null hides it
     * again.
     */
    public VenueDetailsWidget setCloseObserver(Result.Observer<Void> closeObserver) {
        this.closeObserver = closeObserver;

        close.setVisibility(closeObserver != null ? View.VISIBLE : View.GONE);

        return this;
    }

    public VenueDetailsWidget setEventObserver(Result.Observer<Event> eventObserver) {
        this.eventObserver = eventObserver;

        return this;
    }

    public VenueDetailsWidget setEventsAllObserver(Result.Observer<Void> eventsAllObserver) {
        this.eventsAllObserver = eventsAllObserver;

        return this;
    }

    public VenueDetailsWidget setHappeningObserver(Result.Observer<Event> happeningObserver) {
        this.happeningObserver = happeningObserver;

        return this;
    }

    public VenueDetailsWidget setHappeningsAllObserver(Result.Observer<Void> happeningsAllObserver) {
        this.happeningsAllObserver = happeningsAllObserver;

        return this;
    }

    public VenueDetailsWidget setReservationObserver(Result.Observer<ReservationFilter> reservationObserver) {
        this.reservationObserver = reservationObserver;

        return this;
    }

    public VenueDetailsWidget setExternalReservationObserver(Result.Observer<Void> externalReservationObserver) {
        this.externalReservationObserver = externalReservationObserver;

        return this;
    }

    public VenueDetailsWidget setReservationVipObserver(Result.Observer<Void> reservationVipObserver) {
        this.reservationVipObserver = reservationVipObserver;

        return this;
    }

    public VenueDetailsWidget setDeliveryObserver(Result.Observer<Void> deliveryObserver) {
        this.deliveryObserver = deliveryObserver;

        return this;
    }

    /**
     * Returns the anchor view's top coordinate within its parent.
     */
    public int getMiddleAnchorBottom() {
        return middleAnchor.getTop();
    }

    /**
     * Opens a bottom sheet preloaded with the current filter; OK applies the picked filter and
     * reloads slots from scratch, while cancel only dismisses.
     */
    @OnClick(R.id.reservations_filter)
    protected void onReservationFilter() {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());

        ReservationFilterPickerWidget widget = new ReservationFilterPickerWidget(getContext());

        widget.setReservationFilter(reservationFilter.getFilter());

        widget.setOkObserver(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                dialog.dismiss();

                reservationFilter.setFilter(widget.getReservationFilter());

                updateReservationTimeSlots();
            }
        });

        widget.setCancelObserver(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(widget);

        dialog.show();
    }

    private void updateReservationTimeSlots() {
        // Clearing the carousel first makes the next result take the first-load path, which sets
        // the data and scrolls to the target slot.
        reservationTimeSlotsCarousel.setData(null);

        // A new filter or venue supersedes any request still in flight.
        fetchGeneration++;

        // Needed because a superseded callback returns on the generation check before it would
        // clear the flag, which would otherwise block every later fetch.
        fetching = false;

        // The first load spans 180 before and 180 after the filter's time; scrolling then extends
        // either edge.
        fetchReservationTimeSlots(reservationFilter.getFilter().getDateTime(), 180, 180);
    }

    private void fetchReservationTimeSlots(Date dt, int before, int after) {
        Log.d(TAG, String.format("fetching for: %d < %s < %d", before, FormatHelper.formatReservationTime(dt), after));

        // Only one availability request runs at a time. Head or tail requests made while one is
        // in flight are dropped, not queued, while a new filter or venue supersedes it. The flag
        // is cleared only inside the posted result callback.
        if (fetching) {
            Log.d(TAG, "already fetching, skipping");
            return;
        }

        fetching = true;

        // Captured after the flag is set so the callback can tell whether a newer load replaced
        // this one.
        final int generation = fetchGeneration;

        // The spinner is hidden only by the callback of the current generation.
        reservationTimeSlotsSpinner.displayDelayed();

        // A copy of the filter is sent with dt in place of the filter's own time, keeping its
        // party size and card flag.
        TAO.getInstance().fetchVenueReservationAvailability(
                venue,
                venue.getReservationPartner(),
                new ReservationFilter(reservationFilter.getFilter().getPartySize(), dt, reservationFilter.getFilter().isCreditCardRequired()),
                before,
                after,
                venue.getOpenTableRequiredAttributes(),
                new Result.Observer<ReservationTimes>() {
                    @Override
                    public void onComplete(Result<ReservationTimes> result) {
                        // The callback may arrive on another thread, so all state reads and view
                        // updates are posted to the view's UI thread.
                        VenueDetailsWidget.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != fetchGeneration) return;

                                fetching = false;

                                reservationTimeSlotsSpinner.hide();

                                // Only network failures show an error; any failure clears both
                                // slot views, including slots loaded by earlier requests.
                                if (!result.isSuccess()) {
                                    if ("NETWORK_COMM_FAILED".equals(result.getErrorType())) {
                                        ErrorHandler.showError(getContext(), result);
                                    }

                                    reservationTimeSlots.setTimes(null);
                                    reservationTimeSlotsCarousel.setData(null);

                                    return;
                                }

                                final ReservationTimes reservationTimes = result.getPayload();

                                // True only when neither this response nor the carousel has slots;
                                // then the fixed slots view is shown instead of the carousel.
                                final boolean carouselEmpty = Util.isEmpty(reservationTimes.getTimeBlocks()) && Util.isEmpty(reservationTimeSlotsCarousel.getData());

                                if (!Util.isEmpty(reservationTimes.getTimeBlocks())) {
                                    Log.d(TAG, String.format("fetched: %d, %s - %s",
                                            reservationTimes.getTimeBlocks().size(),
                                            FormatHelper.formatReservationTime(reservationTimes.getTimeBlocks().get(0).getTime()),
                                            FormatHelper.formatReservationTime(reservationTimes.getTimeBlocks().get(reservationTimes.getTimeBlocks().size() - 1).getTime())));
                                } else {
                                    Log.d(TAG, "fetched: 0");
                                }

                                // The fixed view always gets this response's blocks, though it is
                                // visible only in the empty case.
                                reservationTimeSlots.setTimes(result.getPayload().getTimeBlocks());
                                reservationTimeSlots.setVisibility(carouselEmpty ? View.VISIBLE : View.INVISIBLE);
                                reservationTimeSlotsCarousel.setVisibility(carouselEmpty ? View.INVISIBLE : View.VISIBLE);

                                // An empty response resets the scroll listener so its end-of-list
                                // detection starts over.
                                if (Util.isEmpty(reservationTimes.getTimeBlocks())) {
                                    reservationTimeSlotsCarouselScrollListener.reset();
                                    return;
                                }

                                // On a first load the carousel scrolls so an exact match for the
                                // filter time sits two positions in, e.g. a match at index 5
                                // scrolls to 3 and one at index 1 scrolls to 1; with no exact
                                // match it does not scroll.
                                if (Util.isEmpty(reservationTimeSlotsCarousel.getData())) {
                                    Log.d(TAG, "setting slots and scrolling to the target");

                                    reservationTimeSlotsCarousel.setData(result.getPayload().getTimeBlocks());

                                    for (int i = 0; i < result.getPayload().getTimeBlocks().size(); i++) {
                                        if (result.getPayload().getTimeBlocks().get(i).getTime().compareTo(reservationFilter.getFilter().getDateTime()) == 0) {
                                            reservationTimeSlotsCarousel.getLayoutManager().scrollToPosition(i - 2 >= 0 ? i - 2 : i);

                                            break;
                                        }
                                    }
                                } else if (reservationTimes.getTimeBlocks().get(reservationTimes.getTimeBlocks().size() - 1).getTime().before(reservationTimeSlotsCarousel.getData().get(0).getTime())) {
                                    // Taken when the whole response ends before the first loaded
                                    // slot.
                                    Log.d(TAG, "prepending slots");

                                    final int itemCount = reservationTimeSlotsCarousel.getData().size();

                                    reservationTimeSlotsCarousel.prependData(reservationTimes.getTimeBlocks());

                                    // Scrolling by the number of added items keeps the same slot
                                    // in view, e.g. 10 loaded plus 12 prepended gives 22, so
                                    // position 12 is the old first slot.
                                    reservationTimeSlotsCarousel.getLayoutManager().scrollToPosition(reservationTimeSlotsCarousel.getData().size() - itemCount);
                                } else if (reservationTimes.getTimeBlocks().get(0).getTime().after(reservationTimeSlotsCarousel.getData().get(reservationTimeSlotsCarousel.getData().size() - 1).getTime())) {
                                    // Taken when the whole response starts after the last loaded
                                    // slot; a response overlapping the loaded range matches
                                    // neither branch and is not added.
                                    Log.d(TAG, "appending slots");

                                    reservationTimeSlotsCarousel.appendData(reservationTimes.getTimeBlocks());
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Scrolls the content back to the top.
     */
    public void normalize() {
        scrollableContent.scrollTo(0, 0);
    }

    /**
     * The string array is indexed by the enum's ordinal, so its entries must follow the enum
     * order; an index out of range is caught and yields null.
     */
    private String getVenueTypeName() {
        if (venue == null || venue.getType() == null) return null;

        try {
            return getContext().getResources().getStringArray(R.array.venues_venue_type)[venue.getType().ordinal()];
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);

            return null;
        }
    }

    /**
     * getHandler is null while the view is detached, and then the runnable is dropped.
     */
    private void runOnUiThread(Runnable runnable) {
        if (getHandler() == null) return;

        getHandler().post(runnable);
    }
}
