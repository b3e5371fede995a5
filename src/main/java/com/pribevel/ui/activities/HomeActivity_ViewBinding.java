/*
 * Wires a HomeActivity to its layout. The constructor finds the startup popup, the bottom
 * navigation and two extended floating action buttons by id and stores them on the activity. Each
 * button also forwards taps to its matching handler on the activity. unbind clears the fields,
 * detaches the listeners and can run only once.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.pribevel.R;
import com.pribevel.ui.widgets.StartupPopupWidget;

public class HomeActivity_ViewBinding implements Unbinder {

  private HomeActivity target;

  /**
   * The views carrying click listeners are retained here so unbind can detach them later.
   */
  private View checkInFabView;

  private View ticketsFabView;

  public HomeActivity_ViewBinding(HomeActivity activity) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View view) {
    this.target = target;

    target.startupPopupWidget = Utils.findRequiredViewAsType(view, R.id.startup_popup, "field 'startupPopupWidget'", StartupPopupWidget.class);
    target.navigation = Utils.findRequiredViewAsType(view, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    // The same view is both a field and a click target. castView checks that it is an
    // ExtendedFloatingActionButton and throws IllegalStateException if it is not.
    View checkInFab = Utils.findRequiredView(view, R.id.check_in_fab, "field 'checkInFab' and method 'onCheckInFabTap'");
    target.checkInFab = Utils.castView(checkInFab, R.id.check_in_fab, "field 'checkInFab'", ExtendedFloatingActionButton.class);
    checkInFabView = checkInFab;
    // The debouncing listener ignores a repeat tap that arrives before the previous click has
    // finished dispatching.
    checkInFab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckInFabTap();
      }
    });
    View ticketsFab = Utils.findRequiredView(view, R.id.tickets_fab, "field 'ticketsFab' and method 'onTicketsFabTap'");
    target.ticketsFab = Utils.castView(ticketsFab, R.id.tickets_fab, "field 'ticketsFab'", ExtendedFloatingActionButton.class);
    ticketsFabView = ticketsFab;
    ticketsFab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTicketsFabTap();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // The first call nulls target, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startupPopupWidget = null;
    target.navigation = null;
    target.checkInFab = null;
    target.ticketsFab = null;

    // Listeners are removed so the buttons no longer call into the activity after unbinding.
    checkInFabView.setOnClickListener(null);
    checkInFabView = null;
    ticketsFabView.setOnClickListener(null);
    ticketsFabView = null;
  }
}
