package com.pribevel.ui.activities;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.LocationUpdatedEvent;
import com.pribevel.sdk.model.Mappable;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.venues.VenueList;
import com.pribevel.ui.widgets.MapWidget;
import com.pribevel.ui.widgets.SearchWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * Base class used for launching different types of venue searches. Subclasses specify what it is
 * they want to search for.
 *
 * There are two modes, map and list.
 *
 * Map mode is the default, and it will display an interactive map on the screen with markers
 * indicating the location of the venues. Clicking a venue marker selects that venue.
 *
 * List mode displays the venues in a list and you click on each one to see its details.
 *
 * @param <T> type of the init parameter read from the launching intent
 */
public abstract class VenueSearchBaseActivity<T> extends LocationAwareActivity {
    private final static String TAG = "VenueSearchBaseActivity";
    public static final String PARAM_CITY = "city";
    public static final String PARAM_MODE = "mode";

    @BindView(R.id.search)
    protected SearchWidget searchWidget;

    @BindView(R.id.search_area)
    protected View searchArea;

    @BindView(R.id.map_widget)
    protected MapWidget map;

    @BindView(R.id.map_area)
    protected View mapArea;

    @BindView(R.id.map_no_results)
    protected TextView mapNoResults;

    @BindView(R.id.venue_search_list_instructions_header)
    protected TextView venueSearchListInstructionsHeader;

    @BindView(R.id.list)
    protected VenueList list;

    @BindView(R.id.list_area)
    protected View listArea;

    @BindView(R.id.list_no_results)
    protected TextView listNoResults;

    protected abstract int getLayoutId();


    protected abstract void onMapReady();

    protected abstract String getInitParamName();

    protected abstract int getTitleId();

    protected abstract void searchVenues(String city, String query, Result.Observer<List<Venue>> observer);


    /***
     * Display modes of the search screen.
     */
    public enum Mode {
        MAP, LIST
    }


    private T initParam;
    private String city;
    private Mode mode = Mode.MAP;
    private Venue venue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not executable it returns before setContentView and binding, so
        // every view field stays null; the lifecycle overrides below guard on map for this reason.
        if (!isExecutable()) {
            return;
        }

