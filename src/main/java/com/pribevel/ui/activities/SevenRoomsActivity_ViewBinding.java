/*
 * Wires a SevenRoomsActivity to its layout. The constructor finds each required view under the
 * given root, stores it in the matching activity field, and attaches click or focus listeners that
 * forward to the activity's handlers. Views that get a listener are also kept in this object's own
 * fields so that unbind can detach them. Unbind clears the activity's fields and the listeners,
 * and it can run only once because a second call throws.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class SevenRoomsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and later uses that null as its
   * already-cleared marker.
   */
  private SevenRoomsActivity target;

  /**
   * Each view field here holds a view that received a listener, so unbind can remove that listener
   * again.
   */
  private View view7f0a01e9;

  private View view7f0a0100;

  private View view7f0a03bc;

  private View view7f0a0030;

  private View view7f0a0101;

  private View view7f0a03bd;

  public SevenRoomsActivity_ViewBinding(SevenRoomsActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public SevenRoomsActivity_ViewBinding(final SevenRoomsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, if the id is absent under
    // the root or the view has another type.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ScrollView.class);
    // A single lookup serves both the field and the click handler, and the description names both
    // so a failure reports each use.
    view = Utils.findRequiredView(source, R.id.instruction, "field 'instruction' and method 'onCall'");
    target.instruction = Utils.castView(view, R.id.instruction, "field 'instruction'", TextView.class);
    view7f0a01e9 = view;
    // The debouncing listener suppresses clicks that follow too quickly, so a double tap does not
    // call onCall twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", EditText.class);
    target.lname = Utils.findRequiredViewAsType(source, R.id.lname, "field 'lname'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.partySize = Utils.findRequiredViewAsType(source, R.id.party_size, "field 'partySize'", EditText.class);
    view = Utils.findRequiredView(source, R.id.date, "field 'date' and method 'onDateFocusChanged'");
    target.date = Utils.castView(view, R.id.date, "field 'date'", TextView.class);
    view7f0a0100 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // Only the gained or lost flag is passed on, and the view argument is dropped.
        target.onDateFocusChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'onTimeFocusChanged'");
    target.time = Utils.castView(view, R.id.time, "field 'time'", TextView.class);
    view7f0a03bc = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onTimeFocusChanged(p1);
      }
    });
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
    view7f0a0030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    // date_area and time_area have no field in the activity and are looked up only to attach their
    // click handlers.
    view = Utils.findRequiredView(source, R.id.date_area, "method 'onDateClicked'");
    view7f0a0101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_area, "method 'onTimeClicked'");
    view7f0a03bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SevenRoomsActivity target = this.target;
    // A second unbind ends here with an exception instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.instruction = null;
    target.fname = null;
    target.lname = null;
    target.email = null;
    target.phone = null;
    target.partySize = null;
    target.date = null;
    target.time = null;
    target.extra = null;
    target.action = null;
    target.spinner = null;

    // Listeners hold a reference to the activity, so each one is removed before its view reference
    // is dropped.
    view7f0a01e9.setOnClickListener(null);
    view7f0a01e9 = null;
    view7f0a0100.setOnFocusChangeListener(null);
    view7f0a0100 = null;
    view7f0a03bc.setOnFocusChangeListener(null);
    view7f0a03bc = null;
    view7f0a0030.setOnClickListener(null);
    view7f0a0030 = null;
    view7f0a0101.setOnClickListener(null);
    view7f0a0101 = null;
    view7f0a03bd.setOnClickListener(null);
    view7f0a03bd = null;
  }
}
