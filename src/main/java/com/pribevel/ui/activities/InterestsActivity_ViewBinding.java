/*
 * Connects InterestsActivity's fields to views found under a root view and routes the save view's
 * click to its save method. unbind clears those references and the click listener. Every lookup is
 * required, so a layout missing any of these ids fails while the binding is built, not later.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.account.FavoriteCitiesList;
import com.pribevel.ui.account.PreferredVenueTypeSelector;
import com.pribevel.ui.widgets.SpinnerWidget;

public class InterestsActivity_ViewBinding implements Unbinder {
  private InterestsActivity target;

  private View view7f0a030d;

  /**
   * With no root given, the activity window's decor view is searched, so the content view must
   * already be set when this runs.
   */
  public InterestsActivity_ViewBinding(InterestsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InterestsActivity_ViewBinding(final InterestsActivity target, View source) {
    this.target = target;

    View view;
    target.preferredVenueTypeSelector = Utils.findRequiredViewAsType(source, R.id.venue_type_selector, "field 'preferredVenueTypeSelector'", PreferredVenueTypeSelector.class);
    target.favoriteCitiesList = Utils.findRequiredViewAsType(source, R.id.cities, "field 'favoriteCitiesList'", FavoriteCitiesList.class);
    // The save view is stored on the activity and also kept in view7f0a030d, so unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'save'");
    target.save = view;
    view7f0a030d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    target.info = Utils.findRequiredView(source, R.id.info, "field 'info'");
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    InterestsActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preferredVenueTypeSelector = null;
    target.favoriteCitiesList = null;
    target.save = null;
    target.info = null;
    target.spinner = null;

    view7f0a030d.setOnClickListener(null);
    view7f0a030d = null;
  }
}
