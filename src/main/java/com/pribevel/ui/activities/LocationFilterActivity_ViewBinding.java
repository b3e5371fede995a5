/*
 * Connects LocationFilterActivity to its layout: the constructor looks up the required cities list
 * and current-location view in the given root view and sends debounced clicks on that view to
 * onCurrentLocation. unbind clears the field and the listener and may run only once; a second call
 * throws IllegalStateException.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.CityFilterList;

public class LocationFilterActivity_ViewBinding implements Unbinder {
  private LocationFilterActivity target;

  private View currentLocationView;

  public LocationFilterActivity_ViewBinding(LocationFilterActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LocationFilterActivity_ViewBinding(final LocationFilterActivity target, View source) {
    this.target = target;

    View view;
    target.cities = Utils.findRequiredViewAsType(source, R.id.cities, "field 'cities'", CityFilterList.class);
    view = Utils.findRequiredView(source, R.id.current_location, "method 'onCurrentLocation'");
    currentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrentLocation();
      }
    });
  }

  @Override
  public void unbind() {
    LocationFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cities = null;

    currentLocationView.setOnClickListener(null);
    currentLocationView = null;
  }
}
