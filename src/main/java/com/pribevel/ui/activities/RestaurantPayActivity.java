/*
 * Shows a venue's payment options and forwards the user to the matching flow. onCreate closes the
 * screen when no venue id extra is present. On each onResume, for a signed-in user, it disables
 * the controls, loads the venue by id, and then renders the banner, option visibility, texts and
 * toolbar title. Either payment choice starts another activity for a result, and an OK result from
 * it closes this screen with OK as well. Signed-out users and failed venue loads also close the
 * screen.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.util.ImageLoader;

public class RestaurantPayActivity extends BaseActivity {
    private static final String TAG = "RestaurantPayActivity";
    /**
     * Used both to read the venue id from the incoming intent and to pass it on to the next
     * activity.
     */
    public static final String PARAM_VENUE_ID = "venue_id";
    // Request codes whose successful result closes this screen
    private static final int REQUEST_CODE_SYNC = 1005;
    private static final int REQUEST_CODE_CHECKIN = 1007;
    /**
     * Null until the first load succeeds. render returns early while it is null, and the click
     * handlers read its id, so the controls stay disabled until it is set.
     */
    private Venue venue;
    private View[] controls;

    @BindView(R.id.venue_banner)
    protected ImageView venueBanner;
    @BindView(R.id.pay_through_app)
    protected View payThroughTheApp;
    @BindView(R.id.google_pay)
    protected View googlePay;
    @BindView(R.id.pay_with_bartender)
    protected Button payWithBartender;
    @BindView(R.id.pay_type)
    protected TextView payType;
    @BindView(R.id.pay_type_instructions)
    protected TextView payTypeInstructions;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (!isExecutable()) return;

        setContentView(R.layout.activity_restaurant_pay);
        ButterKnife.bind(this);

        // Checked after binding, so the layout is inflated even on the path that closes at once.
        if (!getIntent().hasExtra(PARAM_VENUE_ID)) {
            finish();
            return;
        }

        controls = new View[] {payThroughTheApp, googlePay, payWithBartender};
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, BaseActivity.ShowUpButton.BACK);
        // Controls stay disabled until the venue arrives, so no payment choice can be made without
        // a venue id.
        enableControls(controls, false);

        final String venueId = getIntent().getStringExtra(PARAM_VENUE_ID);
        // Reloads on every resume, so returning from a child screen fetches the venue again.
        TAO.getInstance().getContentByUniqueId(Venue.class, venueId, new Result.Observer<Venue>() {
            @Override
            public void onComplete(Result<Venue> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed lookup closes the screen rather than leaving it with its
                        // controls disabled.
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

    private void render() {
        if (venue == null) return;

        final String imageUrl = venue.getPayScreenImageUrl();

        if (!TextUtils.isEmpty(imageUrl)) {
            // The banner loads in a pre-draw listener so the view has been measured first. The
            // listener removes itself, so the image loads once per render.
            venueBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Log.d(TAG, String.format("image size: %dx%d, url: %s",
                            venueBanner.getMeasuredWidth(), venueBanner.getMeasuredHeight(), imageUrl));

                    venueBanner.getViewTreeObserver().removeOnPreDrawListener(this);

                    ImageLoader.load(venueBanner, imageUrl, null, null, ImageView.ScaleType.CENTER_CROP);
                    // Returning true lets the current frame go ahead and draw.
                    return true;
                }
            });
        }

        // Exactly one of the two in-app options is visible: mobile-pay-only venues get the
        // googlePay view and the others get payThroughTheApp. payWithBartender is not changed
        // here.
        payThroughTheApp.setVisibility(venue.isMobilePayOnly() ? View.GONE : View.VISIBLE);
        googlePay.setVisibility(venue.isMobilePayOnly() ? View.VISIBLE : View.GONE);

        if (venue.isMobilePayOnly()) {
            payType.setText(R.string.restaurant_pay_type_google);
            payTypeInstructions.setText(R.string.restaurant_pay_instructions_google);
        } else {
            payType.setText(R.string.restaurant_pay_type_app);
            payTypeInstructions.setText(R.string.restaurant_pay_instructions_app);
        }

        // The toolbar is set up again, now with the venue's name.
        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, venue.getName(), "", BaseActivity.ShowUpButton.BACK);
    }

    /**
     * Both in-app options lead to the same sync screen and send the loaded venue's id.
     */
    @OnClick({R.id.pay_through_app, R.id.google_pay})
    protected void onPayThroughTheApp() {
        Intent intent = new Intent(getContext(), SyncCheckActivity.class);
        intent.putExtra(PARAM_VENUE_ID, venue.getId());
        startActivityForResult(intent, REQUEST_CODE_SYNC);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @OnClick(R.id.pay_with_bartender)
    protected void onPayWithBartender() {
        Intent intent = new Intent(getContext(), CheckInActivity.class);
        intent.putExtra(PARAM_VENUE_ID, venue.getId());
        startActivityForResult(intent, REQUEST_CODE_SYNC);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        // Either request code combined with OK closes this screen and passes OK up. Other results,
        // including cancellations, go to the base class.
        if ((requestCode == REQUEST_CODE_SYNC || requestCode == REQUEST_CODE_CHECKIN) &&
                RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
