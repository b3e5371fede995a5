/*
 * Binds LandingPageActivity's spinner field to the required spinner view under the given root, or
 * under the window's decor view by default. unbind clears the field and throws if called a second
 * time.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class LandingPageActivity_ViewBinding implements Unbinder {
  private LandingPageActivity target;

  public LandingPageActivity_ViewBinding(LandingPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LandingPageActivity_ViewBinding(LandingPageActivity target, View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    LandingPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
  }
}
