/*
 * Assigns an ActionWidget's label from its view tree and clears it again in unbind; a second
 * unbind throws IllegalStateException.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ActionWidget_ViewBinding implements Unbinder {
  private ActionWidget target;

  @UiThread
  public ActionWidget_ViewBinding(ActionWidget target) {
    this(target, target);
  }

  @UiThread
  public ActionWidget_ViewBinding(ActionWidget target, View source) {
    this.target = target;

    // Throws if the label id is missing or the view is not a TextView.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    ActionWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
