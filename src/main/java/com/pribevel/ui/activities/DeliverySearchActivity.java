/*
 * Venue search for deliveries. Through base-class hooks it supplies the layout, the title and the
 * name of the init extra, which holds the target Date. searchVenues first runs the restaurant-only
 * venue search and then asks TAO for deliveries in the same city for the target date and filter.
 * It merges the venues from both results by id and passes one combined list to the caller's
 * observer.
 */
package com.pribevel.ui.activities;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliverySearchActivity extends VenueSearchActivityWithDetailsWidget<Date> {

    /**
     * The extra name for the init parameter, which the class's generic type makes a Date.
     */
    public static final String PARAM_TARGET_DATE = "target_date";
    private static final String TAG = "DeliverySearchActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_search;
    }

    @Override
    protected int getTitleId() {
        return R.string.delivery_search_title;
    }

    @Override
    protected void searchVenues(final String city, final String filter, final Result.Observer<List<Venue>> observer) {
        // Limits the base venue search to the restaurants category.
        searchVenues(city, new Venue.Category[]{Venue.Category.RESTAURANTS}, filter, new Result.Observer<List<Venue>>() {

            @Override
            public void onComplete(final Result<List<Venue>> venuesResult) {
                // A failed venue search is passed straight to the caller, and deliveries are never
                // queried.
                if (!venuesResult.isSuccess()) {
                    observer.onComplete(venuesResult);
                    return;
                }

                TAO.getInstance().getDeliveries(city, getInitParam(), filter, new Result.Observer<List<Event>>() {

                    @Override
                    public void onComplete(Result<List<Event>> result) {
                        if (!result.isSuccess()) {
                            // venuesResult is already a success at this point, so a failed
                            // delivery lookup reports the plain venue search result.
                            if (venuesResult.isSuccess()) observer.onComplete(venuesResult);
                            return;
                        }

                        // When the screen is inactive and not waiting for a location, the result
                        // is dropped and the observer is never called.
                        if (!isActive() && !waitingForLocation) return;

                        // Merge delivery venues with searched venues, keyed by id
                        Map<String, Venue> venues = new HashMap<>();

                        for (Event event : result.getPayload()) {
                            venues.put(event.getVenue().getId(), event.getVenue());
                        }

                        // Search results are added after the delivery venues, so when both have
                        // the same id the search's Venue object replaces the delivery's and the id
                        // appears only once.
                        for (Venue venue : venuesResult.getPayload()) {
                            venues.put(venue.getId(), venue);
                        }

                        // HashMap values come back in no set order, so the merged list is
                        // unordered.
                        List<Venue> temp = new ArrayList<>(venues.values());

                        observer.onComplete(new Result<>(true, temp));
                    }
                });
            }
        });
    }

    @Override
    protected String getInitParamName() {
        return PARAM_TARGET_DATE;
    }
}
