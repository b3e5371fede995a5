/*
 * Butter Knife binding for ExpiryDatePickerWidget. It assigns the month and year pickers from
 * source and hooks the done and close buttons, through debouncing listeners, to onOk and onCancel.
 * The two buttons are kept here only so unbind can remove their listeners; they are not fields of
 * the widget.
 */
package com.pribevel.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ExpiryDatePickerWidget_ViewBinding implements Unbinder {
  private ExpiryDatePickerWidget target;

  private View doneView;

  private View closeView;

  public ExpiryDatePickerWidget_ViewBinding(ExpiryDatePickerWidget target) {
    this(target, target);
  }

  public ExpiryDatePickerWidget_ViewBinding(final ExpiryDatePickerWidget target, View source) {
    this.target = target;

    View view;
    // Each lookup is required and typed, so the layout must contain these ids with these classes
    // or binding throws.
    target.monthPicker = Utils.findRequiredViewAsType(source, R.id.month, "field 'monthPicker'", MonthPickerWidget.class);
    target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year, "field 'yearPicker'", YearPickerWidget.class);
    view = Utils.findRequiredView(source, R.id.done, "method 'onOk'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCancel'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    ExpiryDatePickerWidget target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthPicker = null;
    target.yearPicker = null;

    doneView.setOnClickListener(null);
    doneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
