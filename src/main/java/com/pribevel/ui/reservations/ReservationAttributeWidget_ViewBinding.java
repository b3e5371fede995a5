/*
 * Binds the icon, value and label views of a ReservationAttributeWidget to its fields and nulls
 * them on unbind. Each lookup needs its id to be present and the view to be of the stated class,
 * or construction fails.
 */
package com.pribevel.ui.reservations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ReservationAttributeWidget_ViewBinding implements Unbinder {
  private ReservationAttributeWidget target;

  public ReservationAttributeWidget_ViewBinding(ReservationAttributeWidget target) {
    this(target, target);
  }

  public ReservationAttributeWidget_ViewBinding(ReservationAttributeWidget target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    ReservationAttributeWidget target = this.target;
    // The first unbind clears target, so any later call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.value = null;
    target.label = null;
  }
}
