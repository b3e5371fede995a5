/*
 * Fills CarouselItem's image, imageContainer and container fields from a view tree, and unbind()
 * clears them again. The one-argument constructor searches the item itself. Because unbind() nulls
 * target first, a second unbind() on the same binding throws.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

/**
 * Binds the views shared by the item layouts. Each is optional: layouts without it leave the field
 * null.
 */
public class CarouselItem_ViewBinding implements Unbinder {
  private CarouselItem target;

  @UiThread
  public CarouselItem_ViewBinding(CarouselItem target) {
    this(target, target);
  }

  @UiThread
  public CarouselItem_ViewBinding(CarouselItem target, View source) {
    this.target = target;

    // Each lookup returns null when the layout lacks that id. The description string names the
    // field in the error raised when the view found has another type.
    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.imageContainer = Utils.findOptionalViewAsType(source, R.id.image_container, "field 'imageContainer'", View.class);
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", View.class);
  }

  @Override
  public void unbind() {
    CarouselItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.imageContainer = null;
    target.container = null;
  }
}
