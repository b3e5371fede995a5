/*
 * Binds HappeningsSection's carousel field to the R.id.carousel view and clears it again on
 * unbind. The parent binding's constructor runs first, so the base section's views are bound
 * before the carousel, and unbind clears the carousel before handing over to the parent.
 */
package com.pribevel.ui.home;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;

public class HappeningsSection_ViewBinding extends ExpandableCarouselSection_ViewBinding {
  private HappeningsSection target;

  @UiThread
  public HappeningsSection_ViewBinding(HappeningsSection target) {
    // With one argument, the section itself is the root searched for child views.
    this(target, target);
  }

  @UiThread
  public HappeningsSection_ViewBinding(HappeningsSection target, View source) {
    super(target, source);

    this.target = target;

    // Fails with a message naming the field if the view is missing or is not a HappeningsCarousel.
    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", HappeningsCarousel.class);
  }

  @Override
  public void unbind() {
    HappeningsSection target = this.target;
    // target is nulled on the first unbind, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;

    super.unbind();
  }
}
