/*
 * Assigns an IntroCarouselItem's title and content fields from its child TextViews, and nulls them
 * again on unbind.
 */
package com.pribevel.ui.intro;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class IntroCarouselItem_ViewBinding implements Unbinder {
  private IntroCarouselItem target;

  @UiThread
  public IntroCarouselItem_ViewBinding(IntroCarouselItem target) {
    // The one-argument form searches the item's own children.
    this(target, target);
  }

  @UiThread
  public IntroCarouselItem_ViewBinding(IntroCarouselItem target, View source) {
    this.target = target;

    // Fails if the id is absent or not a TextView, and the message names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    IntroCarouselItem target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
  }
}
