/*
 * Looks up the title and number text views inside a PhoneWidget, assigns them to its fields, and
 * nulls them on unbind.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PhoneWidget_ViewBinding implements Unbinder {
  private PhoneWidget target;

  public PhoneWidget_ViewBinding(PhoneWidget target) {
    this(target, target);
  }

  public PhoneWidget_ViewBinding(PhoneWidget target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneWidget target = this.target;
    // Guards against a double unbind: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.number = null;
  }
}
