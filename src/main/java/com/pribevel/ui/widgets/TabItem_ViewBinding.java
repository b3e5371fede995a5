/*
 * Stores the label view of source in TabItem's label field and clears it on unbind. Once target is
 * null, further unbind calls throw IllegalStateException.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class TabItem_ViewBinding implements Unbinder {
  private TabItem target;

  public TabItem_ViewBinding(TabItem target) {
    this(target, target);
  }

  public TabItem_ViewBinding(TabItem target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    TabItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
  }
}
