/*
 * Sets debounced click listeners on MobilePayActivity's up and done views, both required in the
 * layout, calling onUpButton and onDoneButton. This happens after TextViewerActivity_ViewBinding
 * has bound its views on the same root view. unbind detaches both listeners and then releases the
 * base bindings; calling it again throws IllegalStateException.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class MobilePayActivity_ViewBinding extends TextViewerActivity_ViewBinding {
  private MobilePayActivity target;

  private View upView;

  private View doneView;

  public MobilePayActivity_ViewBinding(MobilePayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MobilePayActivity_ViewBinding(final MobilePayActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both views are looked up only for their click handlers; the activity keeps no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.up, "method 'onUpButton'");
    upView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "method 'onDoneButton'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButton();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    upView.setOnClickListener(null);
    upView = null;
    doneView.setOnClickListener(null);
    doneView = null;

    super.unbind();
  }
}
