/*
 * Shows one venue, loaded by the id passed in the intent, with a toolbar and a bottom sheet of
 * details. After the asynchronous load, render gives the venue to the toolbar and sheet and sizes
 * the sheet's peek height once the views are measured. It also installs observers that turn each
 * sheet action into navigation: events, happenings, in-app or external reservations and delivery.
 * Back collapses an open sheet before leaving. A TimeBlockSelectedEvent from the bus is turned
 * into a booking URL through the SDK and opened, with a disclaimer first for SevenRooms.
 */
package com.pribevel.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.events.TimeBlockSelectedEvent;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.model.ReservationTimes;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.home.fragments.EventsBaseFragment;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.venues.VenueToolbar;
import com.pribevel.ui.widgets.VenueDetailsWidget;

import java.util.Date;

public class VenueActivity extends BaseActivity {
    private static final String TAG = VenueActivity.class.getSimpleName();

    /**
     * Intent extra keys. PARAM_ID is required; PARAM_RESERVATION_DATETIME is optional.
     */
    public static final String PARAM_ID = "id";
    public static final String PARAM_RESERVATION_DATETIME = "reservation_datetime";

    @BindView(R.id.main_content) protected View mainContent;
    @BindView(R.id.bottom_sheet) protected VenueDetailsWidget bottomSheet;

    /**
     * Created from the bound bottomSheet in onCreate; onBackPressed reads its state.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Null until the load succeeds. Every observer set in render reads it, and none of them runs
     * before render.
     */
    private Venue venue;
    /**
     * Stays null when the launching intent carries no reservation date-time.
     */
    private Date reservationDateTime;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here leaves the layout, bindings and bottomSheetBehavior unset.
        if (!isExecutable()) return;

        setContentView(R.layout.activity_venue);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, because it reads the bound bottomSheet view.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Without an id there is nothing to look up, so the screen closes at once.
        if (!getIntent().hasExtra(PARAM_ID)) {
            finish();
            return;
        }

        if (getIntent().hasExtra(PARAM_RESERVATION_DATETIME)) {
            // The extra is cast to Date, so a caller must put a Date under this key.
            reservationDateTime = (Date) getIntent().getSerializableExtra(PARAM_RESERVATION_DATETIME);
        }

