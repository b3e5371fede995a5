/*
 * Searches venues for a city and filter, then merges in the venues of happenings for the date held
 * in the activity's init parameter. This lets venues hosting a happening appear even when the
 * plain venue search does not return them. The venue search runs first, and happenings are
 * requested only after it succeeds. The merged, de-duplicated list goes to the caller's observer
 * as a successful result.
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

public class HappeningSearchActivity extends VenueSearchActivityWithDetailsWidget<Date> {

  private static final String TAG = "HappeningSearchActivity";

  /**
   * Intent extra name for the target date. getInitParamName returns it, so getInitParam yields the
   * date passed to getHappenings.
   */
  public static final String PARAM_TARGET_DATE = "target_date";

  @Override
  protected int getLayoutId() {
    return R.layout.activity_happening_search;
  }

  @Override
  protected int getTitleId() {
    return R.string.happening_search_title;
  }
  
  @Override
  protected String getInitParamName() {
    return PARAM_TARGET_DATE;
  }

  @Override
  protected void searchVenues(String city, String filter, final Result.Observer<List<Venue>> observer) {
    
    searchVenues(city, (Venue.Category[]) null, filter, new Result.Observer<List<Venue>>() {
      
      @Override
      public void onComplete(final Result<List<Venue>> venuesResult) {
        // A failed venue search is passed through unchanged, and happenings are not requested.
        if (!venuesResult.isSuccess()) {
          observer.onComplete(venuesResult);
          return;
        }
        TAO.getInstance().getHappenings(city, getInitParam(), filter, new Result.Observer<List<Event>>() {

          @Override
          public void onComplete(Result<List<Event>> result) {
            // When the happenings call fails, the caller still gets the venue search result on its
            // own.
            if (!result.isSuccess()) {
              if (venuesResult.isSuccess()) {
                observer.onComplete(venuesResult);
              }
              return;
            }
            
            // Nothing is delivered once the activity is no longer active, unless it is still
            // waiting for a location.
            if (!HappeningSearchActivity.this.isActive() && !waitingForLocation) {
              return;
            }
            
            // Keyed by venue id, so each venue appears once. Search venues are put after happening
            // venues and replace same-id entries. For example, a happening venue with id A plus
            // search venues A and B gives two entries, with A taken from the search. Output order
            // follows the HashMap and is not fixed.
            Map<String, Venue> allVenues = new HashMap<>();
            for (Event happening : result.getPayload()) {
              if (happening.getVenue() != null) {
                allVenues.put(happening.getVenue().getId(), happening.getVenue());
              }
            }
            for (Venue venue : venuesResult.getPayload()) {
              allVenues.put(venue.getId(), venue);
            }
            
            List<Venue> display = new ArrayList<>(allVenues.values());
            
            observer.onComplete(new Result<>(true, display));
          }
        });
      }
    });
    
  }

}
