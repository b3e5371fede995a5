/*
 * Extends the text viewer binding with a spinner. The constructor binds the base views, then finds
 * the required spinner. unbind clears the spinner before the base bindings and throws if it is
 * called twice.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class HtmlLandingPageActivity_ViewBinding extends TextViewerActivity_ViewBinding {

  private HtmlLandingPageActivity target;

  public HtmlLandingPageActivity_ViewBinding(HtmlLandingPageActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public HtmlLandingPageActivity_ViewBinding(HtmlLandingPageActivity target, View view) {
    super(target, view);

    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(view, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    HtmlLandingPageActivity target = this.target;
    // The first call nulls target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;

    super.unbind();
  }
}
