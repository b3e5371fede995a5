/*
 * Looks up the container, two icons and three text views of a ReservationFilterWidget, assigns
 * them to its fields, and nulls them all on unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ReservationFilterWidget_ViewBinding implements Unbinder {
  private ReservationFilterWidget target;

  public ReservationFilterWidget_ViewBinding(ReservationFilterWidget target) {
    this(target, target);
  }

  public ReservationFilterWidget_ViewBinding(ReservationFilterWidget target, View source) {
    this.target = target;

    // The container field is a plain View, so this lookup does no type check, unlike the other
    // fields.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.partySizeIcon = Utils.findRequiredViewAsType(source, R.id.party_size_icon, "field 'partySizeIcon'", ImageView.class);
    target.partySizeLabel = Utils.findRequiredViewAsType(source, R.id.party_size_label, "field 'partySizeLabel'", TextView.class);
    target.separator = Utils.findRequiredViewAsType(source, R.id.separator, "field 'separator'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'dateTime'", TextView.class);
    target.chevron = Utils.findRequiredViewAsType(source, R.id.chevron, "field 'chevron'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReservationFilterWidget target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.partySizeIcon = null;
    target.partySizeLabel = null;
    target.separator = null;
    target.dateTime = null;
    target.chevron = null;
  }
}
