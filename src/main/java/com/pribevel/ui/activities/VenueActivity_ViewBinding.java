/*
 * Binds a VenueActivity's main content view and its venue details bottom sheet from a source view,
 * and nulls both fields again on unbind.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.VenueDetailsWidget;

public class VenueActivity_ViewBinding implements Unbinder {
  private VenueActivity target;

  public VenueActivity_ViewBinding(VenueActivity target) {
    // Without an explicit source, views are looked up under the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VenueActivity_ViewBinding(VenueActivity target, View source) {
    this.target = target;

    target.mainContent = Utils.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", VenueDetailsWidget.class);
  }

  @Override
  public void unbind() {
    VenueActivity target = this.target;
    // A second unbind throws because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContent = null;
    target.bottomSheet = null;
  }
}
