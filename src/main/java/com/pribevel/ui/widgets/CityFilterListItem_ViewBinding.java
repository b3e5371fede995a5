/*
 * Binds the label text view of a CityFilterListItem on top of the bindings that
 * CarouselItem_ViewBinding sets up, and clears that field again on unbind before handing over to
 * the parent's unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class CityFilterListItem_ViewBinding extends CarouselItem_ViewBinding {
  private CityFilterListItem target;

  public CityFilterListItem_ViewBinding(CityFilterListItem target) {
    // The item itself is the view searched, so a view with the label id must exist inside it or
    // binding fails.
    this(target, target);
  }

  public CityFilterListItem_ViewBinding(CityFilterListItem target, View source) {
    super(target, source);

    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    CityFilterListItem target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice; the parent's
    // bindings are released last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;

    super.unbind();
  }
}
