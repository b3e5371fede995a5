/*
 * Lists promotions for a city, optionally filtered by a date, venue and category passed in the
 * fragment arguments, and opens a promotion's link when it is tapped. While visible, whether
 * resumed or unhidden, it subscribes to the TAO event manager, so a CityChangedEvent reloads the
 * list for the new city. Pausing or hiding unsubscribes. refresh requests promotions
 * asynchronously, posts the result to the fragment's handler, and then switches between the list
 * and a no-results view.
 */
package com.pribevel.ui.home.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.home.NavigationFragment;
import com.pribevel.ui.promo.PromotionsList;
import com.pribevel.ui.util.DeepLinkHandler;

import java.util.Date;
import java.util.List;

public class PromotionsFragment extends NavigationFragment {

  private static final String TAG = "PromotionsFragment";
  /**
   * The date stays in the arguments for every refresh, while the venue name and category are
   * removed after their first use.
   */
  public static final String PARAM_TARGET_DATE = "date";
  public static final String PARAM_VENUE_NAME = "venue_name";
  public static final String PARAM_PROMOTION_CATEGORY = "promotion_category";

  @BindView(R.id.info)
  protected View info;

  @BindView(R.id.promotions)
  protected PromotionsList list;

  @BindView(R.id.no_results)
  protected View noResults;

  public PromotionsFragment() {
    // Required empty public constructor
  }

  public static PromotionsFragment newInstance() {
    return new PromotionsFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The toolbar is set up before the layout is inflated, on every view creation.
    setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, R.string.promotions_title);

    View root = inflater.inflate(R.layout.fragment_promotions, container, false);
    ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    showNavigation(hidden);
    if(!hidden) {
      TAO.getInstance().getEventManager().subscribe(this);
      // Reloads with the selected city name, because a city change may have been missed while
      // hidden and unsubscribed.
      refresh(getSelectedCityName());
    } else TAO.getInstance().getEventManager().unsubscribe(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    showNavigation(false);
    refresh(getSelectedCityName());
    TAO.getInstance().getEventManager().subscribe(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    TAO.getInstance().getEventManager().unsubscribe(this);
  }

  @Subscribe
  public void onEvent(CityChangedEvent event) {
    Log.d(TAG, "city changed: " + event.getCity());
    refresh(event.getCity());
  }

  private void refresh(String city) {
    Date targetDate = null;
    Promotion.Category category = null;

    // The date is not removed, so later refreshes, including those from city changes, stay
    // filtered to it.
    if (getArguments() != null && getArguments().getSerializable(PARAM_TARGET_DATE) != null) {
      targetDate = (Date) getArguments().getSerializable(PARAM_TARGET_DATE);
    }

    String venueName = null;
    if (getArguments() != null && getArguments().getString(PARAM_VENUE_NAME) != null) {
      venueName = getArguments().getString(PARAM_VENUE_NAME);
      // Removing the venue limits the venue filter to the first refresh after the arguments were
      // set; later refreshes show all venues.
      getArguments().remove(PARAM_VENUE_NAME);
    }

    if (getArguments() != null && getArguments().getSerializable(PARAM_PROMOTION_CATEGORY) != null) {
      category = (Promotion.Category) getArguments().getSerializable(PARAM_PROMOTION_CATEGORY);
      // Removed for the same reason as the venue: the category filter applies to a single refresh
      // only.
      getArguments().remove(PARAM_PROMOTION_CATEGORY);
    }

    Log.d(TAG, String.format("refreshing for city: %s, target date: %s, venue: %s, category: %s", city, targetDate, venueName, category));

    TAO.getInstance().getPromotions(category, city, targetDate, venueName, -1, new Result.Observer<List<Promotion>>() {
      @Override
      public void onComplete(final Result<List<Promotion>> result) {

        // Failed results, and results arriving after the fragment is no longer active, are
        // dropped, and the views keep their previous state.
        if(!result.isSuccess() || !isActive()) return;

        // Views are updated in a runnable posted through getHandler, not directly inside the
        // callback.
        getHandler().post(new Runnable() {
          @Override
          public void run() {
            list.setData(result.getPayload());
            // The click observer is reinstalled on every successful refresh, replacing the earlier
            // one.
            list.setOnItemClickObserver(new Result.Observer<Promotion>() {
              @Override
              public void onComplete(Result<Promotion> result) {
                DeepLinkHandler handler = new DeepLinkHandler((BaseActivity) getActivity());
                // Promotion links are always passed to the handler with the external-target flag
                // set to true.
                handler.handle(result.getPayload().getPromotionLink(), true);
              }
            });

            // With results, the list and info are shown. With none, the list becomes INVISIBLE and
            // keeps its space, info becomes GONE, and noResults is shown.
            if(!Util.isEmpty(result.getPayload())) {
              list.setVisibility(View.VISIBLE);
              info.setVisibility(View.VISIBLE);
              noResults.setVisibility(View.INVISIBLE);
            } else {
              list.setVisibility(View.INVISIBLE);
              info.setVisibility(View.GONE);
              noResults.setVisibility(View.VISIBLE);
            }
          }
        });
      }
    });
  }
}
