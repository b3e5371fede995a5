/*
 * Lets a signed-in user enter a check number for one venue and open that check's details. onCreate
 * requires the venue id extra and adds a layout listener that hides the footer while the soft
 * keyboard takes up space. onResume fetches the Venue, and render then switches the toolbar title
 * from a fixed string to the venue name. onViewCheck validates the input, disables the controls,
 * asks TAO for the Tab and opens CheckDetailsActivity. An OK result from there is passed up to the
 * caller, and this screen closes.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

public class SyncCheckActivity extends BaseActivity {

    private static final String TAG = "SyncCheckActivity";
    @BindView(R.id.container)
    protected View                       container;
    @BindView(R.id.check_number)
    protected EditText                   checkNumber;
    @BindView(R.id.view_check)
    protected Button                     viewCheck;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;
    @BindView(R.id.footer)
    protected View                       footer;

    public static final String PARAM_VENUE_ID = "venue_id";

    private Venue venue;
    /**
     * Filled in onCreate after binding, so it stays null when onCreate returns early.
     */
    private View[] controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable()) return;
        setContentView(R.layout.activity_sync_check);
        ButterKnife.bind(this);
        // Without a venue id there is nothing to look up, so the screen closes before any listener
        // is added.
        if (!getIntent().hasExtra(PARAM_VENUE_ID)) {
            finish();
            return;
        }

        // These are disabled together while the check is requested and re-enabled when it
        // answers.
        controls = new View[]{checkNumber, viewCheck};

        // Runs on every layout pass, so the footer's visibility follows the keyboard as it opens
        // and closes.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                container.getWindowVisibleDisplayFrame(r);
                int screenHeight = container.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                double checkPercentage = 0.15d; // if more than this means keyboard is showing up
                // Example: a root height of 2000 and a visible-frame bottom of 1200 give 800,
                // which is above 300 (15% of 2000), so the footer goes; a bottom of 1900 gives
                // 100, so the footer shows.
                boolean isKeyboardShown = keypadHeight > (screenHeight * checkPercentage);
                if (isKeyboardShown) {
                    footer.setVisibility(View.GONE);
                } else {
                    footer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so signing out elsewhere closes this screen when it comes back
        // to the front.
        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }
        // Draws the fixed title at once; the venue name replaces it after the fetch below
        // succeeds.
        render();
        // The venue is fetched again on every resume, and a failed fetch closes the screen.
        TAO.getInstance().getContentByUniqueId(Venue.class, getIntent().getStringExtra(PARAM_VENUE_ID), new Result.Observer<Venue>() {
            @Override
            public void onComplete(final Result<Venue> result) {
                // Posted to the activity's handler so that venue and the toolbar change on the
                // thread that owns the views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            finish();
                        } else {
                            venue = result.getPayload();
                            render();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Lets the caller tell a back press apart from a completed check.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void render() {
        if (venue != null) {
            setupToolbar(ToolbarType.TEXT_ONLY, venue.getName(), "", ShowUpButton.BACK);
        } else {
            setupToolbar(ToolbarType.TEXT_ONLY, R.string.sync_check_title, ShowUpButton.BACK);
        }
    }

    @OnClick(R.id.view_check)
    protected void onViewCheck() {
        String check = checkNumber.getText().toString().trim();
        // The text is trimmed first, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(check)) {
            ErrorHandler.showError(getContext(), new Result("VALIDATION_CHECK_NUMBER", ""));
            return;
        }

        // the venue may not be loaded yet
        if (venue == null || TextUtils.isEmpty(venue.getRooamVenueId())) {
            ErrorHandler.showError(getContext(), new Result("VALIDATION_PAYMENT_VENUE_ID", ""));
            return;
        }

        // Disabling both controls stops this screen from sending a second request until this one
        // answers.
        enableControls(controls, false);
        spinner.displayDelayed();
        TAO.getInstance().getCheck(check, venue.getRooamVenueId(), new Result.Observer<Tab>() {
            @Override
            public void onComplete(final Result<Tab> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is no longer active when the answer comes, the controls
                        // and spinner are left as they are and nothing opens.
                        if (!isActive()) return;
                        enableControls(controls, true);
                        spinner.hide();

                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result);
                            return;
                        }
                        // 1005 is one of the request codes that onActivityResult checks for.
                        startActivityForResult(CheckDetailsActivity.createIntent(getContext(), result.getPayload()), 1005);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));
        // An OK result for request 1005 or 1007 closes this screen with OK too; any other result
        // goes to the base class.
        if ((1005 == requestCode || 1007 == requestCode) && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
