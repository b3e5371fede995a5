/*
 * Connects EarnOnlyActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each view by id, stores it on the activity, and attaches a debouncing click
 * listener to the action view that calls onDone. unbind reverses this and may be called only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class EarnOnlyActivity_ViewBinding implements Unbinder {
  private EarnOnlyActivity target;

  private View view2131361840;

  public EarnOnlyActivity_ViewBinding(EarnOnlyActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public EarnOnlyActivity_ViewBinding(final EarnOnlyActivity target, View source) {
    this.target = target;

    View view;
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onDone'");
    target.action = view;
    // The action view is also kept here so unbind can remove its listener after the activity's
    // field is cleared.
    view2131361840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  public void unbind() {
    EarnOnlyActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.code = null;
    target.action = null;

    view2131361840.setOnClickListener(null);
    view2131361840 = null;
  }
}
