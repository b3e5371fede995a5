/*
 * Shows the venues of the selected city in a grid, narrowed by a category tab and by search text,
 * and adds reservation times on the restaurants tab. Tab selection, search input, resuming,
 * becoming visible and city change events all lead into refresh. refresh lets only one venue
 * request run at a time and keeps just the latest call made while one is running. A finished
 * request drops HIDDEN venues, then posts to the handler to fill the grid, switch the empty state
 * and footer, and start refreshReservationTimes, whose result is posted back to set times for each
 * grid item. The fragment subscribes to the event manager while shown and unsubscribes when hidden
 * or destroyed.
 */
package com.pribevel.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.VenueSearchActivity;
import com.pribevel.ui.home.NavigationFragment;
import com.pribevel.ui.util.StyleHelper;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.venues.VenuesGrid;
import com.pribevel.ui.widgets.ReservationFilterPickerWidget;
import com.pribevel.ui.widgets.ReservationFilterWidget;
import com.pribevel.ui.widgets.SearchWidget;
import com.pribevel.ui.widgets.TabItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.atomic.AtomicBoolean;

public class VenuesFragment extends NavigationFragment {

    private static final String TAG = "VenuesFragment";

    //fragment arguments
    public final static String PARAM_VENUE_TYPE = "venue_type";

    /**
     * The view fields below are filled by ButterKnife.bind in onCreateView, so they must not be
     * used before that call.
     */
    @BindView(R.id.search)
    protected SearchWidget searchWidget;
    @BindView(R.id.search_area)
    protected View searchArea;
    @BindView(R.id.cancel)
    protected View cancel;
    @BindView(R.id.venue_filter)
    protected TabLayout venueFilter;
    @BindView(R.id.grid)
    protected VenuesGrid grid;
    @BindView(R.id.refresher)
    protected SwipeRefreshLayout refresher;
    @BindView(R.id.grid_area)
    protected NestedScrollView gridArea;
    @BindView(R.id.no_results)
    protected TextView noResults;
    @BindView(R.id.reservations_filter)
    protected ReservationFilterWidget reservationFilter;
    @BindView(R.id.opentable_footer)
    protected View openTableFooter;

    /**
     * Set while a venue request is in flight. Calls to refresh during that time are deferred; the
     * latest one runs when the request completes.
     */
    protected AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Holds the latest deferred refresh call and replaces any earlier one. It is read and cleared
     * under the refreshing lock when the running request completes, so all calls made during one
     * request collapse into a single follow-up.
     */
    private Runnable pendingRefresh;

    /**
     * Tabs in display order. setupVenueFilter and preselectIfNeeded rely on each constant's
     * ordinal being both its tab position and its index into the venues_venue_filter string array.
     */
    public enum VenueFilterType {

        /**
         * ALL carries no category. refresh turns that into a null category array for getVenues,
         * and the footer check treats it like RESTAURANTS.
         */
        ALL(null),
        RESTAURANTS(Venue.Category.RESTAURANTS),
        NIGHTLIFE(Venue.Category.NIGHTLIFE),
        DAYLIFE(Venue.Category.DAYLIFE);

        private Venue.Category category;

        VenueFilterType(Venue.Category category) {
            this.category = category;
        }

        public Venue.Category getCategory() {
            return category;
        }

        /**
         * Gives the name sent to analytics for each tab. The empty return after the switch is
         * never reached, because every constant has a case.
         */
        public String getAnalyticsName() {
            switch (VenueFilterType.values()[this.ordinal()]) {
                case ALL:
                    return "all";
                case RESTAURANTS:
                    return "restaurants";
                case NIGHTLIFE:
                    return "nightclubs";
                case DAYLIFE:
                    return "dayclubs";
            }
            return "";
        }
    }

    public static VenuesFragment newInstance() {
        return new VenuesFragment();
    }

