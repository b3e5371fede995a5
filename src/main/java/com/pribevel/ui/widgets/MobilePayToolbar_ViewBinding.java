/*
 * Attaches MobilePayToolbar's back and done fields to the views with ids up and done, failing if
 * either view is missing, and nulls both on unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class MobilePayToolbar_ViewBinding implements Unbinder {
  private MobilePayToolbar target;

  public MobilePayToolbar_ViewBinding(MobilePayToolbar target) {
    this(target, target);
  }

  public MobilePayToolbar_ViewBinding(MobilePayToolbar target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.up, "field 'back'", ImageView.class);
    target.done = Utils.findRequiredView(source, R.id.done, "field 'done'");
  }

  @Override
  public void unbind() {
    MobilePayToolbar target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.done = null;
  }
}
