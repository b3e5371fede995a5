/*
 * Base screen for check-in flows. On each resume it leaves if the user is not signed in; otherwise
 * it renders a generic toolbar and loads the venue named by the venue_id intent extra. On success
 * it stores the venue, renders again with the venue name and passes the venue to onVenueLoaded for
 * subclasses, while a failed load backs out. Backing out reports RESULT_CANCELED, and done reports
 * RESULT_OK only when a caller started the screen for a result.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;

import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;

abstract public class BaseCheckInActivity extends BaseActivity {
    private static final String TAG = "BaseCheckInActivity";

    public static final String PARAM_VENUE_ID = "venue_id";

    protected Venue venue;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        if (!isExecutable())
            return;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TAO.getInstance().isSignedIn()) {
            onBackPressed();

            return;
        }

        // Rendering before the venue arrives shows the generic check-in title in the meantime.
        render();

        // get venue
        TAO.getInstance().getContentByUniqueId(Venue.class, getIntent().getStringExtra(PARAM_VENUE_ID), new Result.Observer<Venue>() {
            @Override
            public void onComplete(Result<Venue> result) {
                // The result is handled on the UI thread because render and onBackPressed touch
                // views.
                runOnUiThread(() -> {
                    if (!result.isSuccess())
                        onBackPressed();
                    else {
                        venue = result.getPayload();
                        render();
                        onVenueLoaded(result.getPayload());
                    }
                });
            }
        });
    }

    protected void onVenueLoaded(Venue venue) {
        // to override
    }

    @Override
    public void onBackPressed() {
        // The result is set before the back navigation finishes the screen, so a caller waiting
        // for a result sees the cancellation.
        setResult(RESULT_CANCELED);

        super.onBackPressed();
    }

    @OnClick(R.id.action)
    public void onDone() {
        done();
    }

    protected void render() {
        if (venue != null)
            setupToolbar(ToolbarType.TEXT_ONLY, venue.getName(), "", ShowUpButton.BACK);
        else
            setupToolbar(ToolbarType.TEXT_ONLY, R.string.check_in_title, ShowUpButton.BACK);
    }

    protected void done() {
        // getCallingActivity is non-null only when the screen was started for a result; otherwise
        // this falls back to onBackPressed, which reports RESULT_CANCELED.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);

            finish();
        } else
            onBackPressed();
    }

}
