/*
 * Adds a venue details bottom sheet to venue search screens: in map mode it shows the selected
 * venue and routes each of the sheet's actions to navigation, and in list mode it is hidden.
 * onCreate hides and collapses the sheet, onMapReady sizes it from the map's height, and render
 * refreshes it after the base class has rendered. Back first collapses an expanded or
 * half-expanded sheet before the base back handling runs. Reservation requests from signed-out
 * users go to IntroActivity, carrying the current intent so the flow can return here.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.VenueDetailsWidget;

abstract public class VenueSearchActivityWithDetailsWidget<T> extends VenueSearchBaseActivity<T> {

  private static final String TAG = "VenueSearchActivityWithDetailsWidget";

  @BindView(R.id.bottom_sheet)
  protected VenueDetailsWidget bottomSheet;

  /**
   * Set in onCreate from the bound sheet; it stays null when the sheet was not found.
   */
  protected BottomSheetBehavior bottomSheetBehavior;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (bottomSheet == null) {
      Log.w(TAG, "for some reason the bottom sheet is null");
    } else {
      // The sheet starts hidden and collapsed; render decides when it becomes visible.
      bottomSheet.setVisibility(View.GONE);
      bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
  }

  @Override
  protected void onMapReady() {
    // The resize runs 100 ms later on the activity's handler; the height is the map height plus
    // the activity_margin dimension, e.g. a 1200 px map with a 48 px margin gives a 1248 px sheet.
    getHandler().postDelayed(new Runnable() {
              @Override
              public void run() {
                bottomSheet.getLayoutParams().height = map.getHeight() + (int) getResources().getDimension(R.dimen.activity_margin);
                // Changing the layout params alone does not remeasure the view, so a layout pass
                // is requested.
                bottomSheet.requestLayout();
              }
            }, 100);

  }

  @Override
  public void onBackPressed() {
    // Back collapses the sheet only when it is visible and expanded or half expanded; a hidden or
    // collapsed sheet lets onBackButton handle navigation.
    if (bottomSheet.getVisibility() == View.VISIBLE &&
            (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED)) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    } else {
      onBackButton();
    }
  }

  @Override
  protected void render() {
    // The base render runs first; modes other than MAP and LIST leave the sheet as it is.
    super.render();
    switch (getMode()) {
      case MAP: {
        Venue venue = getVenue();
        if (venue == null) {
          bottomSheet.setVisibility(View.GONE);
        } else {
          bottomSheet.setVisibility(View.VISIBLE);
          // Each map-mode render with a venue sets the venue again and replaces every observer on
          // the widget.
          bottomSheet
                  .setVenue(getVenue())
                  .setCloseObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                      // Closing clears the selected venue, so a later render finds no venue and
                      // hides the sheet.
                      setCurrentVenue(null);
                    }
                  })
                  .setEventObserver(new Result.Observer<Event>() {
                    @Override
                    public void onComplete(Result<Event> result) {
                      Intent intent = new Intent(getContext(), EventActivity.class);
                      // Opens the chosen event by its id with a slide-in-from-right transition.
                      intent.putExtra("id", result.getPayload().getId());
                      startActivity(intent);
                      overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                  })
                  .setEventsAllObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                      // Opens HomeActivity on the events tab, passing the venue id.
                      Intent intent = new Intent(getContext(), HomeActivity.class);
                      intent.putExtra("tab", HomeActivity.Tabs.EVENTS);
                      intent.putExtra("venue_id", getVenue().getId());
                      startActivity(intent);
                    }
                  })
                  .setHappeningObserver(new Result.Observer<Event>() {
                    @Override
                    public void onComplete(Result<Event> result) {
                      showHappening(result.getPayload());
                    }
                  })
                  .setHappeningsAllObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                      // The happenings list is reached through the HOME tab plus a view extra
                      // naming the happenings fragment.
                      Intent intent = new Intent(getContext(), HomeActivity.class);
                      intent.putExtra("tab", HomeActivity.Tabs.HOME);
                      intent.putExtra("view", "FRAGMENT_HAPPENINGS");
                      intent.putExtra("venue_id", getVenue().getId());
                      startActivity(intent);
                    }
                  })
                  .setReservationObserver(new Result.Observer<ReservationFilter>() {
                    @Override
                    public void onComplete(Result<ReservationFilter> result) {
                      // Signed-out users are sent to IntroActivity with this activity's intent as
                      // callback_intent; finish is called first, yet the intro activity is still
                      // started.
                      if (!TAO.getInstance().isSignedIn()) {
                        finish();
                        Intent intent = new Intent(getContext(), IntroActivity.class);
                        intent.putExtra("callback_intent", getIntent());
                        startActivity(intent);
                      } else {
                        // Signed-in users get a reservation intent built from the venue id and the
                        // party size, date-time and card requirement chosen in the sheet.
                        ReservationFilter filter = result.getPayload();
                        startActivity(ReservationActivity.createMakeReservationIntent(
                                getContext(),
                                getVenue().getId(),
                                filter.getPartySize(),
                                filter.getDateTime(),
                                filter.isCreditCardRequired()));
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                      }
                    }
                  })
                  .setExternalReservationObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                      // The third argument negates isReservationLinkTargetExternal, so a link
                      // marked external passes false.
                      UrlHelper.openUrl(getContext(), getVenue().getReservationLink(), !getVenue().isReservationLinkTargetExternal());
                    }
                  })
                  .setReservationVipObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                      // Only the SEVENROOMS partner is handled; any other partner value does
                      // nothing.
                      switch (getVenue().getReservationPartner()) {
                        case SEVENROOMS:
                          // With the event widget enabled, the reservation link opens as in the
                          // external reservation case; otherwise SevenRoomsActivity opens for this
                          // venue.
                          if (getVenue().isSevenRoomsEventWidgetEnabled()) {
                            UrlHelper.openUrl(getContext(), getVenue().getReservationLink(), !getVenue().isReservationLinkTargetExternal());
                          } else {
                            Intent intent = new Intent(getContext(), SevenRoomsActivity.class);
                            intent.putExtra("venue_id", getVenue().getId());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                          }
                          break;
                      }
                    }
                  })
                  .setDeliveryObserver(new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                      // Delivery links always pass true as the third argument, whatever the
                      // venue's settings.
                      UrlHelper.openUrl(getContext(), getVenue().getDeliveryLink(), true);
                    }
                  });
        }
        break;
      }
      case LIST:
        // In list mode the sheet is always hidden, even when a venue is selected.
        bottomSheet.setVisibility(View.GONE);
        break;
    }
  }

}
