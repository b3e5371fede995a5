/*
 * Shows one event's details in a screen with a bottom sheet: name, sub-copy, price, venue name,
 * description, map and address, plus directions, call and website actions. onCreate requires the
 * id and venue_id extras, fetches the event asynchronously and, on the handler, stores it with
 * setEvent and calls render. A missing extra or a failed fetch closes the screen. The click
 * handlers and render read the event field and do nothing until it has been set.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.AddressWidget;
import com.pribevel.ui.widgets.StaticMapWidget;

public class HappeningActivity extends EventBaseActivity {

    /// LOGGER ///
    private final static String TAG = "HappeningActivity";

    //ui
    @BindView(R.id.bottom_sheet) protected View bottomSheet;
    @BindView(R.id.info) protected TextView info;
    @BindView(R.id.address) protected AddressWidget address;
    @BindView(R.id.name) protected TextView name;
    @BindView(R.id.price) protected TextView price;
    @BindView(R.id.location) protected TextView location;
    @BindView(R.id.description) protected TextView description;
    @BindView(R.id.map) protected StaticMapWidget map;
    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable())
            return;

        setContentView(R.layout.activity_happening);
        ButterKnife.bind(this);
        // The behavior is taken from the bound bottom-sheet view, so this line must follow
        // ButterKnife.bind.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Both extras are needed for the lookup; without either one the screen closes before any
        // request is made.
        if (!getIntent().hasExtra("id") || !getIntent().hasExtra("venue_id")) {
            finish();
            return;
        }

        TAO.getInstance().getEvent(getIntent().getStringExtra("id"), getIntent().getStringExtra("venue_id"), new Result.Observer<Event>() {

            @Override
            public void onComplete(Result<Event> result) {
                // The result is handed to the handler before any view is touched; a failed fetch
                // finishes the activity instead of showing an empty screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            finish();
                            return;
                        }

                        setEvent(result.getPayload());
                        HappeningActivity.this.render();
                    }
                });


            }
        });
    }


    ////////////////////////////////////////////// UI INTERACTION //////////////////////////////////////////////

    @OnClick(R.id.directions)
    protected void onDirections() {
        // Directions and calling need a venue as well as an event; without either one the tap is
        // ignored.
        if (null != this.event && null != this.event.getVenue()) {
            UrlHelper.navigate(getContext(), this.event.getVenue().getLocation());
        }
    }

    @OnClick(R.id.call)
    protected void onCall() {
        if (null != this.event && null != this.event.getVenue())
            UrlHelper.dial(getContext(), this.event.getVenue().getPhoneNumber());
    }

    @OnClick(R.id.website)
    protected void onWebsite() {
        if (null == event)
            return;

        UrlHelper.openUrl(getContext(), event.getShareLink());
    }

    //////////////////////////////////////////////////////////////////////////
    @Override
    protected void render() {
        // Nothing is drawn until the event has arrived; the base render runs first, then the
        // fields below are filled.
        if (null == event) {
            return;
        }
        super.render();

        name.setText(event.getName());
        info.setText(event.getSubCopy());
        // The sub-copy and price rows are hidden when their text is empty or null, e.g. a null
        // price hides the price row.
        info.setVisibility(TextUtils.isEmpty(event.getSubCopy()) ? View.GONE : View.VISIBLE);
        price.setText(event.getPrice());
        price.setVisibility(TextUtils.isEmpty(event.getPrice()) ? View.GONE : View.VISIBLE);
        location.setText(event.getVenue() != null ? event.getVenue().getName() : "");
        description.setText(event.getDescription());

        // The map and address are filled only when a venue is present; otherwise they keep
        // whatever they showed before.
        if (null != event.getVenue()) {
            location.setText(event.getVenue().getName());
            map.setCoordinates(event.getVenue().getLocation());
            address.setAddress(event.getVenue().getAddress());
        }

    }
}
