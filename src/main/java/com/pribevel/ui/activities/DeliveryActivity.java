/*
 * Shows one delivery event that is identified by the "id" and "venue_id" intent extras. onCreate
 * fetches the event through TAO and handles the result through handler: a failure closes the
 * screen, and success stores the event and calls render. render fills in the name, sub copy,
 * price, description and the venue's map and address. The call and website buttons use the venue's
 * phone number and the event's share link. event stays null until the fetch returns, so the click
 * handlers and render check for it first.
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

public class DeliveryActivity extends EventBaseActivity {

    private static final String TAG = "DeliveryActivity";

    @BindView(R.id.bottom_sheet)
    protected View bottomSheet;
    @BindView(R.id.name)
    protected TextView name;
    @BindView(R.id.info)
    protected TextView info;
    @BindView(R.id.price)
    protected TextView price;
    @BindView(R.id.location)
    protected TextView location;
    @BindView(R.id.description)
    protected TextView description;
    @BindView(R.id.map)
    protected StaticMapWidget map;
    @BindView(R.id.address)
    protected AddressWidget address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) return;

        setContentView(R.layout.activity_delivery);
        ButterKnife.bind(this);

        // Set up right after binding, before the extras check can finish the screen early.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Both ids are needed for the getEvent request below, so a missing one closes the screen.
        if (!getIntent().hasExtra("id") || !getIntent().hasExtra("venue_id")) {
            finish();
            return;
        }

        TAO.getInstance().getEvent(getIntent().getStringExtra("id"), getIntent().getStringExtra("venue_id"), new Result.Observer<Event>() {
            @Override
            public void onComplete(final Result<Event> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load gives nothing to show, so the screen closes.
                        if (!result.isSuccess()) {
                            finish();
                            return;
                        }

                        setEvent(result.getPayload());
                        render();
                    }
                });
            }
        });
    }

    @OnClick(R.id.call)
    protected void onCall() {
        // The event, or its venue, may not be loaded yet, and a tap then does nothing.
        if (event == null || event.getVenue() == null) return;
        UrlHelper.dial(getContext(), event.getVenue().getPhoneNumber());
    }

    @OnClick(R.id.website)
    protected void onWebsite() {
        if (event == null) return;
        UrlHelper.openUrl(getContext(), event.getShareLink());
    }

    @Override
    protected void render() {
        // Returns before super.render, so the base class never renders without an event.
        if (event == null) return;
        super.render();

        name.setText(event.getName());
        info.setText(event.getSubCopy());
        // An empty sub copy hides the view instead of leaving a blank line; price is handled the
        // same way.
        info.setVisibility(TextUtils.isEmpty(event.getSubCopy()) ? View.GONE : View.VISIBLE);
        price.setText(event.getPrice());
        price.setVisibility(TextUtils.isEmpty(event.getPrice()) ? View.GONE : View.VISIBLE);
        // Clears the location text when the event has no venue, so no stale text is left behind.
        location.setText(event.getVenue() != null ? event.getVenue().getName() : "");
        description.setText(event.getDescription());

        // The map and the address need a venue; without one they keep whatever they showed before.
        if (event.getVenue() == null) return;
        location.setText(event.getVenue().getName());
        map.setCoordinates(event.getVenue().getLocation());
        address.setAddress(event.getVenue().getAddress());
    }
}
