/*
 * Payment choice screen for one venue, identified by a PARAM_VENUE_ID extra, offering to open a
 * tab, pay with the bartender, or book bottle service. onCreate finishes at once if the extra is
 * missing. Each onResume finishes if the user is not signed in; otherwise it disables the three
 * buttons and loads the venue through TAO. On the UI thread it then re-enables the buttons, stores
 * the venue and renders the banner, name and pay-option label. Opening a tab starts
 * TabBarActivity, and the other two choices start CheckInActivity, all with request code 1005. An
 * OK result ends this screen with RESULT_OK.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.ImageLoader;

/**
 * NightclubPayActivity
 *
 * Execution flow: see {@link BaseActivity}
 */

public class NightclubPayActivity extends BaseActivity {

    //region Constants

    private static final String TAG = NightclubPayActivity.class.getSimpleName();

    /**
     * Extra key for the venue's unique content id, passed to getContentByUniqueId.
     */
    public static final String PARAM_VENUE_ID = "venue_id";

    //endregion


    //region Member fields

    @BindView(R.id.venue_banner)
    protected ImageView venueBanner;

    @BindView(R.id.open_tab)
    protected Button openTab;

    @BindView(R.id.pay_with_bartender)
    protected Button payWithBartender;

    @BindView(R.id.bottle_service)
    protected Button bottleService;

    //endregion


    //region Member fields

    private View[] controls;
    /**
     * Null until the load started in onResume succeeds; the click handlers dereference it.
     */
    private Venue venue;

    //endregion


    //region Activity methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_nightclub_pay);
        ButterKnife.bind(this);

        if (!getIntent().hasExtra(PARAM_VENUE_ID)) {
            finish();
            return;
        }

        // Grouped so onResume can switch all three buttons on or off together.
        controls = new View[]{openTab, payWithBartender, bottleService};
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a sign-out while the screen was in the background closes it
        // on return.
        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        setupToolbar(ToolbarType.TEXT_ONLY, ShowUpButton.BACK);

        // Buttons stay disabled until the load completes, so the click handlers, which read venue,
        // cannot run with no venue stored.
        enableControls(controls, false);
        TAO.getInstance().getContentByUniqueId(Venue.class,
                getIntent().getStringExtra(PARAM_VENUE_ID), new Result.Observer<Venue>() {
                    @Override
                    public void onComplete(final Result<Venue> result) {
                        // View updates are posted to the UI thread, since the observer is not
                        // guaranteed to run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed lookup closes the screen instead of leaving the buttons
                                // disabled.
                                if (!result.isSuccess()) {
                                    finish();
                                    return;
                                }

                                enableControls(controls, true);

                                venue = result.getPayload();
                                Log.d(TAG, "venue: " + result.getPayload());

                                render();
                            }
                        });
                    }
                });
    }

    //endregion


    //region Render methods

    private void render() {
        final String image = venue.getPayScreenImageUrl();

        if (!TextUtils.isEmpty(image)) {
            // The image load waits for the first pre-draw, when the banner has been measured; the
            // listener removes itself so later frames do not start another load.
            venueBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Log.d(TAG, String.format("image size: %dx%d, url: %s",
                            venueBanner.getMeasuredWidth(), venueBanner.getMeasuredHeight(), image));

                    venueBanner.getViewTreeObserver().removeOnPreDrawListener(this);
                    ImageLoader.load(venueBanner,
                            image, null, null, ImageView.ScaleType.CENTER_CROP);

                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }

        // Replaces the toolbar set in onResume with one titled by the venue's name.
        setupToolbar(ToolbarType.TEXT_ONLY, venue.getName(), "", ShowUpButton.BACK);

        // Only BARTENDER_OR_CARD gets the bartender-or-card label; every other option gets the
        // bartender-only label.
        switch (venue.getNightclubPayOption()) {
            case BARTENDER_OR_CARD:
                payWithBartender.setText(R.string.nightclub_pay_with_bartender_or_card);
                break;
            default:
                payWithBartender.setText(R.string.nightclub_pay_with_bartender_only);
                break;
        }
    }

    //endregion


    //region Click handlers

    @OnClick(R.id.open_tab)
    protected void onOpenTab() {
        // Without the venue's payment venue id, an error with code VALIDATION_PAYMENT_VENUE_ID is
        // shown and nothing is started.
        if (TextUtils.isEmpty(venue.getRooamVenueId())) {
            ErrorHandler.showError(getContext(),
                    new Result("VALIDATION_PAYMENT_VENUE_ID", ""));
            return;
        }

        Intent intent = new Intent(getContext(), TabBarActivity.class);
        // Uses the same key string as PARAM_VENUE_ID, but the value is the payment venue id, not
        // the content id that checkIn sends.
        intent.putExtra("venue_id", venue.getRooamVenueId());
        // Request code 1005 routes an OK result to the finish path in onActivityResult.
        startActivityForResult(intent, 1005);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @OnClick(R.id.bottle_service)
    protected void onBottleService() {
        checkIn();
    }

    @OnClick(R.id.pay_with_bartender)
    protected void onPayWithBartender() {
        checkIn();
    }

    //endregion


    //region Callbacks

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s",
                requestCode, resultCode, data));

        // Codes 1005 and 1007 share handling. A non-OK result falls through from case 1007 into
        // default and reaches super.onActivityResult, as any other code does.
        switch (requestCode) {
            case 1005:
            case 1007:
                if (Activity.RESULT_OK == resultCode) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    //endregion


    //region Helpers

    private void checkIn() {
        Intent checkInIntent = new Intent(getContext(), CheckInActivity.class);
        // CheckInActivity receives the venue's content id; request code 1005 routes its OK result
        // to the finish path in onActivityResult.
        checkInIntent.putExtra("venue_id", venue.getId());
        startActivityForResult(checkInIntent, 1005);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    //endregion
}
