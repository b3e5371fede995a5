/*
 * Adds the venue item's title text view to the carousel item bindings. The base bindings run first
 * in the constructor, while unbind nulls title before calling super.unbind; once target is
 * cleared, a second unbind throws.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;

public class VenueCarouselItem_ViewBinding extends CarouselItem_ViewBinding {
  private VenueCarouselItem target;

  public VenueCarouselItem_ViewBinding(VenueCarouselItem target) {
    this(target, target);
  }

  public VenueCarouselItem_ViewBinding(VenueCarouselItem target, View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    VenueCarouselItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    super.unbind();
  }
}
