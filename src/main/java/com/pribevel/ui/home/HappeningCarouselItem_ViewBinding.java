/*
 * Binds HappeningCarouselItem's title and location text views after the base item binding has run.
 * Both are required, so a layout missing either one fails while the binding is constructed.
 * unbind() clears them, throws if they are already cleared, and finishes with the base unbind().
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;

public class HappeningCarouselItem_ViewBinding extends CarouselItem_ViewBinding {
  private HappeningCarouselItem target;

  @UiThread
  public HappeningCarouselItem_ViewBinding(HappeningCarouselItem target) {
    this(target, target);
  }

  @UiThread
  public HappeningCarouselItem_ViewBinding(HappeningCarouselItem target, View source) {
    super(target, source);
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
  }

  @Override
  public void unbind() {
    HappeningCarouselItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.location = null;

    super.unbind();
  }
}
