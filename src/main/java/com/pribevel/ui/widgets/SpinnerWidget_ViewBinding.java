/*
 * Binds the SpinnerWidget's rotating image view from a source view into its image field; unbind
 * clears it and throws if called a second time.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class SpinnerWidget_ViewBinding implements Unbinder {
  private SpinnerWidget target;

  public SpinnerWidget_ViewBinding(SpinnerWidget target) {
    // Searches the widget's own child views.
    this(target, target);
  }

  public SpinnerWidget_ViewBinding(SpinnerWidget target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    SpinnerWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
