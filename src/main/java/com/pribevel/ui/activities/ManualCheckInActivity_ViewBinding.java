/*
 * Attaches a debounced click listener to the required action view that calls
 * ManualCheckInActivity.onDone, after BaseCheckInActivity_ViewBinding has bound its views on the
 * same root view. unbind clears this listener and then the base bindings; a second call throws
 * IllegalStateException because target is already null.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ManualCheckInActivity_ViewBinding extends BaseCheckInActivity_ViewBinding {
  private ManualCheckInActivity target;

  private View actionView;

  public ManualCheckInActivity_ViewBinding(ManualCheckInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManualCheckInActivity_ViewBinding(final ManualCheckInActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action, "method 'onDone'");
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    actionView.setOnClickListener(null);
    actionView = null;

    super.unbind();
  }
}
