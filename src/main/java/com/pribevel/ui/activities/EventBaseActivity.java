/*
 * Shows one event with a collapsible bottom sheet and up to three link buttons. setEvent stores
 * the event, keeps only the links that have a URL in order 1 to 3, and lists the bound buttons
 * sorted by tag. It must run before render or any button tap. render passes the event to the
 * toolbar, which must be an EventToolbar, and logs the view. It sets the sheet's peek height once
 * layout is measured, and styles, labels, shows or hides each button. A tap turns the button's tag
 * into an index into the link list.
 */
package com.pribevel.ui.activities;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pribevel.R;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.ui.events.EventToolbar;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.util.Website;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class EventBaseActivity extends BaseActivity {
  private static final String TAG = "EventBaseActivity";

  public static final String PARAM_ID = "id";
  public static final String PARAM_VENUE_ID = "venue_id";

  @BindView(R.id.button_1) protected Button button1;
  @BindView(R.id.button_2) protected Button button2;
  @BindView(R.id.button_3) protected Button button3;

  private List<Button> buttons;

  @BindView(R.id.main_content) protected View mainContent;

  protected BottomSheetBehavior bottomSheetBehavior;

  @Override
  protected void onResume() {
    super.onResume();
    ((EventToolbar)getToolbar()).resume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    ((EventToolbar)getToolbar()).pause();
  }

  @Override
  public void onBackPressed() {
    // Back first collapses an expanded or half-expanded sheet. Only when there is no sheet, or it
    // is in another state, does the screen close with the slide-out animation.
    if (bottomSheetBehavior != null && (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED))
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    else {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
  }

  @OnClick({ R.id.button_1, R.id.button_2, R.id.button_3 })
  protected void onButtonClick(View control) {
    int index = getButtonIndex(control);
    // A tap with no matching link is ignored. For example, tag "3" with two links gives index 2,
    // and 2 >= 2. A tag that fails to parse gives -1.
    if (index < 0 || index >= websites.size())
      return;

    // The deep link handler gets the first chance at the URL; when it returns true, the URL is not
    // opened.
    if (new DeepLinkHandler(this).handle(websites.get(index).getUrl(), websites.get(index).isUrlExternalTarget()))
      return;

    // fall back
    UrlHelper.openUrl(getContext(), websites.get(index).getUrl());
  }

  protected int getButtonIndex(View control) {
    try {
      // Tags hold 1-based numbers as text, so "2" becomes index 1. A null tag becomes the text
      // "null", fails to parse, is logged, and gives -1.
      return Integer.parseInt(String.valueOf(control.getTag())) - 1;
    }
    catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
      return -1;
    }
  }

  protected List<Website> websites;
  protected Event event;

  @Override
  protected boolean isFullScreen() {
    return true;
  }

  protected void render() {
    ((EventToolbar)getToolbar()).setEvent(event);
    AnalyticsLogger.logEventView(getContext(), getClass(), event);

    // Waits for the first pre-draw, when sizes are measured, and removes itself first so the peek
    // height is set only once.
    getToolbar().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        getToolbar().getViewTreeObserver().removeOnPreDrawListener(this);

        // Example: content 1800 px and toolbar 600 px give 1800 - 600 + 20 = 1220; with a 300 px
        // dimension, 1220 is used. The dimension is the floor.
        int pickHeight = mainContent.getMeasuredHeight() - getToolbar().getMeasuredHeight() + 20;
        int predefinedPeekHeight = getContext().getResources().getDimensionPixelSize(R.dimen.event_bottom_sheet_peek_height);
        pickHeight = Math.max(predefinedPeekHeight, pickHeight);

        Log.d(TAG, String.format("toolbar: %dx%d, ratio: %.2f, predefined pick height: %d, calculated pick height: %d, chosen pick height: %d",
            getToolbar().getMeasuredWidth(), getToolbar().getMeasuredHeight(), getToolbar().getMeasuredWidth() * 1f / getToolbar().getMeasuredHeight(),
            predefinedPeekHeight, mainContent.getMeasuredHeight() - getToolbar().getMeasuredHeight() + 20, pickHeight));
        // bottomSheetBehavior must be assigned by the time this listener runs.
        bottomSheetBehavior.setPeekHeight(pickHeight);

        // Returning true lets this frame draw.
        return true;
      }
    });

    for (int i = 0; i < buttons.size(); i++) {
      Button button = buttons.get(i);
      // The button at sorted position 1 (the second) gets the branded style, and all others the
      // general style.
      UiHelper.applyStyle(i == 1 ? UiHelper.ButtonStyle.BRANDED : UiHelper.ButtonStyle.GENERAL, button);

      // Button i shows link i. If link 1 had no URL, the button tagged "1" shows link 2, and its
      // tap gives index 0, which also resolves to link 2. An empty title keeps the button's
      // existing text.
      if (i < websites.size()) {
        button.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(websites.get(i).getTitle()))
          button.setText(websites.get(i).getTitle());
      }
      else
        button.setVisibility(View.GONE);
    }
  }

  protected void setEvent(Event event) {
    this.event = event;

    // Links with an empty URL are dropped and the rest are sorted by their order 1 to 3, so the
    // list holds zero to three entries.
    websites = Arrays.asList(
        new Website(1, event.getCta1Title(), event.getCta1Link(), event.isCta1LinkTargetExternal()),
        new Website(2, event.getCta2Title(), event.getCta2Link(), event.isCta2LinkTargetExternal()),
        new Website(3, event.getCta3Title(), event.getCta3Link(), event.isCta3LinkTargetExternal())).stream()
        .filter(link -> !TextUtils.isEmpty(link.getUrl())).sorted(Comparator.comparingInt(Website::getOrder)).collect(Collectors.toList());

    // Null buttons are skipped, and tags are compared as text so that position matches the tag
    // order used in onButtonClick.
    buttons = Arrays.asList(button1, button2, button3).stream().filter(button -> button != null).sorted(Comparator.comparing(button -> String.valueOf(button.getTag()))).collect(Collectors.toList());
  }
}
