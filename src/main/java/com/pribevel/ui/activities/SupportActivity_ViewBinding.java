/*
 * Binds SupportActivity's action text view and routes its taps to onAction through a debouncing
 * listener. unbind clears the field and removes the listener, and it may be called only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class SupportActivity_ViewBinding implements Unbinder {
  private SupportActivity target;

  private View actionView;

  public SupportActivity_ViewBinding(SupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SupportActivity_ViewBinding(final SupportActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    // The view is kept so unbind can remove its click listener.
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAction();
      }
    });
  }

  @Override
  public void unbind() {
    SupportActivity target = this.target;
    // target is nulled first, so a second unbind call throws here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.action = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
