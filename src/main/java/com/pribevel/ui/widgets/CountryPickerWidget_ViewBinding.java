/*
 * Wires a CountryPickerWidget to its views: it assigns the country picker field and routes clicks
 * on the done and close views to onOk and onCancel through debouncing click listeners. unbind
 * undoes all three so the widget and its views can be released, and may run only once.
 */
package com.pribevel.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class CountryPickerWidget_ViewBinding implements Unbinder {
  private CountryPickerWidget target;

  /**
   * Kept so that unbind can detach the click listeners it installed.
   */
  private View doneView;
  private View closeView;

  public CountryPickerWidget_ViewBinding(CountryPickerWidget target) {
    this(target, target);
  }

  public CountryPickerWidget_ViewBinding(final CountryPickerWidget target, View source) {
    this.target = target;

    View view;
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", CountryPicker.class);
    view = Utils.findRequiredView(source, R.id.done, "method 'onOk'");
    doneView = view;
    // The debouncing listener filters rapid repeated clicks before calling onOk.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCancel'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    CountryPickerWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.country = null;

    doneView.setOnClickListener(null);
    doneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
