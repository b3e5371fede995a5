/*
 * Venue search screen for loyalty check-in, a VenueSearchBaseActivity specialised by
 * Venue.Category. Searches are limited to the category passed under PARAM_VENUE_TYPE, and results
 * are cut down to venues that have a rewards flow. In map mode a bottom tile shows the selected
 * venue's name and address with a check-in button; in list mode the tile is hidden and an
 * instructions header is shown. showVenue, which the check-in button also calls, starts a
 * check-in. An OK result for request code 1005 or 1007 ends this screen with RESULT_OK.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.model.Address;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * LoyaltyCheckInVenueSearchActivity
 *
 * Execution flow: see {@link BaseActivity}
 */

public class LoyaltyCheckInVenueSearchActivity extends VenueSearchBaseActivity<Venue.Category> {

    //region Constants

    private static final String TAG = LoyaltyCheckInVenueSearchActivity.class.getSimpleName();

    /**
     * Intent extra key for the venue category; getInitParamName hands it to the base class, so
     * getInitParam returns that value.
     */
    public static final String PARAM_VENUE_TYPE = "venue_type";

    //endregion


    //region Member fields

    @BindView(R.id.bottom_tile)
    protected View bottomTile;

    @BindView(R.id.name)
    protected TextView name;

    @BindView(R.id.address)
    protected TextView address;

    @BindView(R.id.city_state_zip)
    protected TextView cityStateZip;

    //endregion


    //region Abstract methods

    @Override
    protected String getInitParamName() {
        return PARAM_VENUE_TYPE;
    }

    @Override
    protected void searchVenues(String query, String pageToken, final Result.Observer<List<Venue>> observer) {
        // Delegates to the base class's category-aware search, passing along the category from the
        // intent and the caller's page token.
        searchVenues(query, getInitParam(), pageToken, new Result.Observer<List<Venue>>() {
            @Override
            public void onComplete(Result<List<Venue>> result) {
                // Drops the result when the screen is no longer active or the caller gave no
                // observer, so no UI work runs after that.
                if (!isActive() || observer == null) {
                    return;
                }

                // Failures are passed on unchanged, so the caller sees the original error.
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // Example: a page of [V1 with rewards flow NONE, V2 with another flow] yields
                // [V2]; the page token is untouched, so a filtered page can come back shorter or
                // empty.
                List<Venue> venuesWithRewards = new ArrayList<>();

                for (Venue venue : result.getPayload()) {
                    // Skip venues without a rewards flow
                    if (Venue.RewardsFlow.NONE.equals(venue.getRewardsFlow())) {
                        continue;
                    }

                    venuesWithRewards.add(venue);
                }

                // A new successful Result wraps only the venues that were kept.
                observer.onComplete(new Result<>(true, venuesWithRewards));
            }
        });
    }

    //endregion


    //region Render methods

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loyalty_checkin_venue_search;
    }

    @Override
    protected int getTitleId() {
        return R.string.loyalty_checkin_venue_search_title;
    }

    @Override
    protected void render() {
        super.render();

        switch (getMode()) {
            case LIST:
                venueSearchListInstructionsHeader.setVisibility(View.VISIBLE);
                bottomTile.setVisibility(View.GONE);
                break;
            case MAP:
                // With no selected venue in map mode, the tile is hidden and render returns early.
                if (getVenue() == null) {
                    bottomTile.setVisibility(View.GONE);
                    return;
                }

                bottomTile.setVisibility(View.VISIBLE);
                name.setText(getVenue().getName());

                Address venueAddress = getVenue().getAddress();
                if (venueAddress != null) {
                    address.setText(venueAddress.getAddress1());
                    // Example: city Springfield, state IL, postal code 62701 gives "Springfield,
                    // IL 62701"; a null part prints as "null".
                    cityStateZip.setText(String.format("%s, %s %s",
                            venueAddress.getCity(), venueAddress.getStateProvince(), venueAddress.getPostalCode()));
                } else {
                    // Clears both lines so an address from a previously selected venue does not
                    // remain.
                    address.setText("");
                    cityStateZip.setText("");
                }

                break;
        }
    }

    //endregion


    //region Click handlers

    @Override
    public void showVenue(Venue venue) {
        // The observer passed to checkIn ignores the outcome.
        checkIn(venue, new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {

            }
        });
    }

    @OnClick(R.id.check_in)
    protected void onCheckIn() {
        // The button sits on the bottom tile, which render shows only when a venue is selected.
        showVenue(getVenue());
    }

    //endregion


    //region Callbacks

    @Override
    protected void onMapReady() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getTag(), String.format("onActivityResult, %d / %d / %s",
                requestCode, resultCode, data));

        // On success, both request codes end this screen with RESULT_OK; any other outcome,
        // including a non-OK result for these codes, reaches the superclass handler.
        switch (requestCode) {

            case 1005:
            case 1007:
                if (Activity.RESULT_OK != resultCode) {
                    break;
                }

                setResult(Activity.RESULT_OK);
                finish();
                return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion
}
