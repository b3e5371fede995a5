/*
 * Shows an HTML landing page, loaded by id through the TAO content service, inside the text viewer
 * screen. onCreate requires the page-id extra, shows a delayed spinner and requests the page. The
 * result is handled on the UI thread: failure closes the screen, while success stores the page,
 * logs a landing view and renders. getContent supplies the page's HTML and is null until the page
 * has arrived.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.HtmlLandingPage;
import com.pribevel.ui.widgets.SpinnerWidget;

public class HtmlLandingPageActivity extends TextViewerActivity {
  
  private static final String TAG = "HtmlLandingPageActivity";
  
  public static final String PARAM_PAGE_ID = "page_id";
  
  @BindView(R.id.spinner)
  protected SpinnerWidget spinner;
  
  private HtmlLandingPage page;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Without a page id there is nothing to load, so the screen closes at once.
    if (!getIntent().hasExtra(PARAM_PAGE_ID)) {
      finish();
      return;
    }
    
    Log.v(TAG, String.format("onCreate, spinner: %s", spinner));
    
    if (spinner != null) {
      spinner.displayDelayed();
    }
    
    TAO.getInstance().getContentByUniqueId(HtmlLandingPage.class, getIntent().getStringExtra(PARAM_PAGE_ID), new Result.Observer<HtmlLandingPage>() {
      @Override
      public void onComplete(final Result<HtmlLandingPage> result) {
        // The result is handled on the UI thread, where the spinner can be hidden and render can
        // run.
        HtmlLandingPageActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (!result.isSuccess()) {
              HtmlLandingPageActivity.this.finish();
              return;
            }
            
            if (spinner != null) {
              spinner.hide();
            }
            
            page = result.getPayload();

            // Logs the page id, or "-" when the page is null or its id is empty.
            AnalyticsLogger.logLandingView(
                getContext(),
                HtmlLandingPageActivity.this.getClass(),
                AnalyticsLogger.LandingType.HTML,
                ((page != null) && !TextUtils.isEmpty(page.getId())) ? page.getId() : "-");

            HtmlLandingPageActivity.this.render();
          }
        });
      }
    });
  }



  @Override
  protected int getTitleId() {
    return -1;
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_html_landing_page;
  }
  
  @Override
  protected String getContent() {
    // Null until the load succeeds, and also null if the payload was null.
    return (page == null) ? null : page.getHtmlContent();
  }

  /**
   * The value passed as url is stored under PARAM_PAGE_ID and later used as the content's unique
   * id.
   */
  public static Intent createIntent(Context context, String url) {
    Intent intent = new Intent(context, HtmlLandingPageActivity.class);
    intent.putExtra(PARAM_PAGE_ID, url);
    return intent;
  }
}
