/*
 * Shows a venue's tab flow page in the WebView that the parent activity sets up. onCreate requires
 * the venue id extra and asks TAO for the page. On success it stores the pair's key as the base
 * URL and its value as the HTML, then calls render. content stays empty until then, and render
 * loads nothing while it is empty. A failed load shows an error and closes the screen from that
 * error's callback.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.ErrorHandler;

public class TabBarActivity extends MobilePayActivity {

    private static final String TAG = "TabBarActivity";
    public static final String PARAM_VENUE_ID = "venue_id";
    /**
     * Stays empty until the page arrives, and render treats empty as nothing to show.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getIntent().hasExtra(PARAM_VENUE_ID)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        TAO.getInstance().loadTabFlowWebpageContent(getIntent().getStringExtra(PARAM_VENUE_ID), new Result.Observer<KeyValue<String, String>>() {
            @Override
            public void onComplete(final Result<KeyValue<String, String>> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is ignored if the activity is no longer active.
                        if (!isActive()) return;

                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                                @Override
                                public void onComplete(Result<Void> r) {
                                    finish();
                                }
                            });
                            return;
                        }

                        // Example: a payload with key K and value V loads V as HTML with K as its
                        // base URL, so relative links in V resolve against K.
                        url = result.getPayload().getKey();
                        content = result.getPayload().getValue();

                        render();
                    }
                });
            }
        });
    }

    @Override
    protected String getContent() {
        return content;
    }

    @Override
    protected void render()
    {
        super.render();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        web.loadDataWithBaseURL(url, getContent(), "text/html", "UTF-8", "");
    }
}
