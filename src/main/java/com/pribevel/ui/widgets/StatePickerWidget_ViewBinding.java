/*
 * Connects a StatePickerWidget to its layout: the constructor stores the state picker view in the
 * widget's state field and sends debounced clicks on the done and close views to onOk and
 * onCancel. unbind undoes all of this and works only once.
 */
package com.pribevel.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class StatePickerWidget_ViewBinding implements Unbinder {
  private StatePickerWidget target;

  /**
   * Kept so that unbind can remove the done listener, because the widget holds no field for this
   * view.
   */
  private View view7f0a0130;

  private View view7f0a00d1;

  public StatePickerWidget_ViewBinding(StatePickerWidget target) {
    this(target, target);
  }

  public StatePickerWidget_ViewBinding(final StatePickerWidget target, View source) {
    this.target = target;

    View view;
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", StatePicker.class);
    view = Utils.findRequiredView(source, R.id.done, "method 'onOk'");
    view7f0a0130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCancel'");
    view7f0a00d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    StatePickerWidget target = this.target;
    // target also marks whether the binding is live. It is cleared first, so a second unbind
    // throws here instead of calling setOnClickListener on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.state = null;

    view7f0a0130.setOnClickListener(null);
    view7f0a0130 = null;
    view7f0a00d1.setOnClickListener(null);
    view7f0a00d1 = null;
  }
}
