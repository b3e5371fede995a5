/*
 * Attaches MapWidget's mapView field to the MapView with id map, failing if that view is missing,
 * and detaches it on unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.pribevel.R;

public class MapWidget_ViewBinding implements Unbinder {
  private MapWidget target;

  public MapWidget_ViewBinding(MapWidget target) {
    this(target, target);
  }

  public MapWidget_ViewBinding(MapWidget target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
  }

  @Override
  public void unbind() {
    MapWidget target = this.target;
    // A second unbind call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
