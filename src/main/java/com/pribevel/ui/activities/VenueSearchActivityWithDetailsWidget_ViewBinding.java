/*
 * Binds the details bottom sheet of a VenueSearchActivityWithDetailsWidget on top of the base
 * search activity's bindings, and on unbind clears it before the base binding clears its own
 * fields.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.VenueDetailsWidget;

public class VenueSearchActivityWithDetailsWidget_ViewBinding extends VenueSearchBaseActivity_ViewBinding {
  private VenueSearchActivityWithDetailsWidget target;

  public VenueSearchActivityWithDetailsWidget_ViewBinding(VenueSearchActivityWithDetailsWidget target) {
    this(target, target.getWindow().getDecorView());
  }

  public VenueSearchActivityWithDetailsWidget_ViewBinding(VenueSearchActivityWithDetailsWidget target,
      View source) {
    // The base bindings are made first, on the same source view.
    super(target, source);

    this.target = target;

    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", VenueDetailsWidget.class);
  }

  @Override
  public void unbind() {
    VenueSearchActivityWithDetailsWidget target = this.target;
    // A repeated unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheet = null;

    // The base fields are released only after this class's own field has been cleared.
    super.unbind();
  }
}
