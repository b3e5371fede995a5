/*
 * Adds the venues carousel field to the expandable-section bindings, looked up by id carousel and
 * checked as a VenuesCarousel. The base bindings are set first, and unbind clears this field
 * before calling the superclass's unbind.
 */
package com.pribevel.ui.home;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;

public class VenuesSection_ViewBinding extends ExpandableCarouselSection_ViewBinding {
  private VenuesSection target;

  public VenuesSection_ViewBinding(VenuesSection target) {
    this(target, target);
  }

  public VenuesSection_ViewBinding(VenuesSection target, View source) {
    super(target, source);

    this.target = target;

    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", VenuesCarousel.class);
  }

  @Override
  public void unbind() {
    VenuesSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;

    super.unbind();
  }
}