        // The lookup is asynchronous. The result is posted through the inherited handler before it
        // touches any view.
        TAO.getInstance().getContentByUniqueId(Venue.class, getIntent().getStringExtra(PARAM_ID), new Result.Observer<Venue>() {
            @Override public void onComplete(final Result<Venue> result) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (!result.isSuccess()) {
                            // A failed load closes the screen without showing an error.
                            finish();
                            return;
                        }

                        venue = result.getPayload();
                        render();
                    }
                });
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        ((VenueToolbar) getToolbar()).resume();
    }

    @Override protected void onPause() {
        super.onPause();
        ((VenueToolbar) getToolbar()).pause();
    }

    @Override public void onBackPressed() {
        // The first back press on an expanded or half-expanded sheet only collapses it; the next
        // one leaves with the slide-back animation.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    @Override protected boolean isFullScreen() {
        return true;
    }

    /**
     * Runs once, after the venue loads. It pushes the venue to the toolbar and bottom sheet, logs
     * the view to analytics and wires the sheet's navigation observers.
     */
    private void render() {
        ((VenueToolbar) getToolbar()).setVenue(venue);
        AnalyticsLogger.logVenueView(getContext(), getClass(), venue);

        // Waits for the next pre-draw pass, when the toolbar and main content have measured sizes.
        getToolbar().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                // Removed first so the sizing runs only once and not on every draw.
                getToolbar().getViewTreeObserver().removeOnPreDrawListener(this);

                int predefinedPeekHeight = getContext().getResources().getDimensionPixelSize(R.dimen.venue_bottom_sheet_peek_height);
                // With main content 1920 px and a toolbar 1080 px tall, the calculated height is
                // 1920 - 1080 + 20 = 860. Against a predefined 600 the larger value, 860, is used.
                int calculatedPeekHeight = mainContent.getMeasuredHeight() - getToolbar().getMeasuredHeight() + 20;
                int peekHeight = Math.max(predefinedPeekHeight, calculatedPeekHeight); // Choose whichever is larger.

                Log.d(TAG, String.format("toolbar: %dx%d, ratio: %.2f, predefined pick height: %d, calculated pick height: %d, chosen pick height: %d",
                        getToolbar().getMeasuredWidth(),
                        getToolbar().getMeasuredHeight(),
                        1.0f * getToolbar().getMeasuredWidth() / getToolbar().getMeasuredHeight(),
                        predefinedPeekHeight,
                        calculatedPeekHeight,
                        peekHeight));

                bottomSheetBehavior.setPeekHeight(peekHeight);
                // Returning true lets the current draw go ahead.
                return true;
            }
        });

        bottomSheet.setVenue(venue)
                .setEventObserver(new Result.Observer<Event>() {
                    @Override public void onComplete(Result<Event> result) {
                        Intent intent = new Intent(getContext(), EventActivity.class);

                        // Opens the chosen event, passing its id and its venue id under "id" and
                        // "venue_id".
                        intent.putExtra("id", result.getPayload().getId());
                        intent.putExtra("venue_id", result.getPayload().getVenueId());

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                })
                .setEventsAllObserver(new Result.Observer<Void>() {
                    @Override public void onComplete(Result<Void> result) {
                        Intent intent = new Intent(getContext(), HomeActivity.class);

                        // Opens the home screen's events tab filtered to this venue with every
                        // date. This screen then finishes, so back does not return to it.
                        intent.putExtra("tab", HomeActivity.Tabs.EVENTS);
                        intent.putExtra("venue_id", venue.getId());
                        intent.putExtra("sub_tab", EventsBaseFragment.DateFilterType.ALL);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                        finish();
                    }
                })
                .setHappeningObserver(new Result.Observer<Event>() {
                    @Override public void onComplete(Result<Event> result) {
                        Intent intent = new Intent(getContext(), HappeningActivity.class);

                        intent.putExtra("id", result.getPayload().getId());
                        intent.putExtra("venue_id", result.getPayload().getVenueId());

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                })
                .setHappeningsAllObserver(new Result.Observer<Void>() {
                    @Override public void onComplete(Result<Void> result) {
                        Intent intent = new Intent(getContext(), HomeActivity.class);

                        // Opens the home tab's happenings view filtered to this venue. Unlike the
                        // events-all path, this screen stays on the back stack.
                        intent.putExtra("tab", HomeActivity.Tabs.HOME);
                        intent.putExtra("view", "FRAGMENT_HAPPENINGS");
                        intent.putExtra("venue_id", venue.getId());
                        intent.putExtra("sub_tab", EventsBaseFragment.DateFilterType.ALL);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                    }
                })
                .setReservationObserver(new Result.Observer<ReservationFilter>() {
                    @Override public void onComplete(Result<ReservationFilter> result) {
                        // When the user is signed out, this screen closes and the intro screen
                        // opens, carrying this screen's launch intent as "callback_intent".
                        if (!TAO.getInstance().isSignedIn()) {
                            finish();

                            Intent intent = new Intent(getContext(), IntroActivity.class);

                            intent.putExtra("callback_intent", getIntent());
                            startActivity(intent);
                            return;
                        }

                        ReservationFilter filter = result.getPayload();
                        // Party size, date-time and the credit-card flag come from the filter
                        // chosen in the sheet.
                        startActivity(ReservationActivity.createMakeReservationIntent(getContext(), venue.getId(), filter.getPartySize(),
                                filter.getDateTime(), filter.isCreditCardRequired()));

                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                })
                .setExternalReservationObserver(new Result.Observer<Void>() {
                    @Override public void onComplete(Result<Void> result) {
                        // The third argument is the inverse of isReservationLinkTargetExternal().
                        UrlHelper.openUrl(getContext(), venue.getReservationLink(), !venue.isReservationLinkTargetExternal());
                    }
                })
                .setReservationVipObserver(new Result.Observer<Void>() {
                    @Override public void onComplete(Result<Void> result) {
                        // SevenRooms venues with the event widget enabled open the reservation
                        // link; otherwise SevenRoomsActivity opens for this venue. Every other
                        // partner opens the link only when it is non-empty, and otherwise nothing
                        // happens.
                        switch (venue.getReservationPartner()) {
                            case SEVENROOMS:
                                if (venue.isSevenRoomsEventWidgetEnabled()) {
                                    UrlHelper.openUrl(getContext(), venue.getReservationLink(),
                                            !venue.isReservationLinkTargetExternal());
                                    break;
                                }

                                Intent intent = new Intent(getContext(), SevenRoomsActivity.class);

                                intent.putExtra("venue_id", venue.getId());
                                UiHelper.startNextActivity(VenueActivity.this, intent);
                                break;

                            default:
                                if (TextUtils.isEmpty(venue.getReservationLink())) return;

                                UrlHelper.openUrl(getContext(), venue.getReservationLink(),
                                        !venue.isReservationLinkTargetExternal());
                                break;
                        }
                    }
                })
                .setDeliveryObserver(new Result.Observer<Void>() {
                    @Override public void onComplete(Result<Void> result) {
                        // The delivery link is always opened with false as the third argument.
                        UrlHelper.openUrl(getContext(), venue.getDeliveryLink(), false);
                    }
                });
    }

    /**
     * Otto bus handler for a chosen reservation time block. The SDK builds the final booking URL
     * from the block's partner and URL.
     */
    @Subscribe public void onEvent(final TimeBlockSelectedEvent e) {
        Log.d(TAG, String.valueOf(e));

        final ReservationTimes.TimeBlock timeBlock = e.getPayload();
        TAO.getInstance().formBookingUrl(timeBlock.getPartner(), timeBlock.getBookingUrl(),
                new Result.Observer<String>() {
                    @Override public void onComplete(final Result<String> result) {
                        // The result is posted through the handler before any dialog or URL is
                        // opened.
                        getHandler().post(new Runnable() {
                            @Override public void run() {
                                if (!result.isSuccess()) {
                                    ErrorHandler.showError(getContext(), result);
                                    return;
                                }

                                // SevenRooms bookings show the reservation disclaimer first and
                                // open the URL with true only after OK. Other partners open it at
                                // once with false.
                                if (Venue.ReservationPartner.SEVENROOMS
                                        .equals(timeBlock.getPartner())) {
                                    new AlertDialog.Builder(getContext())
                                            .setMessage(R.string.reservation_disclaimer)
                                            .setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();

                                                            UrlHelper.openUrl(getContext(),
                                                                    result.getPayload(), true);
                                                        }
                                                    })
                                            .show();
                                    return;
                                }

                                UrlHelper.openUrl(getContext(), result.getPayload(), false);
                            }
                        });
                    }
                });
    }
}
