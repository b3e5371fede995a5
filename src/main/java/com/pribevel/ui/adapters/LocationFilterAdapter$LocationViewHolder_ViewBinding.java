/*
 * Gives a location row's holder its label view from the row, and clears that reference on unbind.
 */
package com.pribevel.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class LocationFilterAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private LocationFilterAdapter.LocationViewHolder target;

  public LocationFilterAdapter$LocationViewHolder_ViewBinding(LocationFilterAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationFilterAdapter.LocationViewHolder target = this.target;
    // The target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
