/*
 * Check-in screen whose only addition is the action button: onDone runs the base class's done()
 * and then opens the rewards points request URL from TAO's configuration. The layout is set and
 * bound only when the base class reports that the activity can run.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.ui.util.UrlHelper;

/**
 * ManualCheckInActivity
 *
 * Execution flow: see {@link BaseCheckInActivity}
 */

public class ManualCheckInActivity extends BaseCheckInActivity {

    //region Constants

    private static final String TAG = ManualCheckInActivity.class.getSimpleName();

    //endregion


    //region Activity methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_manual_check_in);
        ButterKnife.bind(this);
    }

    //endregion


    //region Click handlers

    @Override
    @OnClick(R.id.action)
    public void onDone() {
        done();

        // The URL is read from configuration at click time.
        UrlHelper.openUrl(getContext(), TAO.getInstance().getConfiguration().getRewardsPointsRequestUrl());
    }
    //endregion
}
