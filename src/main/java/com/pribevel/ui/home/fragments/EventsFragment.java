/*
 * Drives the main events tab by configuring the shared EventsBaseFragment for event listings and
 * loading events through TAO with the full list of target dates. Each result that the base class
 * reports as changed also goes to a per-venue home list. HomeTabManager turns a flat event list
 * into venue sections ordered by rank and name, and it relays clicks from those sections back to
 * the fragment. A View all click switches to the ALL tab, puts the venue name in the search box
 * and reloads for that venue, while an event click opens it for the first target date.
 * homeTabManager is created in onCreateView, and showCalendar and handleEvents use it afterwards.
 */
package com.pribevel.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.EventSearchActivity;
import com.pribevel.ui.events.EventsGrid;
import com.pribevel.ui.events.EventsHomeVenueCarouselsList;
import com.pribevel.ui.util.UiHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventsFragment extends EventsBaseFragment {

    private static final String TAG = "EventsFragment";

    public static EventsFragment newInstance() {
        return new EventsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_events;
    }

    private HomeTabManager homeTabManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Needs home to be bound, so it follows super.onCreateView; the cast requires
        // fragment_events to hold an EventsHomeVenueCarouselsList under that id.
        homeTabManager = new HomeTabManager((EventsHomeVenueCarouselsList) home);
        homeTabManager.setOnViewAllClickObserver(new Result.Observer<Venue>() {
            @Override
            public void onComplete(Result<Venue> result) {
                // Tab and search text are updated first so the screen matches the venue query;
                // refresh then gets an empty search string, so results are scoped by the venue
                // alone.
                selectTab(DateFilterType.ALL, true);
                setSearchInput(result.getPayload().getName(), true);
                refresh(result.getPayload(), getSelectedCityName(), "", getTargetDates());
            }
        });
        homeTabManager.setOnEventClickObserver(new Result.Observer<Event>() {
            @Override
            public void onComplete(Result<Event> result) {
                // Events from the home sections open for the first selected date, or null when no
                // date is selected.
                showEvent(result.getPayload(), Util.isEmpty(getTargetDates()) ? null : getTargetDates().get(0));
            }
        });
        return view;
    }

    @Override
    protected DateFilterType getDefaultDateFilterType() {
        City city = getSelectedCity();
        if (city != null) {
            // Maps the city's default tab onto this fragment's tabs: ALL shows the HOME tab,
            // UPCOMING shows the ALL tab and TONIGHT stays TONIGHT; any other value, or no city,
            // falls back to HOME.
            switch (city.getDefaultEventsTab()) {
                case ALL:
                    return DateFilterType.HOME;
                case UPCOMING:
                    return DateFilterType.ALL;
                case TONIGHT:
                    return DateFilterType.TONIGHT;
                default:
                    break;
            }
        }
        return DateFilterType.HOME;
    }

    @Override
    protected DateFilterType[] getSupportedDateFilterTypes() {
        return new DateFilterType[]{
                DateFilterType.HOME,
                DateFilterType.ALL,
                DateFilterType.TONIGHT,
                DateFilterType.PICK_DATE
        };
    }

    @Override
    protected Venue.Category[] getSupportedVenueCategories() {
        return new Venue.Category[]{
                Venue.Category.DAYLIFE,
                Venue.Category.NIGHTLIFE
        };
    }

    @Override
    protected Event.Category getEventsCategory() {
        return Event.Category.EVENT;
    }

    @Override
    protected void showMapSearchActivity() {
        Intent intent = new Intent(getContext(), EventSearchActivity.class);
        if (!Util.isEmpty(getTargetDates())) {
            intent.putExtra("target_date", (Serializable) getTargetDates().get(0));
        }
        intent.putExtra("city", getSelectedCityName());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void refresh(final String cityName, final String searchInput, final List<Date> targetDates) {
        // The empty-state text is chosen before loading: a blank search shows the general message
        // and any search text shows the search-specific one.
        noResults.setText(TextUtils.isEmpty(searchInput) ? R.string.events_no_events_found : R.string.events_search_no_events_found);
        super.refresh(cityName, searchInput, targetDates);
        final long requestId = createAndRegisterRequest();
        // All target dates are passed, not just the first one as the delivery and happenings
        // screens do.
        TAO.getInstance().getEvents(cityName, targetDates, searchInput, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> eventsResult) {
                if (!eventsResult.isSuccess()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvents(requestId, eventsResult.getPayload());
                    }
                });
            }
        });
    }

    @Override
    protected void refresh(final Venue venue, final String cityName, final String searchInput, final List<Date> targetDates) {
        // Example: a venue with a blank search still gets the search message, since only a null
        // venue with a blank search counts as a plain listing.
        noResults.setText(venue == null && TextUtils.isEmpty(searchInput) ? R.string.events_no_events_found : R.string.events_search_no_events_found);
        super.refresh(venue, cityName, searchInput, targetDates);
        final long requestId = createAndRegisterRequest();
        TAO.getInstance().getEvents(venue, targetDates, searchInput, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> eventsResult) {
                if (!eventsResult.isSuccess()) {
                    return;
                }
                EventsFragment.this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvents(requestId, eventsResult.getPayload());
                    }
                });
            }
        });
    }

    @Override
    protected void showCalendar() {
        super.showCalendar();
        // Passing null empties the venue sections while the calendar is shown.
        homeTabManager.setData(null, isSquare());
    }

    @Override
    protected boolean handleEvents(long requestId, List<Event> rawEvents) {
        ((EventsGrid) grid).setSquare(isSquare());
        boolean changed = super.handleEvents(requestId, rawEvents);
        // When the base class reports no change, the venue sections keep their current data.
        if (!changed) {
            return false;
        }
        homeTabManager.setData(rawEvents, isSquare());
        return true;
    }

    /**
     * Groups events by venue for the home tab and forwards clicks from the container to the
     * observers set on it. Between setData calls it keeps only the container and the two
     * observers.
     */
    static class HomeTabManager {

        private EventsHomeVenueCarouselsList container;
        private Result.Observer<Venue> onViewAllClickObserver;
        private Result.Observer<Event> onEventClickObserver;

        public HomeTabManager(EventsHomeVenueCarouselsList container) {
            this.container = container;
        }

        public void setOnViewAllClickObserver(Result.Observer<Venue> onViewAllClickObserver) {
            this.onViewAllClickObserver = onViewAllClickObserver;
        }

        public void setOnEventClickObserver(Result.Observer<Event> onEventClickObserver) {
            this.onEventClickObserver = onEventClickObserver;
        }

        public void setData(List<Event> rawEvents, boolean square) {
            // Empty input clears the container and returns before square mode or the click relays
            // are touched.
            if (Util.isEmpty(rawEvents)) {
                container.setData(null);
                return;
            }

            container.setSquare(square);

            // Grouping keys on Venue equality, so events share a section only when their venues
            // compare equal; inside a section events keep their input order.
            Map<Venue, List<Event>> map = new HashMap<>();
            for (Event event : rawEvents) {
                List<Event> collection = map.get(event.getVenue());
                if (collection == null) {
                    collection = new ArrayList<>();
                    map.put(event.getVenue(), collection);
                }
                collection.add(event);
            }

            // Higher rank first, ties ordered by name
            List<Venue> venues = new ArrayList<>(map.keySet());
            // Example: venues ranked 5 "B", 5 "A" and 3 "C" come out as A, B, C.
            Collections.sort(venues, new Comparator<Venue>() {
                @Override
                public int compare(Venue a, Venue b) {
                    if (a.getRank() > b.getRank()) {
                        return -1;
                    } else if (a.getRank() < b.getRank()) {
                        return 1;
                    } else {
                        return a.getName().compareTo(b.getName());
                    }
                }
            });

            List<KeyValue<Venue, List<Event>>> data = new ArrayList<>();
            for (Venue venue : venues) {
                Log.d(TAG, String.format("adding section for %s: %d events", venue.getId(), map.get(venue).size()));
                data.add(new KeyValue<>(venue, map.get(venue)));
            }
            container.setData(data);

            // Relays are attached on every non-empty setData and read the observer fields at click
            // time, so observers set later still receive clicks.
            container.setOnEventClickObserver(new Result.Observer<Event>() {
                @Override
                public void onComplete(Result<Event> result) {
                    if (onEventClickObserver != null) {
                        // The event is wrapped in a new successful Result, whatever success flag
                        // the container gave.
                        onEventClickObserver.onComplete(new Result<>(true, result.getPayload()));
                    }
                }
            });
            container.setOnViewAllClickObserver(new Result.Observer<Venue>() {
                @Override
                public void onComplete(Result<Venue> result) {
                    if (onViewAllClickObserver != null) {
                        onViewAllClickObserver.onComplete(result);
                    }
                }
            });

        }

    }

    /**
     * Reads the shared square setting on each call, so the grid and the venue sections follow it
     * if it changes between refreshes.
     */
    private boolean isSquare() {
        return UiHelper.isEventSquare();
    }

}