        // Get input parameters
        try {
            // Each extra is read in its own try block, so one malformed extra is logged and
            // skipped while the others are still read and the defaults (no city, MAP) stay in
            // place.
            if (getIntent().hasExtra(getInitParamName())) {
                // The cast to T is unchecked because of erasure, so it never fails here; an extra
                // of the wrong type only fails where getInitParam() is used as a T.
                this.initParam = (T) getIntent().getSerializableExtra(getInitParamName());
                Log.d(TAG, "init param: " + this.initParam);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        try {
            if (getIntent().hasExtra(PARAM_CITY)) {
                this.city = getIntent().getStringExtra(PARAM_CITY);
                Log.d(TAG, "city: " + this.city);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        try {
            if (getIntent().hasExtra(PARAM_MODE)) {
                // An extra that is not a Mode throws ClassCastException here, which is caught and
                // leaves the mode at MAP.
                Mode mode = (Mode) getIntent().getSerializableExtra(PARAM_MODE);
                this.mode = mode;
                Log.d(TAG, "mode: " + this.mode);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        // Inflate the content view. Subclasses supply the layout.
        setContentView(getLayoutId());
        // Binding must follow setContentView because it looks the views up in the inflated layout.
        // A missing required view makes this throw.
        ButterKnife.bind(this);

        // Setup title and up button
        setupToolbar(ToolbarType.TEXT_ONLY, getTitleId(), ShowUpButton.BACK);

        venueSearchListInstructionsHeader.setVisibility(View.GONE);
        // The search widget is optional; configure it if the layout has one
        if (searchWidget != null) {
            // Every input from the search widget starts a new search with that text and reselects
            // the closest venue.
            searchWidget.setInputObserver(new Result.Observer<String>() {
                @Override
                public void onComplete(Result<String> result) {
                    refresh(city, result.getPayload(), true);
                }
            });
            searchWidget.setActionObserver(new Result.Observer<Void>() {
                @Override
                public void onComplete(Result<Void> result) {
                    // The flag is set before the call so that, if the location cannot be handled
                    // yet, the location handler replays onCurrentLocation instead of doing a plain
                    // refresh.
                    currentLocationDisplayScheduled = true;
                    onCurrentLocation();
                }
            });
        }

        // Set up the map:
        map.setMapEventListener(new MapWidget.MapEventListener<Venue>() {
            @Override
            public void onMapReady() {
                VenueSearchBaseActivity.this.onMapReady();
                // The first search waits for the map, because rendering in MAP mode needs a ready
                // map to place markers and move the camera.
                refresh(city, getSearchConstraints(), true);
            }

            @Override
            public boolean onMarkerClicked(Mappable<Venue> marker) {
                setCurrentVenue(marker.getSource());
                // Returning true consumes the click, so the marker's default behaviour does not
                // run.
                return true;
            }

            @Override
            public void onMapClicked(LatLng latLng) {
                // ignore
            }

            @Override
            public void onMapIdle() {
                // ignore
            }
        });
    }


    @Override
    public void onStart() {
        if (map != null) {
            // Lifecycle calls are forwarded to the map widget in the same order as the activity's
            // own. The null check covers an onCreate that returned before binding.
            map.onStart();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        if (map != null) {
            map.onResume();
        }
        super.onResume();
        // Location updates are received only between onResume and onPause, so a paused screen does
        // not search again on a location change.
        TAO.getInstance().getEventManager().subscribe(locationUpdateHandler);
    }

    @Override
    public void onPause() {
        if (map != null) {
            map.onPause();
        }
        super.onPause();
        TAO.getInstance().getEventManager().unsubscribe(locationUpdateHandler);
    }

    @Override
    public void onStop() {
        if (map != null) {
            map.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (map != null ) {
            map.onDestroy();
        }
        super.onDestroy();

        // This removes any subscription of the activity itself. The location handler is removed in
        // onPause.
        TAO.getInstance().getEventManager().unsubscribe(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            map.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        if (map != null) {
            map.onLowMemory();
        }
        super.onLowMemory();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_venue_search, menu);
        // The icon shows the mode the user would switch to, not the current one.
        menu.findItem(R.id.mode).setIcon(getModeIcon());
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Log.d(TAG, String.format("onOptionsItemSelected(%d,%s)", item.getItemId(), item.getTitle()));
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackButton();
                return true;
            case R.id.mode:
                toggleMode();
                // The icon is reset after toggling so it again points to the other mode.
                item.setIcon(getModeIcon());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        onBackButton();
    }


    private Object locationUpdateHandler = new Object() {
        @Subscribe
        public void onEvent(final LocationUpdatedEvent event) {
            Log.d(TAG, "received location update: " + event.getLocation() + ", waitingForLocation: " + waitingForLocation);
            if (waitingForLocation) {
                waitingForLocation = false;
                if (currentLocationDisplayScheduled) {
                    onCurrentLocation();
                } else {
                    refresh(city, getSearchConstraints(), true);
                }
            }
        }
    };

    private boolean currentLocationDisplayScheduled = false;

    protected void onBackButton() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    protected void onCurrentLocation() {
        if (handleCurrentLocation()) {
            switch (mode) {
                case MAP:
                    mapToCurrentLocation();
                    // The flag is cleared only after the map has moved. In LIST mode it stays set.
                    currentLocationDisplayScheduled = false;
                    break;
                case LIST:
                    refresh(city, getSearchConstraints(), true);
                    break;
            }
        }
    }


    protected void mapToCurrentLocation() {
        if (map != null && map.isReady()) {
            map.navigate(TAO.getInstance().getCurrentLocation());
        }
    }

    /***
     * Refresh the contents of the view after some event has occurred. This refresh method can be
     * called as many times as needed. It clears the current venue, gets the venues to display and
     * renders them in the current mode.
     *
     * @param city - by default, we are getting venues in this city.
     * @param query - callers can further limit the venues to the ones that match this query.
     * @param selectClosest - in map mode, select the venue closest to the current location.
     */
    private void refresh(final String city, final String query, final boolean selectClosest) {
        // Clearing the selection first means a stale venue is not shown as selected while the new
        // search runs.
        setCurrentVenue(null);
        searchVenues(city, query, new Result.Observer<List<Venue>>() {
            @Override
            public void onComplete(Result<List<Venue>> result) {
                final Result<List<Venue>> r = result;
                // The result may arrive off the UI thread, so rendering is posted to it. The mode
                // is read when the result arrives, so a toggle made meanwhile decides where the
                // results are drawn.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed result changes nothing on screen, and the view keeps its
                        // previous contents.
                        if (r.isSuccess()) {
                            switch (mode) {
                                case MAP:
                                    renderOnMap(r.getPayload(), selectClosest);
                                    break;
                                case LIST:
                                    renderOnList(r.getPayload());
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }

    private String getSearchConstraints() {
        if (searchWidget != null) {
            return searchWidget.getInput();
        }
        return null;
    }


    protected void setCurrentVenue(Venue venue) {
        this.venue = venue;
        render();
    }

    private void renderOnList(List<Venue> payload) {
        // Sort by distance from the current location when it is known
        if (TAO.getInstance().isLocationServiceStarted()) {
            final Location loc = TAO.getInstance().getCurrentLocation();
            Collections.sort(payload, new Comparator<Venue>() {
                public int compare(Venue one, Venue two) {
                    // The payload is sorted in place. Distances are floats in metres and are
                    // compared as floats.
                    return Float.compare(loc.distanceTo(Util.toLocation(one.getLocation())),
                            loc.distanceTo(Util.toLocation(two.getLocation())));
                }
            });
        }
        list.setData(payload);
        list.setOnItemClickObserver(new Result.Observer<Venue>() {
            @Override
            public void onComplete(Result<Venue> result) {
                showVenue(result.getPayload());
            }
        });
        if (Util.isEmpty(payload)) {
            this.list.setVisibility(View.INVISIBLE);
            this.listNoResults.setVisibility(View.VISIBLE);
        } else {
            this.list.setVisibility(View.VISIBLE);
            this.listNoResults.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Convert Venues to Mappable instances for rendering on Google Maps.
     *
     * If there is a current venue selected, this is highlighted on the map so it stands out.
     *
     * TODO: Move this into MapWidget
     * @param venues - venues to render
     * @param selectClosest - select the venue closest to the current location
     */
    private void renderOnMap(List<Venue> venues, boolean selectClosest) {
        List<Mappable> mappables = new ArrayList<>();
        for (final Venue venue : venues) {
            mappables.add(new Mappable<Venue>() {
                @Override
                public Venue getSource() {
                    return venue;
                }

                @Override
                public LatLng getPosition() {
                    return venue.getLocation();
                }

                @Override
                public BitmapDescriptor getMarkerIcon() {
                    // The icon is computed each time it is asked for, so refreshMappables() after
                    // a selection change recolours the markers: red for the selected id, blue for
                    // the rest.
                    Venue selectedVenue = getVenue();
                    if (selectedVenue != null && venue.getId().equals(selectedVenue.getId())) {
                        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                    }
                    return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                }

                @Override
                public String getTitle() {
                    return venue.getName();
                }
            });
        }
        map.setMappables(mappables);
        if (Util.isEmpty(venues)) {
            this.mapNoResults.setVisibility(View.VISIBLE);
        } else {
            this.mapNoResults.setVisibility(View.INVISIBLE);
        }

        // The camera first fits all venues, and then moves to the closest one when selecting, so
        // the closest venue is where the camera ends up.
        displayAll(venues);
        if (selectClosest && TAO.getInstance().isLocationServiceStarted()) {
            Mappable<Venue> marker = map.getClosestMappable(TAO.getInstance().getCurrentLocation());
            // There is no closest marker when the list is empty.
            if (marker == null) {
                setCurrentVenue(null);
            } else {
                map.navigate(marker);
                setCurrentVenue(marker.getSource());
            }
        }
    }

    /**
     * Display all venues that are in the closest city to the current location.
     * @param venues - venues to render
     */
    private boolean displayAllClosestCityVenues(List<Venue> venues) {
        // Only venues whose address city equals the closest city's name count. Any exception, such
        // as a missing address or closest city, is logged and gives false.
        try {
            City closest = TAO.getInstance().getClosestCity();
            List<LatLng> latLngList = new ArrayList<>();
            for (Venue venue : venues) {
                if (venue.getAddress().getCity().equals(closest.getName())) {
                    latLngList.add(venue.getLocation());
                }
            }
            if (latLngList.size() > 0) {
                map.navigate(latLngList);
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Display all venues.
     * @param venues - all venues to display.
     */
    private boolean displayAll(List<Venue> venues) {
        // This returns true only if the camera moved. An empty list leaves the camera where it is.
        try {
            List<LatLng> latLngList = new ArrayList<>();
            for (Venue venue : venues) {
                latLngList.add(venue.getLocation());
            }
            if (latLngList.size() > 0) {
                map.navigate(latLngList);
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return false;
    }


    /***
     * Determine what is visible on the screen: the map area or the list area, depending on the
     * current mode.
     */
    protected void render() {
        switch (mode) {
            case MAP:
                // Refreshing the markers applies the current selection's colours. INVISIBLE rather
                // than GONE keeps both areas laid out.
                map.refreshMappables();
                mapArea.setVisibility(View.VISIBLE);
                listArea.setVisibility(View.INVISIBLE);
                break;
            case LIST:
                mapArea.setVisibility(View.INVISIBLE);
                listArea.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /***
     * Toggles between the two modes the application supports, Map and List.
     */
    private void toggleMode() {
        switch (mode) {
            case MAP:
                mode = Mode.LIST;
                break;
            case LIST:
                mode = Mode.MAP;
                break;
        }
        // The areas are switched at once, and then a new search fills the view of the new mode,
        // since results are rendered only into the mode that was active.
        render();
        refresh(city, getSearchConstraints(), true);
    }

    /**
     * Retrieves the view mode being used to search venues.
     *
     * @return Mode
     */
    protected Mode getMode() {
        return mode;
    }


    /**
     * Returns the currently selected venue.
     *
     * @return Venue
     */
    protected Venue getVenue() {
        return venue;
    }

    /**
     * Get the mode icon used to assist the user in toggling between the two modes that are
     * supported.
     *
     * @return Drawable
     */
    private Drawable getModeIcon() {
        Drawable icon = null;
        switch (mode) {
            case MAP:
                icon = getDrawable(R.drawable.search_list_view);
                break;
            case LIST:
                icon = getDrawable(R.drawable.search_map_view);
                break;
        }
        return icon;
    }

    protected T getInitParam() {
        return this.initParam;
    }

    /**
     * Search different types of venues in the city provided.
     *
     * Results are returned back asynchronously.
     *
     * @param city - optional, the city that the venues are restricted to.
     * @param category - optional, the category of venue to search for.
     * @param query - optional, text the venues must match.
     * @param observer - Results used to return the result.
     */
    protected void searchVenues(String city, Venue.Category category, String query, final Result.Observer<List<Venue>> observer) {
        // A single category is wrapped in a one-element array. A null category becomes a null
        // array, meaning no category filter.
        searchVenues(city, (category != null) ? new Venue.Category[] {category} : null, query, observer);
    }


    protected void searchVenues(String city, Venue.Category[] category, String query, final Result.Observer<List<Venue>> observer) {
        TAO.getInstance().getVenues(
                !TextUtils.isEmpty(query) ? null : city,    // TODO - restict this to the region
                category,
                query,
                false,                                      // TODO - is this needed???
                new Result.Observer<List<Venue>>() {
                    @Override
                    public void onComplete(Result<List<Venue>> result) {
                        // Results are passed on only on success and while the activity is active
                        // or waiting for a location, so callers never see a failure from this
                        // path.
                        if (result.isSuccess() && (VenueSearchBaseActivity.this.isActive() || VenueSearchBaseActivity.this.waitingForLocation)) {
                            List<Venue> venues = result.getPayload();
                            observer.onComplete(new Result<>(true, venues));
                        }
                    }
                });
    }
}
