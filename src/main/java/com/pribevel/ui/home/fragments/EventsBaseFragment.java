/*
 * Drives an events screen that shows promotions, a promotion banner, venue suggestions and a grid
 * of events, filtered by city, search text and a date tab. Date tabs are built from the supported
 * types and their labels, and selecting a tab passes through onDateFilterChanged into refresh;
 * events reach the grid through handleEvents, which accepts only the request id most recently
 * issued by createAndRegisterRequest. Two flags mute the tab and search listeners while the code
 * itself changes those widgets. render reads the one-shot launch arguments and removes them, and
 * the fragment listens for city changes only while it is shown.
 */
package com.pribevel.ui.home.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.common.DateUtils;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.sdk.services.contentful.vault.PromotionBanner;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.home.NavigationFragment;
import com.pribevel.ui.home.PromotionsSection;
import com.pribevel.ui.loyalty.PromotionBannerWidget;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.util.StyleHelper;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.venues.SimpleVenueList;
import com.pribevel.ui.widgets.CalendarWidget;
import com.pribevel.ui.widgets.SearchWidget;
import com.pribevel.ui.widgets.TabItem;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class EventsBaseFragment extends NavigationFragment {

    /**
     * Argument keys read by render; each is removed from the arguments bundle once used, so a
     * later render does not apply it again. The date filter key holds a DateFilterType and the
     * target date key holds a Date.
     */
    public static final String PARAM_SEARCH_FILTER = "search_filter";
    public static final String PARAM_DATE_FILTER = "date_filter";
    public static final String PARAM_TARGET_DATE = "date";
    public static final String PARAM_VENUE_ID = "venue_id";

    private static final String TAG = "EventsBaseFragment";

    @BindView(R.id.date_filter)
    protected TabLayout dateFilter;
    @BindView(R.id.search)
    protected SearchWidget searchWidget;
    @BindView(R.id.scroll)
    protected NestedScrollView scroll;
    @BindView(R.id.refresher)
    protected SwipeRefreshLayout refresher;
    @BindView(R.id.home)
    protected View home;
    @BindView(R.id.title)
    protected View title;
    @BindView(R.id.no_results)
    protected TextView noResults;
    @BindView(R.id.venues_area)
    protected View venuesArea;
    @BindView(R.id.venues)
    protected SimpleVenueList venues;
    @BindView(R.id.search_area)
    protected View searchArea;
    @BindView(R.id.cancel)
    protected View cancel;
    @BindView(R.id.calendar)
    protected CalendarWidget calendar;
    @BindView(R.id.promotions)
    protected PromotionsSection promotionsSection;
    @BindView(R.id.promotion_banner)
    protected PromotionBannerWidget promotionBanner;
    @BindView(R.id.grid)
    protected Carousel<Event> grid;
    /**
     * Both flags are set only for the length of one programmatic update, so the matching listener
     * can tell that update apart from user input.
     */
    private boolean ignoreSearchInputChangedEvent = false;
    private boolean ignoreTabSelectionEvent = false;
    /**
     * Set by onDateFilterChanged or from the date filter argument. It is null until then, and in
     * that case render uses the default type.
     */
    private DateFilterType currentType;
    /**
     * Dates picked in the calendar or taken from a target date argument; getTargetDates returns
     * them only while the PICK_DATE tab is selected.
     */
    private List<Date> pickedDates;

    /**
     * The label lives on the enum constants, which are shared by every fragment, so the last
     * setupDateFilter call decides the label each constant reports.
     */
    public enum DateFilterType {HOME, ALL, TONIGHT, TOMORROW, PICK_DATE;
        private String label;
        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getAnalyticsName() {
            // values()[ordinal()] is this constant. Each of the five constants has a case, so the
            // empty string after the switch is reached only if a constant is added without one.
            switch (DateFilterType.values()[ordinal()]) {
                case ALL:
                    return "all";
                case HOME:
                    return "home";
                case PICK_DATE:
                    return "pickadate";
                case TOMORROW:
                    return "tomorrow";
                case TONIGHT:
                    return "tonight";
            }

            return "";
        }
    }

    protected abstract Event.Category getEventsCategory();

    protected abstract int getLayoutId();

    protected abstract void showMapSearchActivity();

    /**
     * Null unless a subclass overrides it; showVenues passes the value unchanged to the venue
     * query.
     */
    protected Venue.Category[] getSupportedVenueCategories() {
        return null;
    }

    /**
     * Fallback tab used after a city change, a past target date, closing the calendar with no
     * dates picked, and when venue suggestions appear on a date-limited tab.
     */
    protected DateFilterType getDefaultDateFilterType() {
        return DateFilterType.ALL;
    }

    /**
     * Position i in this array is both the tab position and the index into getDateFilterLabels.
     * The array must also stay in ascending ordinal order, because getDateFilterTypeIndex
     * binary-searches it.
     */
    protected DateFilterType[] getSupportedDateFilterTypes() {
        return new DateFilterType[]{DateFilterType.ALL, DateFilterType.TONIGHT,
                DateFilterType.TOMORROW, DateFilterType.PICK_DATE};
    }

    protected int getDateFilterTypeIndex(DateFilterType type) {
        // Enums compare by ordinal, so with the default array ALL, TONIGHT, TOMORROW, PICK_DATE a
        // search for TOMORROW returns 2, its tab position. A type missing from the array gives a
        // negative result, which render checks before selecting TOMORROW.
        return Arrays.binarySearch(getSupportedDateFilterTypes(), type);
    }

    protected void selectTab(DateFilterType type) {
        selectTab(type, false);
    }

    /**
     * With ignoreEvent set, onDateFilterChanged still logs analytics, stores the type and resets
     * the scroll, but skips the calendar and refresh work. The flag is cleared again right after
     * select() returns.
     */
    protected void selectTab(DateFilterType type, boolean ignoreEvent) {
        if (ignoreEvent) {
            ignoreTabSelectionEvent = true;
        }

        // The type must be one of the supported types; a negative index gives getTabAt no tab to
        // select.
        dateFilter.getTabAt(getDateFilterTypeIndex(type)).select();

        if (ignoreEvent) {
            ignoreTabSelectionEvent = false;
        }
    }

    /**
     * Non-empty input reveals the search area first. With ignoreEvent set, the input observer only
     * updates the cancel button and does not hide venues or refresh.
     */
    protected void setSearchInput(String input, boolean ignoreEvent) {
        if (ignoreEvent) ignoreSearchInputChangedEvent = true;
        if (!TextUtils.isEmpty(input)) {
            if (searchArea.getVisibility() != View.VISIBLE) {
                searchArea.setVisibility(View.VISIBLE);
            }
        }

        Log.d(TAG, "setSearchInput: " + input);
        searchWidget.setInput(input);

        if (ignoreEvent) ignoreSearchInputChangedEvent = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);
        // Fills the @BindView fields from the inflated view; every later call in this method
        // relies on them.
        ButterKnife.bind(this, view);

        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }
        // The search area starts hidden; pull-to-refresh or non-empty programmatic input reveals
        // it, and scrolling down hides it.
        searchArea.setVisibility(View.GONE);
        searchWidget.setInputObserver(new Result.Observer<String>() {
            @Override
            public void onComplete(Result<String> result) {
                // The cancel button follows the text on every change, including muted ones, so it
                // shows exactly when there is text to clear.
                if (cancel != null) {
                    cancel.setVisibility(TextUtils.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);
                }
                if (ignoreSearchInputChangedEvent) {
                    Log.d(TAG, "ignoring input for search widget: " + result.getPayload());
                    return;
                }
                // User edits close the venue suggestions and reload with the new text, the
                // selected city and the dates of the selected tab.
                hideVenues();
                refresh(getSelectedCityName(), result.getPayload(), getTargetDates());

            }
        }).setInputFocusObserver(new Result.Observer<Boolean>() {
            @Override
            public void onComplete(Result<Boolean> result) {
                Log.d(TAG, "search focused: " + result.getPayload());
                // Gaining focus loads venue suggestions, and showVenuesObserver then may switch
                // back to the default tab; losing focus closes them.
                if (result.getPayload()) {
                    showVenues(showVenuesObserver);
                } else if (!result.getPayload()){
                    hideVenues();
                }
            }
        }).setInputClickObserver(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                Log.d(TAG, "search clicked");
                // A click reopens the suggestions even when the field already has focus and no
                // focus change fires.
                showVenues(showVenuesObserver);
            }
        }).setActionObserver(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                // The widget's action button leads to the map search that the concrete screen
                // provides.
                showMapSearchActivity();
            }
        });;

        // workaround: let's hide the inner image that SwipeRefreshLayout shows when refreshing
        try {
            // getDeclaredField looks only at fields declared on the runtime class itself. If the
            // field is absent or cannot be read, the exception is logged and the refresh indicator
            // stays visible.
            Field field = refresher.getClass().getDeclaredField("mCircleView");
            field.setAccessible(true);
            ImageView img = (ImageView) field.get(refresher);
            img.setAlpha(0f);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        refresher.setColorSchemeColors(getContext().getColor(R.color.colorAccent));
        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull does not reload any data. It stops the indicator at once and only reveals
                // the search area, the reverse of the scroll listener below.
                refresher.setRefreshing(false);
                if (searchArea.getVisibility() != View.VISIBLE) {
                    searchArea.setVisibility(View.VISIBLE);
                }
            }
        });

        // smart scroll management
        scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // hide search when scrolling down
                if (scrollY > oldScrollY && searchArea.getVisibility() == View.VISIBLE) {
                    searchArea.setVisibility(View.GONE);
                }

            }
        });

        // date filters
        setupDateFilter();

        // calendar
        calendar.setOnDateChangeListener(new CalendarWidget.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarWidget calendarWidget, List<Date> selectedDates) {
                // Picking dates closes the calendar, stores the dates, shows them on the tab title
                // and refreshes directly with them, without going through tab selection.
                hideCalendar();
                pickedDates = selectedDates;
                setPickADateTabTitle(pickedDates);
                refresh(getSelectedCityName(), getSearchConstraints(), pickedDates);

            }
        });
        // Code that checks the calendar treats INVISIBLE and GONE the same, as "not VISIBLE".
        calendar.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Finds the PICK_DATE tab by its tag and stops at the first match. A null or empty list
     * restores the label at the same index. One date shows as e.g. "Mar 3", and more show the
     * first and last list entries, e.g. "Mar 3 - Mar 5" for three dates, in the order given.
     */
    private void setPickADateTabTitle(List<Date> selectedDates) {
        for (int i=0; i < dateFilter.getTabCount(); i++) {
            TabLayout.Tab tab = dateFilter.getTabAt(i);
            if (DateFilterType.PICK_DATE.equals(tab.getTag())) {
                if (Util.isEmpty(selectedDates)) {
                    ((TabItem) tab.getCustomView()).setText(getDateFilterLabels()[i]);
                } else {
                    if (selectedDates.size() == 1) {
                        // SimpleDateFormat without a locale uses the default locale for the month
                        // names.
                        String text = new SimpleDateFormat("MMM d").format(selectedDates.get(0));
                        ((TabItem) tab.getCustomView()).setText(text);
                    } else {
                        String text = new SimpleDateFormat("MMM d").format(selectedDates.get(0))
                                + " - " + new SimpleDateFormat("MMM d").format(selectedDates.get(selectedDates.size()-1));
                        ((TabItem) tab.getCustomView()).setText(text);
                    }
                }
                break;
            }
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it resubscribes and renders. Because the arguments
        // were removed earlier, this mostly reselects the stored tab, which fires the reselect
        // path of the listener.
        if (!hidden) {
            subscribe();
            render();
        } else {
            unsubscribe();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        subscribe();
        // rendered stays true for the life of the fragment, so a plain resume only subscribes
        // again.
        if (rendered) {
            return;
        }

        render();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe does nothing if already unsubscribed, so the call here is harmless after
        // onHiddenChanged has run.
        unsubscribe();
    }


    private boolean rendered = false;
    /**
     * Not wrapped in the ignore flag, unlike setSearchInput, so clearing the text reaches the
     * input observer like a user edit.
     */
    @OnClick(R.id.cancel) @Optional
    protected void onCancel() {
        UiHelper.hideKeyboard(searchWidget);
        searchWidget.setInput("");
    }

    /**
     * Reads the arguments in a fixed order: venue id, date filter, search text, then target date.
     * A target date wins over the date filter. A venue id changes which refresh runs afterwards.
     */
    private void render() {

        String venueId = null;

        if (getArguments() != null && getArguments().getString(PARAM_VENUE_ID) != null) {
            venueId = getArguments().getString(PARAM_VENUE_ID);
            getArguments().remove(PARAM_VENUE_ID);
        }

        if (getArguments() != null && getArguments().getSerializable(PARAM_DATE_FILTER) != null) {
            currentType = (DateFilterType)getArguments().getSerializable(PARAM_DATE_FILTER);
            getArguments().remove(PARAM_DATE_FILTER);
        }

        if (getArguments() != null && getArguments().getSerializable(PARAM_SEARCH_FILTER) != null) {
            setSearchInput(getArguments().getString(PARAM_SEARCH_FILTER), true);
            getArguments().remove(PARAM_SEARCH_FILTER);
        }

        // if a date is passed, it takes precedence over everything else
        if (getArguments() != null && getArguments().getSerializable(PARAM_TARGET_DATE) != null) {
            // Selecting PICK_DATE fires the listener, which may open the calendar; the branches
            // below then select another tab or close the calendar and set the title.
            selectTab(DateFilterType.PICK_DATE);

            Date targetDate = (Date)getArguments().getSerializable(PARAM_TARGET_DATE);
            getArguments().remove(PARAM_TARGET_DATE);

            // Example: a target date of today selects TONIGHT; tomorrow with a TOMORROW tab
            // selects it; any moment before now that is not today selects the default tab;
            // anything else becomes a single picked date.
            if (DateUtils.isToday(targetDate)) {
                pickedDates = null;
                selectTab(DateFilterType.TONIGHT);
            } else if (DateUtils.isTomorrow(targetDate) && getDateFilterTypeIndex(DateFilterType.TOMORROW) >= 0) {
                pickedDates = null;
                selectTab(DateFilterType.TOMORROW);
            } else if (targetDate.before(new Date())) {
                pickedDates = null;
                selectTab(getDefaultDateFilterType());
            } else {
                // A later day, or tomorrow where there is no Tomorrow tab (EventsFragment).
                // Wraps the single date in a fixed-size list.
                pickedDates = Arrays.asList(targetDate);

                Log.d(TAG, String.format("refreshing for city: %s, target date: %s", getSelectedCityName(), targetDate));

                hideCalendar();
                setPickADateTabTitle(pickedDates);
            }

            // Read after the branches above, so the dates match the tab that was finally selected.
            final List<Date> dates = getTargetDates();
            if (TextUtils.isEmpty(venueId)) {
                refresh(getSelectedCityName(), getSearchConstraints(), dates);
            } else {
                // A failed venue lookup still refreshes for the city alone; a successful one uses
                // the venue overload.
                TAO.getInstance().getContentByUniqueId(Venue.class, venueId, new Result.Observer<Venue>() {
                    @Override
                    public void onComplete(Result<Venue> result) {
                        if (!result.isSuccess()) {
                            refresh(getSelectedCityName(), getSearchConstraints(), dates);
                        } else {
                            refresh(result.getPayload(), getSelectedCityName(), getSearchConstraints(), dates);
                        }
                    }
                });
            }
        } else {

            // Without a target date the stored type (from the argument or an earlier selection) is
            // restored, or the default type if none.
            DateFilterType type = currentType;
            if (type == null) {
                type = getDefaultDateFilterType();
            }

            // When a venue id is given, the selection is muted so the listener does not refresh
            // for the city alone; the venue refresh below runs instead.
            selectTab(type,
                    !TextUtils.isEmpty(venueId));

            if (!TextUtils.isEmpty(venueId)) {
                TAO.getInstance().getContentByUniqueId(Venue.class, venueId, new Result.Observer<Venue>() {
                    @Override
                    public void onComplete(Result<Venue> result) {
                        // On a failed lookup nothing is refreshed here, because the tab selection
                        // above was muted.
                        if (!result.isSuccess()) return;
                        refresh(result.getPayload(), getSelectedCityName(), getSearchConstraints(), getTargetDates());
                    }
                });
            }
        }

        rendered = true;
    }

    /**
     * Indexed in step with getSupportedDateFilterTypes, so it needs at least as many entries as
     * that array.
     */
    protected String[] getDateFilterLabels() {
        return getResources().getStringArray(R.array.events_date_filter);
    }





    private void setupDateFilter() {
        String[] labels = getDateFilterLabels();
        DateFilterType[] types = getSupportedDateFilterTypes();

        for (int i=0; i < types.length; i++) {
            DateFilterType type = types[i];
            // The label written here is what TabItem shows and what setPickADateTabTitle restores.
            type.setLabel(labels[i]);
            TabLayout.Tab tab = dateFilter.newTab();
            // The tag is the type; the tab listener and getTargetDates read the type back from it.
            tab.setTag(type);
            tab.setCustomView(new TabItem(getContext(), type.getLabel()));
            dateFilter.addTab(tab);
        }

        StyleHelper.applyTabsFont(dateFilter);

        dateFilter.addOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * reselected is true when the already-selected tab is tapped again; it keeps the scroll
     * position and keeps an open calendar open.
     */
    private void onDateFilterChanged(DateFilterType type, boolean reselected) {
        Log.d(TAG, "selected tab: " + type + ", reselected: " + reselected);

        AnalyticsLogger.logEventsView(getContext(), getClass(), getEventsCategory(),
                getSelectedCity(),
                type.getAnalyticsName());

        // Stored before the ignore check, so even muted selections update currentType.
        currentType = type;

        if (!reselected) {
            resetScroll();
        }

        if (ignoreTabSelectionEvent) return;

        // show/hide calendar as necessary
        setPickADateTabTitle(null);
        // Runs after the PICK_DATE title was reset, so the tab shows its label again until new
        // dates are picked. Tapping PICK_DATE while the calendar is hidden hides both promotion
        // areas and opens the calendar. Selecting it anew while the calendar is open closes the
        // calendar and then either returns to the default tab when no dates are picked or
        // refreshes with the picked ones. Reselecting it while open does nothing.
        switch (type) {
            case PICK_DATE:
                if (calendar.getVisibility() != View.VISIBLE) {
                    hidePromotions();
                    hidePromotionBanner();
                    showCalendar();

                } else {
                    if (!reselected) {
                        hideCalendar();
                        if (Util.isEmpty(getTargetDates())) {
                            selectTab(getDefaultDateFilterType());
                        } else {
                            refresh(getSelectedCityName(), getSearchConstraints(), getTargetDates());
                        }
                    }
                }

                break;
            default:
                // Every other tab closes an open calendar and refreshes with its own dates, which
                // are null for HOME and ALL.
                if (calendar.getVisibility() == View.VISIBLE) {
                    hideCalendar();
                }
                refresh(getSelectedCityName(), getSearchConstraints(), getTargetDates());
        }

    }

    /**
     * Makes subscribe and unsubscribe idempotent, since onResume, onHiddenChanged and onDestroy
     * can call them in any order.
     */
    private boolean subscribed = false;

    protected void subscribe() {
        if (subscribed) return;
        subscribed = true;
        TAO.getInstance().getEventManager().subscribe(selectedCityObserver);
    }

    protected void unsubscribe() {
        if (!subscribed) return;
        subscribed = false;
        TAO.getInstance().getEventManager().unsubscribe(selectedCityObserver);
    }

    private Object selectedCityObserver = new Object() {

        @Subscribe
        public void onEvent(CityChangedEvent event) {
            Log.d(TAG, "city changed: " + event.getCity());

            if (getDefaultDateFilterType().equals(currentType)) {
                refresh(event.getCity(), getSearchConstraints(), getTargetDates());
            } else {
                selectTab(getDefaultDateFilterType());
            }
        }
    };


    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // New selections always reach onDateFilterChanged, which checks the ignore flag itself
            // after storing the type.
            onDateFilterChanged((DateFilterType)tab.getTag(), false);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselection is dropped entirely while muted, so even analytics and currentType are
            // left unchanged.
            if (ignoreTabSelectionEvent) return;
            onDateFilterChanged((DateFilterType)tab.getTag(), true);

        }

    };


    /**
     * Only the promotion areas and title are handled here; the event grid is filled through
     * createAndRegisterRequest and handleEvents. Without a promotions section the title is hidden.
     */
    protected void refresh(String city, String searchInput, List<Date> targetDates) {

        Log.d(TAG, "refreshing for: " + city + ", filter: " + searchInput);
        if (promotionBanner != null) refreshPromotionBanner(city);
        if (promotionsSection != null) {
            refreshPromotions(city, searchInput, targetDates);
        } else {
            title.setVisibility(View.GONE);
        }

    }

    /**
     * Without a promotions section, the title shows only when there are no target dates.
     */
    protected void refresh(Venue venue, String city, String searchInput, List<Date> targetDates) {

        Log.d(TAG, "refreshing for: " + city + " and " + venue.getName());
        if (promotionBanner != null) refreshPromotionBanner(city);
        if (promotionsSection != null) {
            refreshPromotions(city, searchInput, targetDates);
        } else {
            if (Util.isEmpty(targetDates)) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The search text is read from the widget, not from the filter argument. It is checked once
     * before the request and again when the result arrives, since it may have changed in between.
     * A failed request leaves the section as it was.
     */
    private void refreshPromotions(String city, String filter, List<Date> targetDates) {
        Log.d(TAG, "refreshing promotions for: " + city);

        if (!TextUtils.isEmpty(getSearchConstraints())) {
            Log.d(TAG, "hiding promotions because of search filter: " + getSearchConstraints());
            hidePromotions();
        }

        TAO.getInstance().getPromotions(Promotion.Category.EVENTS, city, null, null, -1, new Result.Observer<List<Promotion>>() {
            @Override
            public void onComplete(Result<List<Promotion>> result) {
                if (!result.isSuccess()) return;

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "fetch promotions: " + result.getPayload().size());
                        if (Util.isEmpty(result.getPayload()) || !TextUtils.isEmpty(getSearchConstraints())) {
                            hidePromotions();
                        } else {
                            showPromotions();
                            promotionsSection.setData(result.getPayload());
                            promotionsSection.setOnItemClickObserver(new Result.Observer<Promotion>() {
                                @Override
                                public void onComplete(Result<Promotion> promotionResult) {
                                    // The "view all" item is recognized by a link equal to the
                                    // localized string; it opens the promotions list for the
                                    // events category, and any other item is handled as a deep
                                    // link.
                                    if (getString(R.string.home_view_all).equals(promotionResult.getPayload().getPromotionLink()))
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("promotion_category", Promotion.Category.EVENTS);
                                        getNavigator().openPromotions(bundle);
                                    } else {
                                        new DeepLinkHandler((BaseActivity)getActivity()).handle(promotionResult.getPayload().getPromotionLink(), true);
                                    }
                                }
                            });
                        }
                    }
                });


            }
        });


    }

    /**
     * Same pattern as refreshPromotions, except that a failed request hides the banner instead of
     * leaving it as it was.
     */
    private void refreshPromotionBanner(String city) {
        Log.d(TAG, "refreshing promotion banner for: " + city);

        if (!TextUtils.isEmpty(getSearchConstraints())) {
            Log.d(TAG, "hiding promotion banner because of search filter: " + getSearchConstraints());
            hidePromotionBanner();
        }

        TAO.getInstance().getPromotionBanner(city, new Result.Observer<PromotionBanner>() {
            @Override
            public void onComplete(Result<PromotionBanner> result) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "fetch promotion banner: " + result.getPayload());
                        if (!result.isSuccess() || !TextUtils.isEmpty(getSearchConstraints())) {
                            hidePromotionBanner();
                        } else {
                            showPromotionBanner();
                            promotionBanner.setBanner(result.getPayload());
                            promotionBanner.setActionObserver(new Result.Observer<Void>() {
                                @Override
                                public void onComplete(Result<Void> result2) {
                                    // Uses the banner from the outer result; result2 carries no
                                    // payload here.
                                    new DeepLinkHandler((BaseActivity)getActivity()).handle(result.getPayload().getPromotionLink(), true);
                                }
                            });
                        }
                    }
                });


            }
        });
    }

    /**
     * Queries venues for the selected city that match the current search text. A failed or empty
     * result leaves the venue area unchanged and never calls the observer.
     */
    private void showVenues(Result.Observer<Void> observer) {
        TAO.getInstance().getVenues(getSelectedCityName(), getSupportedVenueCategories(), searchWidget.getInput(),
                true, new Result.Observer<List<Venue>>() {
            @Override
            public void onComplete(Result<List<Venue>> result) {
                if (!result.isSuccess() || Util.isEmpty(result.getPayload())) return;

                getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        // filter out venues without matching content
                        List<Venue> venues = result.getPayload().stream()
                                .filter(venue -> venue.getEventsCount(getEventsCategory()) > 0 && !venue.belongsTo(Venue.Category.HIDDEN))
                                .collect(Collectors.toList());

                        List<Venue> matches = new ArrayList<>();

                        venuesArea.setVisibility(View.VISIBLE);
                        // Only venues with events of this screen's category, and not in the hidden
                        // category, are listed.
                        EventsBaseFragment.this.venues.setData(venues);
                        EventsBaseFragment.this.venues.setOnItemClickObserver(new Result.Observer<Venue>() {
                            @Override
                            public void onComplete(Result<Venue> result2) {

                                // Choosing a venue closes the list and writes the venue name into
                                // the search box while muted, so the input observer does not run a
                                // second, city-only refresh.
                                venuesArea.setVisibility(View.GONE);
                                searchWidget.hideKeyboard();
                                setSearchInput(result2.getPayload().getName(), true);
                                refresh(result2.getPayload(), getSelectedCityName(), "", getTargetDates());
                            }
                        });

                        if (observer != null) {
                            // Called only after the list is shown.
                            observer.onComplete(new Result<Void>(true));
                        }

                    }
                });
            }
        });
    }

    private void hideVenues() {
        venuesArea.setVisibility(View.GONE);
    }

    /**
     * After suggestions appear, a date-limited tab is switched to the default one. Example: on
     * TONIGHT, tapping the search box selects ALL in the base setup; on HOME or ALL nothing
     * changes.
     */
    private final Result.Observer<Void> showVenuesObserver = new Result.Observer<Void>() {
        @Override
        public void onComplete(Result<Void> result) {
            if (currentType == DateFilterType.HOME || currentType == DateFilterType.ALL) {
                return;
            }

            currentType = getDefaultDateFilterType();
            selectTab(currentType);
        }
    };


    /**
     * Holds at most one id after createAndRegisterRequest runs; handleEvents accepts only an id
     * found here.
     */
    private Set<Long> dataRequests = new HashSet<>();
    private Random dataRequestIdGenerator = new Random(System.currentTimeMillis());

    public long createAndRegisterRequest() {
        Log.d(TAG, String.format("createAndRegisterRequest: cancelling: %s", dataRequests));
        // Clearing drops all older ids. Example: request A is issued, then B; when A's events
        // arrive, handleEvents returns false and the grid keeps waiting for B.
        dataRequests.clear();
        long id = dataRequestIdGenerator.nextLong();
        dataRequests.add(id);
        Log.d(TAG, String.format("createAndRegisterRequest: id: %s", id));
        return id;
    }

    /**
     * Returns false for an id that was replaced or already used. An accepted id is removed at
     * once, so each request fills the grid no more than once.
     */
    protected boolean handleEvents(long requestId, List<Event> events) {
        Log.d(TAG, String.format("handleEvents: id: %d, size: %d", requestId, events.size()));
        if (!dataRequests.contains(requestId)) {
            Log.d(TAG, String.format("handleEvents: skipping, invalid id: %s", requestId));
            return false;
        } else {
            dataRequests.remove(requestId);
        }

        // limit number of results to 200
        List<Event> finalData = events.stream()
                .filter(event -> !event.isHideFromGrid())
                .limit(200).collect(Collectors.toList());
        // Events marked to hide from the grid are removed before the 200 cap, so this logs when
        // either the filter or the cap shortened the list.
        if (finalData.size() < events.size()) {
            Log.d(TAG, String.format("reduced events from %d to %d", events.size(), finalData.size()));
        }

        grid.setData(finalData);
        grid.setOnItemClickObserver(new Result.Observer<Event>() {
            @Override
            public void onComplete(Result<Event> result2) {
                // The event opens with the first target date, or null on HOME and ALL.
                showEvent(result2.getPayload(), Util.isEmpty(getTargetDates()) ? null : getTargetDates().get(0));
            }
        });

        // An empty result shows the no-results text. HOME with results shows the home view instead
        // of the grid.
        if (Util.isEmpty(finalData)) {
            hideHome();
            grid.setVisibility(View.GONE);
            noResults.setVisibility(View.VISIBLE);

        } else {
            switch (currentType) {
                case HOME:
                    showHome();
                    grid.setVisibility(View.GONE);

                    break;
                default:
                    hideHome();
                    grid.setVisibility(View.VISIBLE);

            }

            // INVISIBLE keeps the space of the no-results text in the layout.
            noResults.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    /**
     * Derived from the selected tab's tag, not from currentType, so it reflects muted selections
     * too.
     */
    protected List<Date> getTargetDates() {
        List<Date> dates = null;

        TabLayout.Tab currentTab = dateFilter.getTabAt(dateFilter.getSelectedTabPosition());
        DateFilterType filterType = (DateFilterType)currentTab.getTag();

        switch (filterType) {
            case HOME:
            case ALL:
                break;
            case TONIGHT:
                // TONIGHT is the current moment, not the start of today.
                dates = Arrays.asList(new Date());
                break;
            case TOMORROW:
                Calendar tomorrow = Calendar.getInstance();
                // Example: at 22:30 on the 5th, adding 24 hours gives 22:30 on the 6th, and
                // zeroing the time fields gives 00:00:00.000 on the 6th.
                tomorrow.add(Calendar.HOUR_OF_DAY, 24);
                tomorrow.set(Calendar.HOUR_OF_DAY, 0);
                tomorrow.set(Calendar.MINUTE, 0);
                tomorrow.set(Calendar.SECOND, 0);
                tomorrow.set(Calendar.MILLISECOND, 0);
                dates = Arrays.asList(tomorrow.getTime());
                break;
            case PICK_DATE:
                // May be null when no dates have been picked.
                dates = pickedDates;
        }

        Log.d(TAG, String.format("getTargetDate: %s - %s", filterType, dates));
        return dates;
    }

    protected void showCalendar() {
        // Resets any earlier choice in the calendar and clears the grid while the calendar is
        // open.
        calendar.reset();
        calendar.setVisibility(View.VISIBLE);
        calendar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top));
        noResults.setVisibility(View.INVISIBLE);
        grid.setData(null);
    }

    private void hideCalendar() {
        // INVISIBLE at once and GONE when the slide-out animation ends, so the calendar keeps its
        // space until it has slid away.
        calendar.setVisibility(View.INVISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calendar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        calendar.startAnimation(anim);
    }

    private void showPromotions() {
        if (promotionsSection != null) promotionsSection.setVisibility(View.VISIBLE);
        // The title is hidden only on HOME; every other type shows it.
        switch (currentType) {
            case ALL:
                title.setVisibility(View.VISIBLE);
                break;
            case HOME:
                title.setVisibility(View.GONE);
                break;
            default:
                title.setVisibility(View.VISIBLE);
        }

    }

    private void hidePromotions() {
        if (promotionsSection != null) promotionsSection.setVisibility(View.GONE);
        // The title goes with the promotions section, so it is hidden whenever the section is.
        title.setVisibility(View.GONE);
    }

    private void showPromotionBanner() {
        if (promotionBanner != null) promotionBanner.setVisibility(View.VISIBLE);
    }

    private void hidePromotionBanner() {
        if (promotionBanner != null) promotionBanner.setVisibility(View.GONE);
    }

    private void showHome() {
        if (home != null) home.setVisibility(View.VISIBLE);
    }

    private void hideHome() {
        if (home != null) home.setVisibility(View.GONE);
    }

    private void resetScroll() {
        if (scroll != null) {
            scroll.scrollTo(0,0);
        }
    }

    private String getSearchConstraints() {
        // Reads the widget each time, so later checks see the text as it is at that moment.
        return searchWidget.getInput();
    }

}
