/*
 * Binds HomeCarouselWidgetItem's image, headline and sub-headline fields to the views with
 * matching ids and clears them again on unbind. The constructor does every lookup at once, and
 * unbind may be called only once.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class HomeCarouselWidgetItem_ViewBinding implements Unbinder {
  private HomeCarouselWidgetItem target;

  @UiThread
  public HomeCarouselWidgetItem_ViewBinding(HomeCarouselWidgetItem target) {
    // With one argument, the item view itself is the root searched for its child views.
    this(target, target);
  }

  @UiThread
  public HomeCarouselWidgetItem_ViewBinding(HomeCarouselWidgetItem target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or the view has a
    // different type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.headline = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headline'", TextView.class);
    target.subHeadline = Utils.findRequiredViewAsType(source, R.id.subheadline, "field 'subHeadline'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCarouselWidgetItem target = this.target;
    // target is cleared on the first unbind, so a repeated call always throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the item's references to its child views.
    target.image = null;
    target.headline = null;
    target.subHeadline = null;
  }
}
