/*
 * Shows the web page named by the url intent extra and finishes at once when the extra is absent.
 * render loads the address only when web exists and url is non-empty.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

public class CheckActivity extends MobilePayActivity {
    private static final String TAG = "CheckActivity";

    public static final String PARAM_URL = "url";

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        if (!getIntent().hasExtra(PARAM_URL)) {
            finish();

            return;
        }

        // url must be set before render runs, or the override below has nothing to load.
        url = getIntent().getStringExtra(PARAM_URL);

        render();
    }

    @Override
    protected void render() {
        super.render();

        if (web != null && !TextUtils.isEmpty(url))
            web.loadUrl(url);
    }
}
