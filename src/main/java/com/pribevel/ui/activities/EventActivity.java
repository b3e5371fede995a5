/*
 * Shows one event's details loaded by the "id" and "venue_id" intent extras. onCreate requests the
 * event from TAO and posts the result through the inherited handler. On success it stores the
 * event, moves a recurring event's display time to its next occurrence, and renders. Until that
 * load completes, the event is null, so render and the directions, call and website buttons all
 * return without acting. A failed load closes the screen.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.AddressWidget;
import com.pribevel.ui.widgets.StaticMapWidget;

import java.util.Date;

public class EventActivity extends EventBaseActivity {
   private static final String TAG = "EventActivity";
   /**
    * Optional. Target Date.
    */
   public static final String PARAM_TARGET_DATE = "target_date";
   @BindView(R.id.date) protected TextView date;
   @BindView(R.id.name) protected TextView name;
   @BindView(R.id.time) protected TextView time;
   @BindView(R.id.description) protected TextView description;
   @BindView(R.id.location) protected TextView location;
   @BindView(R.id.address) protected AddressWidget address;
   @BindView(R.id.map) protected StaticMapWidget map;
   @BindView(R.id.bottom_sheet) protected View bottomSheet;

   @Override protected void onCreate(Bundle savedInstance) {
      super.onCreate(savedInstance);
      if (!isExecutable())
         return;
      setContentView(R.layout.activity_event);
      ButterKnife.bind(this);
      // The bottom sheet behavior is taken from the bound view, so it must come after
      // ButterKnife.bind.
      bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

      // Both ids are needed for the event request, so a missing one closes the screen before any
      // request is made.
      if (!getIntent().hasExtra("id") || !getIntent().hasExtra("venue_id")) {
         finish();
         return;
      }

      TAO.getInstance().getEvent(getIntent().getStringExtra("id"), getIntent().getStringExtra("venue_id"),
         new Result.Observer<Event>() {
            @Override public void onComplete(final Result<Event> result) {
               handler.post(new Runnable() {
                  @Override public void run() {
                     if (!result.isSuccess()) {
                        finish();
                        return;
                     }

                     setEvent(result.getPayload());

                     // Stays null when the extra is absent, and that null is passed to
                     // getNextRecurrentDate unchanged.
                     Date targetDate = null;
                     if (getIntent().hasExtra(PARAM_TARGET_DATE))
                        targetDate = (Date) getIntent().getSerializableExtra(PARAM_TARGET_DATE);

                     // A non-recurring event keeps the display time it was loaded with.
                     if (event.isRecurrent())
                        event.setDisplayTime(event.getNextRecurrentDate(targetDate));

                     render();
                  }
               });
            }
         });
   }

   @OnClick(R.id.directions) protected void onDirections() {
      // Taps before the event and its venue have loaded do nothing.
      if (event == null || event.getVenue() == null)
         return;
      UrlHelper.navigate(getContext(), event.getVenue().getLocation());
   }

   @OnClick(R.id.call) protected void onCall() {
      if (event == null || event.getVenue() == null)
         return;
      UrlHelper.dial(getContext(), event.getVenue().getPhoneNumber());
   }

   @OnClick(R.id.website) protected void onWebsite() {
      if (event == null)
         return;
      UrlHelper.openUrl(getContext(), event.getShareLink());
   }

   @Override protected void render() {
      if (event == null)
         return;
      // The base render runs only once an event exists, before the fields below are filled.
      super.render();
      name.setText(event.getName());
      date.setText(FormatHelper.formatEventDate(event.getDisplayTime(), true));
      time.setText(FormatHelper.formatEventTime(event.getDisplayTime()));
      description.setText(event.getDescription());

      // Without a venue, the location, map and address views are left as laid out and only name,
      // date, time and description are filled.
      if (event.getVenue() == null)
         return;

      location.setText(event.getVenue() != null ? event.getVenue().getName() : "");
      map.setCoordinates(event.getVenue().getLocation());
      address.setAddress(event.getVenue().getAddress());
      address.setTitle(event.getVenue().getName());
   }
}
