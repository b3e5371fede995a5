/*
 * Searches day and night venues and adds the venues of events that match the same city and query.
 * The events can be narrowed to the target date passed in as the screen's init parameter. The
 * venue search runs first, and the event search runs only after it succeeds. The venues from both
 * searches are merged by id into one list, which goes to the observer.
 */
package com.pribevel.ui.activities;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSearchActivity extends VenueSearchActivityWithDetailsWidget<Date> {
  private static final String TAG = "EventSearchActivity";

  public static final String PARAM_TARGET_DATE = "target_date";

  @Override
  protected int getLayoutId() {
    return R.layout.activity_event_search;
  }

  @Override
  protected int getTitleId() {
    return R.string.event_search_title;
  }

  @Override
  protected String getInitParamName() {
    return PARAM_TARGET_DATE;
  }

  @Override
  // Searching both venues and events, then merging the venues found
  protected void searchVenues(String city, String query, Result.Observer<List<Venue>> observer) {
    // A failed venue search goes to the caller unchanged, and no event search is made.
    searchVenues(city, new Venue.Category[] { Venue.Category.DAYLIFE, Venue.Category.NIGHTLIFE }, query, new Result.Observer<List<Venue>>() {
      @Override
      public void onComplete(Result<List<Venue>> result) {
        if (!result.isSuccess()) {
          observer.onComplete(result);
          return;
        }
        List<Venue> venues = result.getPayload();

        // With no target date, null is passed instead of a one-date list.
        TAO.getInstance().getEvents(city, getInitParam() != null ? Arrays.asList(getInitParam()) : null, query, new Result.Observer<List<Event>>() {
          @Override
          public void onComplete(Result<List<Event>> result2) {
            if (!result2.isSuccess()) {
              // If the event search fails, the caller still gets the venue list on its own.
              if (result.isSuccess())
                observer.onComplete(new Result<>(true, venues));
              return;
            }

            // When the screen is inactive and not waiting for a location, the observer is not
            // called at all.
            if (!isActive() && !waitingForLocation)
              return;

            // Keyed by venue id, so each venue appears once. The list built from this HashMap's
            // values has no defined order.
            Map<String, Venue> venueMap = new HashMap<>();

            List<Event> events = result2.getPayload();
            // When we have both event list and venue list

            // Event venues are added unless their id is among the found venues
            events.stream().forEach(event -> {
              // Example: found venues A and B, and events at B, C and C. The event at B is
              // skipped, and C is put once. Adding A and B then gives three venues.
              if (venues.stream().anyMatch(venue -> venue.getId().equals(event.getVenue().getId())))
                return;

              venueMap.put(event.getVenue().getId(), event.getVenue());
            });

            // Venues will be put as is
            venues.stream().forEach(venue -> venueMap.put(venue.getId(), venue));

            observer.onComplete(new Result<List<Venue>>(true, new ArrayList<>(venueMap.values())));
          }
        });
      }
    });
  }
}
