/*
 * Abstract TextViewerActivity screen that shows no text content and replaces the default toolbar
 * with the layout's own up and done buttons. Done finishes with RESULT_OK and back finishes with
 * RESULT_CANCELED. The up button goes through onOptionsItemSelected with a HomeMenuItem, so the
 * menu-selection logic handles it.
 */
package com.pribevel.ui.activities;

import android.app.Activity;

import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.ui.widgets.HomeMenuItem;

/**
 * MobilePayActivity
 *
 * Execution flow: see {@link BaseActivity}
 */

public abstract class MobilePayActivity extends TextViewerActivity {

    //region Constants

    private static final String TAG = MobilePayActivity.class.getSimpleName();

    public static final String PARAM_VENUE_ID = "venue_id";

    //endregion


    //region Override methods

    @Override
    protected boolean shouldSetDefaultToolbar() {
        return false;
    }


    protected String url = "";

    //endregion


    //region Abstract methods

    @Override
    protected int getTitleId() {
        return R.string.bar_tab_title;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mobile_pay;
    }

    @Override
    protected String getContent() {
        return "";
    }

    @Override
    protected void render() {
        // render is replaced entirely, so only the custom toolbar setup runs here.
        setupCustomToolbar();
    }

    //endregion


    //region Click handlers

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @OnClick(R.id.up)
    protected void onUpButton() {
        // A synthetic menu item stands in for a toolbar item so the existing selection handling
        // can be reused.
        onOptionsItemSelected(new HomeMenuItem());
    }

    @OnClick(R.id.done)
    protected void onDoneButton() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    //endregion
}
