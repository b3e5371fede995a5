/*
 * Shows the available cities, with a text header placed before the first international one, and
 * returns the chosen city's name to the caller under PARAM_CITY with RESULT_OK, or RESULT_CANCELED
 * on back. A city is chosen either by tapping a list item or by the current-location button. That
 * button runs the base class's handleCurrentLocation and then takes the closest city from TAO. If
 * location is not usable yet, a LocationUpdatedEvent that arrives while the inherited
 * waitingForLocation flag is set retries the button's path once. The event subscription is active
 * only between onResume and onPause.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.events.LocationUpdatedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.ui.widgets.CityFilterList;

import java.util.ArrayList;
import java.util.List;

/**
 * LocationFilterActivity
 *
 * Execution flow: see {@link LocationAwareActivity}
 */
public class LocationFilterActivity extends LocationAwareActivity {

    //region Constants

    private static final String TAG = LocationFilterActivity.class.getSimpleName();

    /**
     * Result extra key holding the selected city's name as a String.
     */
    public static final String PARAM_CITY = "city";

    //endregion


    //region Member fields

    @BindView(R.id.cities)
    protected CityFilterList cities;

    //endregion


    //region Activity methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class reports that the activity cannot run, layout, binding, toolbar and
        // list setup are all skipped.
        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_location_filter);
        ButterKnife.bind(this);

        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, R.string.location_filter_title, ShowUpButton.CLOSE);
        setupCities();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing only while resumed keeps onEvent from acting on a paused activity; onPause
        // removes the subscription.
        TAO.getInstance().getEventManager().subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TAO.getInstance().getEventManager().unsubscribe(this);

    }

    @Override
    public void onBackPressed() {
        // Set before the superclass finishes the activity, so the caller sees a cancel with no
        // city extra.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    //endregion

    //region Click handlers

    @OnClick(R.id.current_location)
    protected void onCurrentLocation() {
        // super is named explicitly because this class overrides handleCurrentLocation to return
        // false; a false result from the base means the location is not usable yet, so no city is
        // chosen.
        if (!super.handleCurrentLocation()) {
            return;
        }

        //Only reached once the base class reports the current location as usable
        selectCity(TAO.getInstance().getClosestCity().getName());
    }

    //endregion

    //region Callbacks

    @Override
    protected boolean handleCurrentLocation() {
        //The base handling is invoked from onCurrentLocation()
        return false;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(LocationUpdatedEvent event) {
        // Clearing the flag before the retry means a later location update cannot select a city a
        // second time.
        if (waitingForLocation) {
            waitingForLocation = false;
            onCurrentLocation();
        }
    }

    //endregion

    //region Helpers

    private void setupCities() {
        List<City> availableCities = TAO.getInstance().getCityResolver().getAvailableCities();
        // Example: cities [A local, B international, C international] give data [A, header string,
        // B, C]; the header goes in only once, so the list holds a mix of String and City items.
        boolean internationalCityAdded = false;
        List<Object> data = new ArrayList<>();
        for (City city : availableCities) {
            if (city.isInternational() && !internationalCityAdded) {
                internationalCityAdded = true;
                data.add(getString(R.string.location_filter_international_locations));
            }

            data.add(city);
        }

        cities.setData(data);
        cities.setOnItemClickObserver(new Result.Observer<Object>() {
            @Override
            public void onComplete(Result<Object> result) {
                // Header rows are Strings, so the type check makes taps on them do nothing.
                if (result.getPayload() instanceof City) {
                    selectCity(((City) result.getPayload()).getName());
                }
            }
        });
    }

    /**
     * Returns the name to the caller and closes the screen; the exit animation is set right after
     * finish so it applies to this closing transition.
     */
    private void selectCity(String name) {
        Intent data = new Intent();
        data.putExtra(PARAM_CITY, name);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    //endregion
}
