/*
 * Stores the map_view view of source in StaticMapWidget's map field and clears it on unbind.
 * Because target is cleared before the field, a second unbind throws IllegalStateException.
 */
package com.pribevel.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.pribevel.R;

public class StaticMapWidget_ViewBinding implements Unbinder {
  private StaticMapWidget target;

  public StaticMapWidget_ViewBinding(StaticMapWidget target) {
    this(target, target);
  }

  public StaticMapWidget_ViewBinding(StaticMapWidget target, View source) {
    this.target = target;

    target.map = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'map'", MapView.class);
  }

  @Override
  public void unbind() {
    StaticMapWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;
  }
}
