/*
 * Binds GuestSection's background image. The guest_section layout must contain it as an ImageView,
 * or the lookup throws. The single-argument constructor searches the section itself, and unbind()
 * clears the field and throws IllegalStateException on a second call.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class GuestSection_ViewBinding implements Unbinder {
  private GuestSection target;

  @UiThread
  public GuestSection_ViewBinding(GuestSection target) {
    this(target, target);
  }

  @UiThread
  public GuestSection_ViewBinding(GuestSection target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GuestSection target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
  }
}
