/*
 * Binds StateItem's text view from a source view into its state field; unbind clears the field and
 * throws IllegalStateException if called twice.
 */
package com.pribevel.ui.widgets;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class StateItem_ViewBinding implements Unbinder {
  private StateItem target;

  public StateItem_ViewBinding(StateItem target) {
    // The item is its own search root.
    this(target, target);
  }

  public StateItem_ViewBinding(StateItem target, View source) {
    this.target = target;

    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    StateItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.state = null;
  }
}
