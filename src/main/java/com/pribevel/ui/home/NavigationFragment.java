/*
 * Fragment that records a toolbar type, caption and subtitle and reapplies them to its
 * BaseActivity host when the activity is created, when the fragment resumes and when it is shown
 * again. It shows a back button except on the navigator's tab-root fragment. When the host is a
 * HomeActivity, it forwards navigation visibility, city and toolbar-mode requests to it. It tracks
 * whether it sits between onResume and onPause, opens detail activities with a slide transition,
 * and posts extend/shrink events to the TAO bus only when that state changes. navigator must be
 * set before any toolbar setup runs while hosted by a BaseActivity, because setupActionBar
 * dereferences it.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.events.CheckInRequestEvent;
import com.pribevel.sdk.events.FabExtendShrinkEvent;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.activities.DeliveryActivity;
import com.pribevel.ui.activities.EventActivity;
import com.pribevel.ui.activities.HappeningActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.VenueActivity;

import java.util.Date;

public class NavigationFragment extends Fragment {

  /**
   * A scroll offset below 50 means extend. For example, dy 20 extends and dy 50 shrinks.
   */
  protected static final int FAB_EXPANSION_THRESHOLD = 50;

  protected String caption;
  protected String subtitle;

  protected Navigator navigator;
  private BaseActivity.ToolbarType toolbarType = BaseActivity.ToolbarType.TEXT_ONLY;

  /**
   * new Handler() binds to the looper of the thread that constructs the fragment.
   */
  private Handler handler = new Handler();
  /**
   * True only between onResume and onPause. isActive exposes it.
   */
  private boolean active = false;

  /**
   * The last event posted, used to suppress repeats. It is null until the first post, so the first
   * event always goes out.
   */
  protected FabExtendShrinkEvent lastFabExtendShrinkEvent;

  public Navigator getNavigator() {
    return navigator;
  }

  public void setNavigator(Navigator navigator) {
    Log.v(getClass().getSimpleName(), String.format("setNavigator(%s)", navigator));

    this.navigator = navigator;
  }

  protected void setupToolbar(BaseActivity.ToolbarType toolbarType, int captionRes) {
    setupToolbar(toolbarType, captionRes, -1);
  }

  /**
   * A resource id of zero or less means no text. The two-argument overload passes -1 so that the
   * subtitle stays null.
   */
  protected void setupToolbar(BaseActivity.ToolbarType toolbarType, int captionRes, int subtitleRes) {
    String caption = captionRes > 0 ? getString(captionRes) : null;
    String subtitle = subtitleRes > 0 ? getString(subtitleRes) : null;
    setupToolbar(toolbarType, caption, subtitle);
  }

  /**
   * The values are stored so that later lifecycle callbacks can reapply them, and they are also
   * applied right away.
   */
  protected void setupToolbar(BaseActivity.ToolbarType toolbarType, String caption, String subtitle) {
    this.toolbarType = toolbarType;
    this.caption = caption;
    this.subtitle = subtitle;
    setupActionBar();
  }

  protected void setupToolbar(BaseActivity.ToolbarType toolbarType) {
    setupToolbar(toolbarType, null, null);
  }

  /**
   * A title set this way always uses TEXT_ONLY and clears the subtitle.
   */
  protected void setTitle(int titleRes) {
    setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, titleRes);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.v(getClass().getSimpleName(), "onCreate");

    // Without this call, onPrepareOptionsMenu is not called for this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Log.v(getClass().getSimpleName(), "onActivityCreated");

    setupActionBar();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    Log.v(getClass().getSimpleName(), "onAttach");
  }

  @Override
  public void onStart() {
    super.onStart();

    Log.v(getClass().getSimpleName(), "onStart");
  }

  @Override
  public void onResume() {
    super.onResume();

    Log.v(getClass().getSimpleName(), "onResume");

    // The toolbar belongs to the activity, so each fragment reapplies its own settings and resets
    // the mode to NORMAL when it resumes.
    setupActionBar();
    setToolbarMode(HomeToolbar.Mode.NORMAL);

    active = true;
  }

  @Override
  public void onPause() {
    super.onPause();

    Log.v(getClass().getSimpleName(), "onPause");

    active = false;
  }

  @Override
  public void onStop() {
    super.onStop();

    Log.v(getClass().getSimpleName(), "onStop");
  }

  @Override
  public void onDetach() {
    super.onDetach();

    Log.v(getClass().getSimpleName(), "onDetach");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    Log.v(getClass().getSimpleName(), "onDestroy");
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    Log.v(getClass().getSimpleName(), String.format("onHiddenChanged(%s)", hidden));

    // Hiding and showing a fragment does not trigger onResume, so becoming visible repeats the
    // resume setup and also shows the navigation.
    if(!hidden) {
      setupActionBar();
      setToolbarMode(HomeToolbar.Mode.NORMAL);
      showNavigation(true);
    }
  }

  /**
   * In any BaseActivity other than the navigator's containing activity, the back button is always
   * shown. Inside that activity, only the opened fragment applies its settings, and the button is
   * hidden when its tag equals the tab root tag; for example, a tag equal to the root tag gives
   * ShowUpButton.NONE.
   */
  protected void setupActionBar() {
    if(getActivity() instanceof BaseActivity) {
      boolean showBack = true;
      if(getActivity().getClass().equals(navigator.getContainingActivityClass())) {
        // Only the fragment currently opened by the navigator configures the toolbar
        if (!getTag().equals(navigator.getOpenedFragmentTag())) {
          return;
        }
        showBack = !getTag().equals(navigator.getTabRootFragmentTag());

        Log.d(getTag(), String.format("show back: %s, current tag: %s, root tag: %s", showBack, getTag(), navigator.getTabRootFragmentTag()));
      }

      ((BaseActivity) getActivity()).setupToolbar(toolbarType, caption, subtitle, showBack ? BaseActivity.ShowUpButton.BACK : BaseActivity.ShowUpButton.NONE);
    }
  }

  /**
   * Follows a hack for changing the menu item color.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Every action view that is a TextView is recolored to text_themed_action_bar, and other items
    // are left as they are.
    for (int i = 0; i < menu.size(); i++){
      MenuItem item = menu.getItem(i);
      View actionView = item.getActionView();
      if (actionView instanceof TextView){
        TextView textView = (TextView)actionView;
        textView.setTextColor(getContext().getResources().getColor(R.color.text_themed_action_bar));
      }
    }
  }

  protected Handler getHandler() {
    return handler;
  }

  protected boolean isActive() {
    return active;
  }

  protected void showNavigation(boolean show) {
    // Does nothing unless the host is a HomeActivity. The same holds for setSelectedCityName and
    // setToolbarMode.
    if(getActivity() instanceof HomeActivity) {
      ((HomeActivity)getActivity()).showNavigation(show);
    }
  }

  protected boolean isRewardsProgramAvailable() {
    return TAO.getInstance().isRewardsProgramAvailable(TAO.getInstance().getSelectedCity());
  }

  protected City getSelectedCity() {
    return TAO.getInstance().getSelectedCity();
  }

  protected String getSelectedCityName() {
    City city = getSelectedCity();
    return (city != null) ? (city.getName()) : null;
  }

  protected void setSelectedCityName(String cityName) {
    if(getActivity() instanceof HomeActivity) {
      ((HomeActivity)getActivity()).setSelectedCity(cityName);
    }
  }

  protected void setToolbarMode(HomeToolbar.Mode mode) {
    if(getActivity() instanceof HomeActivity) {
      ((HomeActivity)getActivity()).setToolbarMode(mode);
      // The status bar is reset to colorPrimary on each mode change.
      setSystemStatusBarColor(getContext().getColor(R.color.colorPrimary));
    }
  }

  /**
   * Casts without a check, so it must be called only while hosted by a HomeActivity.
   * setToolbarMode checks the host before calling it.
   */
  protected void setSystemStatusBarColor(int color) {
    ((HomeActivity)getActivity()).setSystemStatusBarColor(color);
  }

  protected void showEvent(Event event, Date targetDate) {
    Intent intent = new Intent(getContext(), EventActivity.class);
    intent.putExtra("id", event.getId());
    intent.putExtra("venue_id", event.getVenueId());
    // target_date is added only when given, so the receiving activity has to cope with its
    // absence.
    if (targetDate != null) {
      intent.putExtra("target_date", targetDate);
    }
    startActivity(intent);
    // The transition applies to the activity just started, so this call must follow startActivity.
    // showDelivery, showHappening and showVenue follow the same order.
    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  protected void showDelivery(Event event) {
    Intent intent = new Intent(getContext(), DeliveryActivity.class);
    intent.putExtra("id", event.getId());
    intent.putExtra("venue_id", event.getVenueId());
    startActivity(intent);
    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  protected void showHappening(Event event) {
    Intent intent = new Intent(getContext(), HappeningActivity.class);
    intent.putExtra("id", event.getId());
    intent.putExtra("venue_id", event.getVenueId());
    startActivity(intent);
    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  protected void showVenue(Venue venue) {
    Intent intent = new Intent(getContext(), VenueActivity.class);
    intent.putExtra("id", venue.getId());
    startActivity(intent);
    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  protected void checkIn() {
    TAO.getInstance().post(new CheckInRequestEvent());
  }

  /**
   * Opens IntroActivity with an intent that reopens HomeActivity on the given tab, then finishes
   * the current activity.
   */
  protected void handleGuestMode(HomeActivity.Tabs tab) {
    Intent startIntent = new Intent(getContext(), HomeActivity.class);
    startIntent.putExtra("tab", tab);

    Intent intent = new Intent(getContext(), IntroActivity.class);
    intent.putExtra("callback_intent", startIntent);
    startActivity(intent);

    getActivity().finish();
  }

  protected FabExtendShrinkEvent computeFabExtendShrinkEvent(int dy) {
    return new FabExtendShrinkEvent(dy < FAB_EXPANSION_THRESHOLD);
  }

  protected void postFabExtendShrinkEvent(int dy) {
    FabExtendShrinkEvent evt = computeFabExtendShrinkEvent(dy);
    // Posts only when the extend state changes. For example, dy 10 then dy 30 both mean extend, so
    // only the first is posted; a following dy 80 posts a shrink.
    if ((lastFabExtendShrinkEvent != null) && (lastFabExtendShrinkEvent.isExtend() == evt.isExtend())) {
      return;
    }
    TAO.getInstance().post(evt);
    lastFabExtendShrinkEvent = evt;
  }
}