    public VenuesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_venues, container, false);
        ButterKnife.bind(this, view);

        // The search area starts hidden. A pull-to-refresh gesture shows it and scrolling the grid
        // down hides it again.
        searchArea.setVisibility(View.GONE);

        cancel.setVisibility(View.GONE);
        // Every change of the search input reloads with the current city and tab. The cancel
        // button shows only while the text is non-empty.
        searchWidget.setInputObserver(new Result.Observer<String>() {

            @Override
            public void onComplete(Result<String> result) {
                refresh(getSelectedCityName(), getCategory(), result.getPayload());
                cancel.setVisibility(TextUtils.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);
            }
        });

        // The search action opens VenueSearchActivity with the current category (null for ALL) and
        // the city name as extras, using a slide-in-from-right transition.
        searchWidget.setActionObserver(new Result.Observer<Void>() {

            @Override
            public void onComplete(Result<Void> result) {
                Intent intent = new Intent(getContext(), VenueSearchActivity.class);
                intent.putExtra(PARAM_VENUE_TYPE, getCategory());
                intent.putExtra("city", getSelectedCityName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        // hide the default refresh spinner; pull-to-refresh only reveals the search area
        try {
            // Reads the private mCircleView field of SwipeRefreshLayout by reflection and makes it
            // fully transparent. If the field is absent or unreadable, the error is logged and the
            // spinner simply stays visible.
            Field declaredField = refresher.getClass().getDeclaredField("mCircleView");
            declaredField.setAccessible(true);
            ImageView imageView = (ImageView) declaredField.get(refresher);
            imageView.setAlpha(0f);

        } catch (NoSuchFieldException | IllegalAccessException e2) {
            Log.e(TAG, e2.getMessage(), e2);
        }

        refresher.setColorSchemeColors(getContext().getColor(R.color.colorAccent));
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh gesture never reloads data: the refreshing state is cleared at once
                // and only the search area is revealed.
                refresher.setRefreshing(false);
                if (searchArea.getVisibility() != View.VISIBLE) {
                    searchArea.setVisibility(View.VISIBLE);
                }
            }
        });

        gridArea.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only a downward scroll hides the search area, for example scrollY going from 120
                // to 140. Upward scrolls leave it as it is.
                if (scrollY > oldScrollY && searchArea.getVisibility() == View.VISIBLE) {
                    searchArea.setVisibility(View.GONE);
                }
            }
        });

        // Adding the tabs and selecting RESTAURANTS fires the tab listener, which runs the first
        // load.
        setupVenueFilter();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // When the fragment is shown again it re-subscribes, applies any tab passed in the
        // arguments, and reloads. When hidden it unsubscribes, so city events do not refresh a
        // list nobody sees.
        if (!isHidden) {
            TAO.getInstance().getEventManager().subscribe(this);
            preselectIfNeeded();
            refresh(getSelectedCityName(), getCategory(), getSearchConstraints());
        } else {
            TAO.getInstance().getEventManager().unsubscribe(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // preselectIfNeeded runs first so that the reload uses the tab from the arguments. When it
        // selects a tab, this refresh is deferred behind the request that the tab listener starts.
        preselectIfNeeded();
        refresh(getSelectedCityName(), getCategory(), getSearchConstraints());
        TAO.getInstance().getEventManager().subscribe(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes again on destroy, so the event manager drops this fragment whether it was
        // shown or hidden at the time.
        TAO.getInstance().getEventManager().unsubscribe(this);
    }

    @OnClick(R.id.cancel)
    protected void onCancel() {
        UiHelper.hideKeyboard(searchWidget);
        // Clearing goes through the search widget. If the widget notifies its input observer, that
        // observer reloads without search text and hides cancel.
        searchWidget.setInput("");
    }

    private void setupVenueFilter() {
        // This array is indexed by enum ordinal, so it needs at least as many entries as
        // VenueFilterType has constants, in the same order.
        String[] venueTypes = getResources().getStringArray(R.array.venues_venue_filter);

        for (int i = 0; i < VenueFilterType.values().length; i++) {
            VenueFilterType filter = VenueFilterType.values()[i];
            //setting tag of tab to filter type, so we can distinguish which tab was reselected
            venueFilter.addTab(venueFilter.newTab().setTag(filter).setCustomView(new TabItem(getContext(), venueTypes[i])));
        }

        StyleHelper.applyTabsFont(venueFilter);
        // Selecting and reselecting a tab both reload, so tapping the current tab forces a reload
        // without changing the filter.
        venueFilter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onVenueFilterChanged((VenueFilterType) tab.getTag(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onVenueFilterChanged((VenueFilterType) tab.getTag(), true);
            }
        });

        // TabLayout selects the first added tab (ALL) automatically before this listener exists.
        // This select of RESTAURANTS is therefore what fires onTabSelected and the first load.
        venueFilter.getTabAt(VenueFilterType.RESTAURANTS.ordinal()).select();
    }

    private void onVenueFilterChanged(VenueFilterType filter, boolean reselected) {
        Log.d(TAG, "selected tab: " + filter + ", reselected: " + reselected);
        // Analytics gets a view event on each change, reselection included, using the selected
        // city and the tab's analytics name.
        AnalyticsLogger.logVenuesView(getContext(), this.getClass(), getSelectedCity(), filter.getAnalyticsName());
        // The reservation UI is updated before the reload so its visibility already matches the
        // new tab.
        refreshReservationFilter(filter);
        refresh(getSelectedCityName(), getCategory(), getSearchConstraints());
    }

    private void refreshReservationFilter(VenueFilterType filter) {
        // Only the restaurants tab can show reservation UI, and only when the selected city offers
        // reservations. Every other tab hides the filter and turns reservations off in the grid.
        switch (VenueFilterType.values()[filter.ordinal()]) {
            case RESTAURANTS:
                reservationFilter.setVisibility(TAO.getInstance().isReservationAvailable(getSelectedCityName()) ? View.VISIBLE : View.GONE);
                grid.setReservationAvailable(TAO.getInstance().isReservationAvailable(getSelectedCityName()));
                break;
            default:
                reservationFilter.setVisibility(View.GONE);
                grid.setReservationAvailable(false);
        }
    }

    @Subscribe
    public void onEvent(final CityChangedEvent event) {
        Log.d(TAG, "city changed: " + event.getCity());
        // The reload uses the city carried by the event, while refreshReservationFilter reads
        // getSelectedCityName.
        refresh(event.getCity(), getCategory(), getSearchConstraints());
        refreshReservationFilter(getFilterType());
    }

    private void refresh(final String city, final Venue.Category category, String searchConstraints) {

        // Checking and setting the flag happen under one lock, so two callers cannot both start a
        // request. A caller that arrives while a request runs overwrites pendingRefresh, so only
        // the newest arguments survive. For example, typing three letters during one request gives
        // one follow-up with the full text.
        synchronized (refreshing) {
            if (refreshing.get()) {
                Log.d(TAG, "deferring refresh request for " + city + ", already refreshing...");
                pendingRefresh = () -> refresh(city, category, searchConstraints);
                return;
            }

            refreshing.set(true);
        }
        Log.d(TAG, "refreshing for: " + city);
        // For ALL, the null category becomes a null category array instead of a one-element array.
        TAO.getInstance().getVenues(city, category != null ? new Venue.Category[] { category } : null, searchConstraints, false,
                new Result.Observer<List<Venue>>() {
                    @Override
                    public void onComplete(Result<List<Venue>> result) {
                        // Clearing the flag and taking the pending call happen in one locked step.
                        // A refresh that arrives just afterwards is either picked up here or
                        // starts its own request, so none is lost.
                        final Runnable next;
                        synchronized (refreshing) {
                            refreshing.set(false);
                            next = pendingRefresh;
                            pendingRefresh = null;
                        }
                        // When a newer call was queued, this result is dropped as stale and the
                        // queued call runs instead, starting a fresh request.
                        if (next != null) {
                            next.run();
                            return;
                        }
                        // On failure, or when the fragment is no longer active, nothing is touched
                        // and the grid keeps its previous content.
                        if (!result.isSuccess() || !isActive()) {
                            return;
                        }

                        //removing HIDDEN venues
                        List<Venue> toRemove = new ArrayList<>();
                        // HIDDEN venues are removed in place from the payload list, so that list
                        // must be mutable.
                        for (Venue v : result.getPayload()) {
                            if (v.belongsTo(Venue.Category.HIDDEN)) {
                                toRemove.add(v);
                            }
                        }
                        result.getPayload().removeAll(toRemove);

                        // All view updates go through the handler, because this callback is not
                        // assumed to run on the main thread.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                grid.setData(result.getPayload());
                                // The click observer is set again on every load and opens the
                                // tapped venue with showVenue.
                                grid.setOnItemClickObserver(new Result.Observer<Venue>() {

                                    @Override
                                    public void onComplete(Result<Venue> result) {
                                        showVenue(result.getPayload());
                                    }
                                });
                                // An empty result shows noResults. gridArea becomes INVISIBLE
                                // rather than GONE, so it keeps its layout space.
                                if (Util.isEmpty(result.getPayload())) {
                                    gridArea.setVisibility(View.INVISIBLE);
                                    noResults.setVisibility(View.VISIBLE);
                                } else {
                                    gridArea.setVisibility(View.VISIBLE);
                                    noResults.setVisibility(View.INVISIBLE);
                                }

                                // The footer shows for ALL or restaurants when the selected city's
                                // partner is OPENTABLE. It uses the category captured when the
                                // request was made, not the current tab.
                                openTableFooter.setVisibility((category == null || Venue.Category.RESTAURANTS.equals(category))
                                        && City.ReservationPartner.OPENTABLE.equals(TAO.getInstance().getSelectedCity().getReservationPartner()) ?
                                        View.VISIBLE : View.GONE);
                                // Reservation times are loaded from the grid's data as just set.
                                refreshReservationTimes(grid.getData());
                            }
                        });
                    }
                });
    }

    /**
     * Returns true only when the list is non-empty, the selected city offers reservations, and
     * some venue has a non-empty getOpenTableVenueId. The first such venue ends the scan.
     */
    private boolean isPoweredByOpenTable(List<Venue> venues) {
        if (Util.isEmpty(venues)) {
            return false;
        }

        if (!TAO.getInstance().isReservationAvailable(getSelectedCityName())) {
            return false;
        }


        for (Venue v : venues) {
            if (!TextUtils.isEmpty(v.getOpenTableVenueId())) {
                return true;
            }
        }

        return false;
    }

    private VenueFilterType getFilterType() {
        // Reads the tag set in setupVenueFilter. This relies on a tab being selected, since
        // getTabAt of -1 gives null.
        return (VenueFilterType)venueFilter.getTabAt(venueFilter.getSelectedTabPosition()).getTag();
    }

    private Venue.Category getCategory() {
        return getFilterType().getCategory();
    }

    private String getSearchConstraints() {
        return searchWidget.getInput();
    }

    private void preselectIfNeeded() {
        // The argument is removed after use, so later resumes or unhides keep the tab the user
        // picked.
        if (getArguments() != null && getArguments().getSerializable(PARAM_VENUE_TYPE) != null) {
            VenueFilterType selected = (VenueFilterType) getArguments().getSerializable(PARAM_VENUE_TYPE);
            getArguments().remove(PARAM_VENUE_TYPE);
            // Depends on tab position equalling ordinal. The select fires the tab listener, which
            // reloads; the caller's refresh right after is then deferred until that request
            // completes.
            venueFilter.getTabAt(selected.ordinal()).select();
        }
    }

    @OnClick(R.id.reservations_filter)
    protected void onReservationFilter() {
        // The picker starts from the widget's current filter. OK stores the choice in the widget
        // and as the preferred filter, then reloads times for the grid's data. Cancel only
        // dismisses the dialog.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        ReservationFilterPickerWidget picker = new ReservationFilterPickerWidget(getContext());
        picker.setReservationFilter(reservationFilter.getFilter());
        picker.setOkObserver(new Result.Observer<Void>() {

            @Override
            public void onComplete(Result<Void> result) {
                dialog.dismiss();
                reservationFilter.setFilter(picker.getReservationFilter());
                ReservationFilter.setPreferred(picker.getReservationFilter());
                refreshReservationTimes(grid.getData());
            }
        });
        picker.setCancelObserver(new Result.Observer<Void>() {

            @Override
            public void onComplete(Result<Void> result) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(picker);
        dialog.show();
    }

    private void refreshReservationTimes(List<Venue> venues) {
        // Times load only on the restaurants tab, and only for the city's partner, mapped from the
        // city enum to the venue enum. UNDEFINED or any unmapped partner returns early.
        if (!Venue.Category.RESTAURANTS.equals(getCategory())) {
            return;
        }

        City.ReservationPartner reservationPartner = TAO.getInstance().getSelectedCity().getReservationPartner();
        if (City.ReservationPartner.UNDEFINED.equals(reservationPartner)) {
            return;
        }

        Log.d(TAG, String.format("refreshing reservation times for %s", TAO.getInstance().getSelectedCity()));

        Venue.ReservationPartner venuePartner = null;
        switch (reservationPartner) {
            case OPENTABLE:
                venuePartner = Venue.ReservationPartner.OPENTABLE;
                break;
            case SEVENROOMS:
                venuePartner = Venue.ReservationPartner.SEVENROOMS;
                break;
            default:
                return;
        }

        // Works from grid.getData() and stops when the grid holds no venues.
        if (Util.isEmpty(grid.getData())) {
            return;
        }

        //filtering out venues with different partner that current city's one
        final Venue.ReservationPartner finalVenuePartner = venuePartner;
        // Keeps only venues whose partner equals the city's. For example, a grid of A with the
        // city's partner, B with another partner and C with none gives [A].
        List<Venue> reservationVenues = grid.getData()
                .stream()
                .map(v -> !finalVenuePartner.equals(v.getReservationPartner()) ? null : v)
                .filter(v -> v != null)
                .collect(Collectors.toList());

        // Availability is requested for the filtered venues with the preferred reservation filter,
        // and the callback is posted to the handler before any grid change.
        TAO.getInstance().fetchVenuesReservationAvailability(reservationVenues, venuePartner,
                    ReservationFilter.getPreferred(), 180, 180, result -> getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the times of every filtered venue are cleared.
                            if (!result.isSuccess()) {
                                reservationVenues.forEach(v -> grid.setReservationTimes(v.getId(), null));
                                return;
                            }

                            List<ReservationTimes> fetchedReservationTimes = result.getPayload();

                            // Each venue is matched to fetched entries by its id for the partner.
                            // With no match its times are cleared; otherwise the first match is
                            // reduced against the preferred date-time and set.
                            reservationVenues.forEach(v -> {
                                List<ReservationTimes> venueTimes = null;
                                switch (finalVenuePartner) {
                                    case OPENTABLE:
                                        venueTimes = fetchedReservationTimes.stream().filter(vt -> vt.getVenueId().equals(v.getOpenTableVenueId())).collect(Collectors.toList());
                                        break;
                                    case SEVENROOMS:
                                        venueTimes = fetchedReservationTimes.stream().filter(vt -> vt.getVenueId().equals(v.getSevenRoomsVenueId())).collect(Collectors.toList());
                                        break;
                                }

                                if (Util.isEmpty(venueTimes)) {
                                    grid.setReservationTimes(v.getId(), null);
                                } else {
                                    grid.setReservationTimes(v.getId(), venueTimes.get(0).getReduced(ReservationFilter.getPreferred().getDateTime()));
                                }
                            });
                        }
                    }));
    }
}
