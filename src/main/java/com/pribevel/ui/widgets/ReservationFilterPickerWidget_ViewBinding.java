/*
 * Connects a ReservationFilterPickerWidget to its layout. It assigns the three picker fields and
 * routes clicks on the done and close views to onOk and onCancel. unbind undoes all of this.
 */
package com.pribevel.ui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ReservationFilterPickerWidget_ViewBinding implements Unbinder {
  private ReservationFilterPickerWidget target;

  /**
   * Kept so unbind can detach the click listener; the widget holds no field for this view.
   */
  private View doneView;

  private View closeView;

  public ReservationFilterPickerWidget_ViewBinding(ReservationFilterPickerWidget target) {
    this(target, target);
  }

  public ReservationFilterPickerWidget_ViewBinding(final ReservationFilterPickerWidget target,
      View source) {
    this.target = target;

    View view;
    target.partySize = Utils.findRequiredViewAsType(source, R.id.party_size, "field 'partySize'", PartySizePickerWidget.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date, "field 'datePicker'", DatePickerWidget.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time, "field 'timePicker'", TimePickerWidget.class);
    view = Utils.findRequiredView(source, R.id.done, "method 'onOk'");
    doneView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onOk.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCancel'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    ReservationFilterPickerWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.partySize = null;
    target.datePicker = null;
    target.timePicker = null;

    // Removing the listeners stops the views from keeping the widget reachable through the
    // anonymous listener classes.
    doneView.setOnClickListener(null);
    doneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
