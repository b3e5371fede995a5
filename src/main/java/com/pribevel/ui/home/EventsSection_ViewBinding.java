/*
 * Binds EventsSection's carousel. The base binding first fills the title, the view-all link and
 * the no-results text, then the carousel is looked up as a required EventsCarousel. unbind()
 * clears the carousel field, fails if called twice, and then lets the base class clear its fields.
 */
package com.pribevel.ui.home;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;

public class EventsSection_ViewBinding extends ExpandableCarouselSection_ViewBinding {
  private EventsSection target;

  @UiThread
  public EventsSection_ViewBinding(EventsSection target) {
    this(target, target);
  }

  @UiThread
  public EventsSection_ViewBinding(EventsSection target, View source) {
    super(target, source);
    this.target = target;

    target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", EventsCarousel.class);
  }

  @Override
  public void unbind() {
    EventsSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carousel = null;

    super.unbind();
  }
}
