/*
 * Loads a landing page by the id passed in the intent, shows its image in the toolbar and reacts
 * when that image is tapped. A LINK page opens its link. A CODE page first records its code in the
 * account's interests and shows the success image, after which taps open the link. The mode picks
 * which image render shows, and the busy flag blocks taps while a load or update is running.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.contentful.vault.Asset;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.LandingPage;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.landingpage.LandingPageToolbar;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a landing page and handles its link or code action.
 */
public class LandingPageActivity extends BaseActivity {
  public static final String PARAM_PAGE_ID = "page_id";

  private static final String TAG = "LandingPageActivity";

  @BindView(R.id.spinner)
  protected SpinnerWidget spinner;

  public enum Mode {
    LANDING,
    SUCCESS
  }

  private boolean isBusy = false;
  private Mode mode = Mode.LANDING;

  private LandingPage page;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isExecutable()) {
      return;
    }

    setContentView(R.layout.activity_landing_page);
    ButterKnife.bind(this);

    // Without a page id there is nothing to load, so the screen closes at once.
    if (!getIntent().hasExtra(PARAM_PAGE_ID)) {
      finish();
      return;
    }

    ((LandingPageToolbar)getToolbar()).setObserver(onImageTapObserver);

    // start preload
    setBusy(true);
    TAO.getInstance().getContentByUniqueId(LandingPage.class, getIntent().getStringExtra(PARAM_PAGE_ID), new Result.Observer<LandingPage>() {
      @Override
      public void onComplete(final Result<LandingPage> result) {
        // The result is posted to the handler before the spinner and toolbar are touched; a failed
        // load closes the screen.
        handler.post(new Runnable() {
          @Override
          public void run() {
            setBusy(false);
            if (!result.isSuccess()) {
              finish();
              return;
            }
            setPage(result.getPayload());
          }
        });
      }
    });
  }

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  private Result.Observer<Void> onImageTapObserver = new Result.Observer<Void>() {
    @Override
    public void onComplete(Result<Void> result) {
      onAction();
    }
  };

  private void onAction() {
    // Taps are ignored until the page has loaded and while a load or update is running.
    if (page == null || isBusy()) {
      return;
    }

    Log.d(TAG, String.format("landing action: %s", page.getLandingActionType()));
    switch (page.getLandingActionType()) {
      case CODE:
        // For a CODE page, the mode decides the action: once the code is recorded, taps follow the
        // link; before that, a tap records the code.
        switch (getMode()) {
          case SUCCESS:
            handleLinkAction(page);
            break;
          case LANDING:
            handleCodeAction(page);
            break;
        }
        break;
      case LINK:
        handleLinkAction(page);
        break;
    }
  }

  private boolean isBusy() {
    return isBusy;
  }

  private void setBusy(boolean busy) {
    isBusy = busy;
    if (isBusy) {
      spinner.displayDelayed();
    } else {
      spinner.hide();
    }
  }

  private Mode getMode() {
    return mode;
  }

  private void setMode(Mode mode) {
    this.mode = mode;
    render();
  }

  private void setPage(LandingPage page) {
    if (page == null) {
      return;
    }

    // The page id, or "-" when it is empty, is logged as an image landing view.
    AnalyticsLogger.logLandingView(getContext(),
        getClass(),
        AnalyticsLogger.LandingType.IMAGE,
        page != null && !TextUtils.isEmpty(page.getId()) ? page.getId() : "-");
    this.page = page;
    // A CODE page whose code is already among the account's landings opens straight in SUCCESS
    // mode, so the code is never sent again from a tap.
    if (LandingPage.LandingActionType.CODE.equals(page.getLandingActionType()) && page.getCode() != null &&
        TAO.getInstance().getAccount().getInterests().getLandings().contains(page.getCode())) {
      setMode(Mode.SUCCESS);
    } else {
      setMode(Mode.LANDING);
    }
  }

  private void render() {
    if (page == null) {
      return;
    }

    Asset asset = null;
    switch(mode) {
      case LANDING:
        asset = page.getLandingImage();
        break;
      case SUCCESS:
        asset = page.getSuccessImage();
        break;
    }

    // When the chosen image is missing, the toolbar keeps whatever image it already had.
    if (asset != null) {
      ((LandingPageToolbar)getToolbar()).setImageUrl(asset.url());
    }
  }

  private void handleLinkAction(LandingPage page) {
    if (TextUtils.isEmpty(page.getActionLink())) {
      return;
    }

    new DeepLinkHandler(LandingPageActivity.this).handle(page.getActionLink(), page.isActionLinkExternal());
  }

  private void handleCodeAction(LandingPage page) {
    if (!LandingPage.LandingActionType.CODE.equals(page.getLandingActionType()) || page.getCode() == null) {
      return;
    }

    // Codes outside the LANDINGS value range are dropped without any request.
    if (!Interests.InterestType.LANDINGS.getValueRange().contains(page.getCode())) {
      return;
    }

    AccountInfo info = TAO.getInstance().getAccount();
    // The current landings are copied and the new code appended. A fresh Interests is built from
    // the raw values, so the landings are the only part that differs in what is sent.
    List persistedLandings = new ArrayList<>(info.getInterests().getLandings());
    persistedLandings.add(page.getCode());

    Interests interests = new Interests(new ArrayList(info.getInterests().toRawValues()));
    interests.setLandings(persistedLandings);

    setBusy(true);
    TAO.getInstance().updateInterests(interests, new Result.Observer<AccountInfo>() {
      @Override
      public void onComplete(final Result<AccountInfo> result) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // If the screen is no longer active, the callback returns before clearing the busy
            // flag, so the spinner is left as it is.
            if (!isActive()) {
              return;
            }
            setBusy(false);
            if (!result.isSuccess()) {
              ErrorHandler.showError(getContext(), result);
              return;
            }

            // Switching to SUCCESS re-renders with the success image, and later taps follow the
            // link.
            setMode(Mode.SUCCESS);
          }
        });
      }
    });
  }

  /**
   * Puts the page id under the same extra key that onCreate reads.
   */
  public static Intent createIntent(Context context, String pageId) {
    Intent intent = new Intent(context, LandingPageActivity.class);
    intent.putExtra(PARAM_PAGE_ID, pageId);
    return intent;
  }
}
