/*
 * Base screen that shows HTML text in a WebView. onCreate sets the layout from getLayout and binds
 * the view. It adds a back toolbar titled by getTitleId unless shouldSetDefaultToolbar returns
 * false, configures the WebView, and ends with render, which loads whatever getContent returns.
 * Page and progress events from the WebView are forwarded to protected hooks, so subclasses can
 * react without replacing the clients. loadContent reads an app asset for subclasses that keep
 * their text there.
 */
package com.pribevel.ui.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.config.Environment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class TextViewerActivity extends BaseActivity {

    private static final String TAG = "TextViewerActivity";
    @BindView(R.id.web)
    protected WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isExecutable() is false nothing below runs, including render.
        if (!isExecutable()) return;

        setContentView(getLayout());
        ButterKnife.bind(this);

        if (shouldSetDefaultToolbar()) {
            setupToolbar(ToolbarType.TEXT_ONLY, getTitleId(), ShowUpButton.BACK);
        }

        // Combined with overview mode and a wide viewport, scale 1 lets the page start zoomed out
        // to fit the screen width.
        web.setInitialScale(1);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);

        // Debugging of page contents is turned on only in the DEV environment.
        if (Environment.Type.DEV.equals(TAO.getInstance().getEnvironment())) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView rather than being handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                TextViewerActivity.this.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TextViewerActivity.this.onPageFinished(url);
            }
        });
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                TextViewerActivity.this.onProgressChanged(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The default hook below returns false, which tells the WebView that no chooser
                // was shown.
                return TextViewerActivity.this.onShowFileChooser(filePathCallback, fileChooserParams);
            }
        });

        // Runs last so that the WebView is fully set up before the first content loads.
        render();
    }

    protected boolean shouldSetDefaultToolbar()
    {
        return true;
    }

    protected int getLayout()
    {
        return R.layout.activity_text_viewer;
    }

    protected abstract int getTitleId();

    protected abstract String getContent();

    protected String loadContent(String path)
    {
        try {
            StringBuilder buf=new StringBuilder();
            InputStream json=getAssets().open(path);
            BufferedReader in= new BufferedReader(new InputStreamReader(json, StandardCharsets.UTF_8));
            String str;
            // readLine drops line breaks, so lines are joined directly: "a\nb" becomes "ab".
            while ((str=in.readLine()) != null) {
                buf.append(str);
            }
            in.close();
            return buf.toString();
        } catch (Exception e) {
            // Any failure, such as a missing asset, is logged and yields an empty string, so the
            // page shows blank.
            Log.w(getClass().getSimpleName(), e.getMessage(), e);
        }
        return "";
    }

    protected void render() {
        // With a null base URL, relative links in the content have no page address to resolve
        // against.
        web.loadDataWithBaseURL(null, getContent(), "text/html", "UTF-8", null);
    }

    protected void onPageStarted(String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted: " + url);
    }

    protected void onPageFinished(String url) {
        Log.d(TAG, "onPageFinished: " + url);
    }

    protected void onProgressChanged(int newProgress) {
        Log.d(TAG, "newProgress: " + newProgress);
    }

    protected boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }
}
