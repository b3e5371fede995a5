/*
 * Binds the StartupPopupWidget's banner image view from a source view; unbind sets it back to null
 * and can run only once.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class StartupPopupWidget_ViewBinding implements Unbinder {
  private StartupPopupWidget target;

  public StartupPopupWidget_ViewBinding(StartupPopupWidget target) {
    this(target, target);
  }

  public StartupPopupWidget_ViewBinding(StartupPopupWidget target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
  }

  @Override
  public void unbind() {
    StartupPopupWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.banner = null;
  }
}
