/*
 * Binds SplashActivity's logo, status text and spinner from the given root view and clears them in
 * unbind. unbind works once; a second call throws because target is cleared first.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Searches the window's decor view, so the activity's layout must be set before this runs.
   */
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.logo = Utils.findRequiredView(source, R.id.logo, "field 'logo'");
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.status = null;
    target.spinner = null;
  }
}
