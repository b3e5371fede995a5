/*
 * Assigns a TourCarouselItem's image, title, head and body fields from its child views, and nulls
 * all four on unbind.
 */
package com.pribevel.ui.intro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class TourCarouselItem_ViewBinding implements Unbinder {
  private TourCarouselItem target;

  @UiThread
  public TourCarouselItem_ViewBinding(TourCarouselItem target) {
    // The one-argument form uses the item as its own source view.
    this(target, target);
  }

  @UiThread
  public TourCarouselItem_ViewBinding(TourCarouselItem target, View source) {
    this.target = target;

    // Each lookup fails with the field name if its id is missing or its view has the wrong type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
  }

  @Override
  public void unbind() {
    TourCarouselItem target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.head = null;
    target.body = null;
  }
}
