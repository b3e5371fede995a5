/*
 * Venue search screen limited to one venue category, which arrives in the launch parameter named
 * by PARAM_VENUE_TYPE; it supplies its title and layout, forwards every query with that parameter,
 * and hides the search area once base setup is done.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;

import java.util.List;

public class VenueSearchActivity extends VenueSearchActivityWithDetailsWidget<Venue.Category> {

  private static final String TAG = "VenueSearchActivity";

  public static final String PARAM_VENUE_TYPE = "venue_type";

  @Override
  protected int getTitleId() {
    return R.string.venue_search_title;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_venue_search;
  }

  @Override
  protected String getInitParamName() {
    return PARAM_VENUE_TYPE;
  }

  @Override
  protected void searchVenues(String query, String category, Result.Observer<List<Venue>> observer) {
    // Adds the launch-parameter value between the query and the category and hands off to the
    // inherited four-argument search.
    searchVenues(query, getInitParam(), category, observer);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The area is hidden only when the field was bound; a null searchArea is left alone.
    if (searchArea != null) {
      searchArea.setVisibility(View.GONE);
    }
  }


}
