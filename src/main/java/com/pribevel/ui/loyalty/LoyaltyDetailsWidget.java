/*
 * Shows the loyalty program description in a WebView. render hides the WebView and fetches the
 * config through TAO. On the handler's thread it then picks the UK or US description, splices a
 * local HTML asset into it and loads the result. onResume subscribes to city changes and renders,
 * and onPause unsubscribes.
 */
package com.pribevel.ui.loyalty;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.UrlHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LoyaltyDetailsWidget extends Fragment {
    private static final String TAG = "LoyaltyDetailsWidget";

    /**
     * Built with the fragment, so it posts to the looper of the thread that constructs it. render
     * uses it to run the view work there, whichever thread completes the config request.
     */
    private Handler handler = new Handler();

    @BindView(R.id.web)
    protected WebView web;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loyalty_details_widget, container, false);
        ButterKnife.bind(this, root);

        web.setVisibility(View.GONE);
        // A scale of 1 together with overview mode and a wide viewport makes the page zoom out so
        // its content fits the view's width.
        web.setInitialScale(1);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                UrlHelper.openUrl(getContext(), url);
                // Returning true stops the WebView from following links itself, so each tapped
                // link is opened through UrlHelper instead.
                return true;
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();
        // Subscribing before render means any later city change renders again. Changes made while
        // paused are not received, but this render on resume catches up with them.
        TAO.getInstance().getEventManager().subscribe(this);
        render();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");

        super.onPause();
        TAO.getInstance().getEventManager().unsubscribe(this);
    }

    @Subscribe
    public void onEvent(CityChangedEvent event) {
        Log.d(TAG, "city changed: " + event.getCity());
        render();
    }

    private void render() {
        // Hidden first so stale content isn't seen while the config loads. If the request fails,
        // the WebView stays hidden and only the error is shown.
        web.setVisibility(View.GONE);

        TAO.getInstance().getConfig(new Result.Observer<Config>() {
            @Override
            public void onComplete(Result<Config> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result);
                            return;
                        }

                        City city = TAO.getInstance().getSelectedCity();
                        String loyaltyDetailsHtml = loadContent("info/loyalty.html");
                        // A GBP city gets the UK description and any other currency gets the US
                        // one. The asset markup goes straight after the first <html> in the
                        // description. If there is no such tag, the description is left unchanged.
                        String html = result.getPayload().getLoyaltyProgramDescription(City.Currency.GBP.equals(city.getCurrency()) ? Country.UK : Country.US).replaceFirst("<html>", "<html>" + loyaltyDetailsHtml);
                        setContent(html);
                        web.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Reads the UTF-8 asset at the given path line by line and joins the lines with no separator,
     * so an asset with lines "a" and "b" becomes "ab". Any failure is logged and yields an empty
     * string, so the description renders on its own.
     */
    private String loadContent(String html) {
        try {
            StringBuilder buf = new StringBuilder();
            InputStream inputStream = getContext().getAssets().open(html);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            in.close();

            return buf.toString();
        } catch (Exception e) {
            Log.w(getClass().getSimpleName(), e.getMessage(), e);
        }

        return "";
    }

    private void setContent(String html) {
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
