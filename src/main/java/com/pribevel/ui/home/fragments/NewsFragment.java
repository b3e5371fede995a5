/*
 * Shows a news widget for the selected city and turns taps on its items into deep-link navigation.
 * onCreateView binds the widget and installs the click observer. Each time the fragment becomes
 * visible, through onResume or by being unhidden, render reloads the widget for the current city
 * name and logs a news-view analytics event.
 */
package com.pribevel.ui.home.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.News;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.home.NavigationFragment;
import com.pribevel.ui.home.NewsWidget;
import com.pribevel.ui.util.DeepLinkHandler;

public class NewsFragment extends NavigationFragment {

  private static final String TAG = "NewsFragment";

  @BindView(R.id.news)
  protected NewsWidget news;

  public static NewsFragment newInstance() {
    return new NewsFragment();
  }

  public NewsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_news, container, false);
    // After this call the news field is set from the inflated layout, and the observer setup below
    // depends on that.
    ButterKnife.bind(this, root);

    news.setOnItemClickObserver(new Result.Observer<News>() {
      @Override
      public void onComplete(Result<News> result) {

        // Items whose call-to-action link is null or empty are ignored, so tapping them does
        // nothing.
        if (TextUtils.isEmpty(result.getPayload().getCtaLink()))
          return;

        // The cast assumes the host is a HomeActivity; any other host throws ClassCastException
        // here.
        DeepLinkHandler handler = new DeepLinkHandler((HomeActivity) getActivity());
        handler.handle(result.getPayload().getCtaLink(), result.getPayload().isCtaLinkTargetExternal());
      }
    });

    return root;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Only becoming visible triggers a reload; hiding does nothing.
    if(!hidden) render();
  }

  @Override
  public void onResume() {
    super.onResume();
    render();
  }

  /**
   * The widget is refreshed by city name, while the analytics event gets the value from
   * getSelectedCity.
   */
  private void render() {
    news.refresh(getSelectedCityName());
    AnalyticsLogger.logNewsView(getContext(), getClass(), getSelectedCity());
  }
}
