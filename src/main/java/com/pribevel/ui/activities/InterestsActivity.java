/*
 * Lets the user choose preferred venue types and favourite cities and saves them to the account.
 * onCreate binds the views, ties the info view and save button to the spinner's visibility,
 * preselects choices from the account and subscribes to TAO events. A location update that arrives
 * while waiting rebuilds the city list, so the closest city can serve as the default. save checks
 * that both choices are non-empty and builds a new Interests that keeps the account's other
 * interest values and landings. It then sends the update and finishes with RESULT_OK or
 * RESULT_CANCELED. A notifications permission request follows whenever location permission
 * handling ends.
 */
package com.pribevel.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.LocationUpdatedEvent;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.model.Interests.InterestType;
import com.pribevel.sdk.model.Interests.PreferredVenueType;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.account.FavoriteCitiesList;
import com.pribevel.ui.account.FavoriteCitiesListItem;
import com.pribevel.ui.account.FavoriteCitiesListItem.ItemInfo;
import com.pribevel.ui.account.PreferredVenueTypeSelector;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InterestsActivity extends LocationAwareActivity {

  private static final String TAG = "InterestsActivity";

  @BindView(R.id.info)
  protected View info;
  
  @BindView(R.id.venue_type_selector)
  protected PreferredVenueTypeSelector preferredVenueTypeSelector;
  
  @BindView(R.id.cities)
  protected FavoriteCitiesList favoriteCitiesList;

  @BindView(R.id.spinner)
  protected SpinnerWidget spinner;
  
  @BindView(R.id.save)
  protected View save;
  
  /**
   * True while an update is in flight. It disables both selectors and makes city taps do nothing.
   */
  private boolean isBusy = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the activity cannot run, this returns before any layout or binding, so none of the
    // bound fields are set.
    if (!isExecutable()) {
      return;
    }

    setContentView(R.layout.activity_interests);

    ButterKnife.bind(this);

    // While the spinner is shown, info and save are hidden. Once it hides, they reappear and save
    // is re-enabled, which is how save becomes usable again after save() disables it.
    this.spinner.setOnVisibilityChangedObserver(new Result.Observer<Boolean>() {
      @Override
      public void onComplete(Result<Boolean> result) {
        boolean visible = result.getPayload();
        if (visible) {
          InterestsActivity.this.info.setVisibility(View.INVISIBLE);
          InterestsActivity.this.save.setVisibility(View.INVISIBLE);
        }
        else {
          InterestsActivity.this.info.setVisibility(View.VISIBLE);
          InterestsActivity.this.save.setVisibility(View.VISIBLE);
          InterestsActivity.this.save.setEnabled(true);
        }
      }
    });

    // Choices are preselected before setBusy(false), so render then enables the populated
    // selectors.
    preselectVenueTypes();
    preselectCities(true);

    setBusy(false);
    
    // The subscription lets onEvent receive LocationUpdatedEvent. It is undone in onDestroy.
    TAO.getInstance().subscribe(this);
    TAO.getInstance().setDisplayedInterests(true);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // If location permissions were already dealt with, the notifications request happens now.
    // Otherwise it waits for the grant or deny callbacks below.
    if (didHandleLocationPermissions()) {
      requestNotificationsPermissionIfNeeded();
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    TAO.getInstance().unsubscribe(this);
  }
  

  @Subscribe
  public void onEvent(LocationUpdatedEvent event) {
    // Only the first update while waiting is handled. The flag is cleared so later updates do not
    // rebuild the list and replace the user's unsaved taps.
    if (waitingForLocation) {
      waitingForLocation = false;
      Log.d(TAG, "location update: " + event);
      preselectCities(false);
    }
  }

  /**
   * Selects the account's saved venue types, or every type when none are saved. Without an
   * account, nothing is preselected and no tap observer is attached.
   */
  private void preselectVenueTypes() {
    AccountInfo account = TAO.getInstance().getAccount();
    if (account == null) {
      return;
    }
    
    List<PreferredVenueType> venueTypes = account.getInterests().getPreferredVenueTypes();
    if (Util.isEmpty(venueTypes)) {
      venueTypes = Arrays.asList(PreferredVenueType.values());
    }
    preferredVenueTypeSelector.setSelectedTypes(venueTypes);
    preferredVenueTypeSelector.setOnTapObserver(new Result.Observer<KeyValue<PreferredVenueType, Boolean>>() {
      @Override
      public void onComplete(Result<KeyValue<PreferredVenueType, Boolean>> result) {
        Log.d(TAG, String.format("selected venue types: %s", preferredVenueTypeSelector.getSelectedTypes()));
      }
    });
  }

  private void preselectCities(boolean initialLoad) {
    Log.d(TAG, "preselectCities");
    List<City> favoriteCities = new ArrayList<>();
    for (City city : TAO.getInstance().getCityResolver().getAvailableCities()) {
      // Only cities with a positive favourite code are listed; a code of zero or below is skipped.
      if (!(city.getFavoriteCode() > 0)) {
        continue;
      }
      favoriteCities.add(city);
    }

    // Without an account, the function returns before the list is given any data or tap observer.
    AccountInfo accountInfo = TAO.getInstance().getAccount();
    if (accountInfo == null) {
      return;
    }
    
    // For a UK account, GBP cities come before all others. Every other pair is
    // ordered by ascending favourites sort order.
    Collections.sort(favoriteCities, new Comparator<City>() {
      @Override
      public int compare(City city1, City city2) {
        boolean gbp1 = City.Currency.GBP.equals(city1.getCurrency());
        if ((gbp1 != City.Currency.GBP.equals(city2.getCurrency())) &&
              Country.UK.equals(accountInfo.getUserInfo().getContactInfo().getFormattedCountry())) {
          return gbp1 ? -1 : 1;
        }
        // Compares by difference. For example, sort orders 3 and 1 give 2, so the city with order
        // 1 comes first.
        return city1.getFavoritesSortOrder() - city2.getFavoritesSortOrder();
      }
    });
    
    City defaultCity = TAO.getInstance().getClosestCity();
    Log.d(TAG, "preselectCities, defaultCity: " + defaultCity);
    
    List<Integer> savedCities = accountInfo.getInterests().getFavoriteCities();

    List<FavoriteCitiesListItem.ItemInfo> data = new ArrayList<>();
    for (City city : favoriteCities) {
      
      // A city is selected when its favourite code is among the saved ones. When nothing is saved,
      // the city whose label matches the closest city's label is selected instead. For example,
      // with no saved cities and a closest city labelled X, only X is selected.
      boolean isSelected = (Util.isEmpty(savedCities) && city.getLabel().equals(defaultCity.getLabel()))
          || savedCities.contains(city.getFavoriteCode());
          
      data.add(new FavoriteCitiesListItem.ItemInfo(city, isSelected));
    }
    favoriteCitiesList.setData(data);
    favoriteCitiesList.setOnItemClickObserver(new Result.Observer<ItemInfo>() {
      @Override
      public void onComplete(Result<ItemInfo> result) {
        // Taps are ignored while a save is in flight.
        if (isBusy) {
          return;
        }
        
        ItemInfo item = result.getPayload();
        // Toggles the tapped item in place, and refresh redraws the list with the new state.
        item.setSelected(!item.isSelected());
        favoriteCitiesList.refresh();
        
        Log.d(TAG, String.format("selected cities: %s", favoriteCitiesList.getSelectedCities()));
      }
    });
  }
  
  /**
   * Enables both selectors only when not busy, and hides the spinner when idle.
   */
  private void render() {
    this.preferredVenueTypeSelector.setEnabled(!isBusy);
    this.favoriteCitiesList.setEnabled(!isBusy);

    if (!isBusy) {
      this.spinner.hide();
    }
  }
  
  /**
   * Stores the flag and updates the selectors, then either shows the spinner after a delay when
   * busy or hides it.
   */
  private void setBusy(boolean isBusy) {
    this.isBusy = isBusy;
    render();
    if (this.isBusy) {
      this.spinner.displayDelayed();
    }
    else {
      this.spinner.hide();
    }
  }
  
  @Override
  protected boolean isFullScreen() {
    return true;
  }

  @OnClick(R.id.save)
  protected void save() {
    List<PreferredVenueType> venueTypes = preferredVenueTypeSelector.getSelectedTypes();
    List<City> cities = favoriteCitiesList.getSelectedCities();
    
    // Both lists must be non-empty. Each failure shows its own message, and nothing is sent.
    if (Util.isEmpty(venueTypes)) {
      ErrorHandler.show(this.getContext(),
          getString(R.string.error_generic_title),
          getString(R.string.interests_validation_no_venue_type_selected),
          null);
      return;
    }
    
    if (Util.isEmpty(cities)) {
      ErrorHandler.show(this.getContext(),
          getString(R.string.error_generic_title),
          getString(R.string.interests_validation_no_city_selected),
          null);
      return;
    }
    
    // Save is disabled at once; the spinner observer enables it again when the spinner hides.
    setBusy(true);
    this.save.setEnabled(false);
    
    // Only venue types and cities come from this screen. The four other interest types are copied
    // into new lists and the landings are reused, so the update keeps them.
    Interests currentInterests = TAO.getInstance().getAccount().getInterests();
    Interests interests = new Interests();
    interests.setPreferredVenueTypes(venueTypes);
    interests.setFavoriteCities1(cities);
    interests.setInterestRawValue(InterestType.BILT_USER, new ArrayList<>(currentInterests.getInterestRawValue(InterestType.BILT_USER)));
    interests.setInterestRawValue(InterestType.RESERVED, new ArrayList<>(currentInterests.getInterestRawValue(InterestType.RESERVED)));
    interests.setInterestRawValue(InterestType.TICKET_HOLDER, new ArrayList<>(currentInterests.getInterestRawValue(InterestType.TICKET_HOLDER)));
    interests.setInterestRawValue(InterestType.GUEST_LIST_TICKET, new ArrayList<>(currentInterests.getInterestRawValue(InterestType.GUEST_LIST_TICKET)));

    interests.setLandings(currentInterests.getLandings());
    
    TAO.getInstance().updateInterests(interests, new Result.Observer<AccountInfo>() {
      @Override
      public void onComplete(final Result<AccountInfo> result) {
        InterestsActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A result that arrives after the activity is no longer active is dropped.
            if (!isActive()) {
              return;
            }
            
            setBusy(false);
            if (!result.isSuccess()) {
              // After the error is shown, the screen closes with RESULT_CANCELED.
              ErrorHandler.showError(InterestsActivity.this.getContext(), result, new Result.Observer<Void>() {
                @Override
                public void onComplete(Result<Void> result) {
                  setResult(RESULT_CANCELED);
                  finish();
                }
              });
              return;
            }
            
            // On success, the screen waits for the user's OK before finishing with RESULT_OK.
            new AlertDialog.Builder(InterestsActivity.this.getContext())
            .setMessage(R.string.profile_changes_saved_message)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
              }
            }).show();
          }
        });
      }
    });
  }

  @Override
  protected void onLocationPermissionsGranted() {
    super.onLocationPermissionsGranted();
    requestNotificationsPermissionIfNeeded();
  }

  @Override
  protected void onLocationPermissionsDenied() {
    super.onLocationPermissionsDenied();
    requestNotificationsPermissionIfNeeded();
  }
}
