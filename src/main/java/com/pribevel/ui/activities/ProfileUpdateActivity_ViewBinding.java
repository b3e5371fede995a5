/*
 * Binds fname, lname, save and spinner onto ProfileUpdateActivity and sends save's clicks to
 * onSave through a DebouncingOnClickListener, which ignores a repeat click made before the first
 * is handled. saveView is kept so unbind can remove that listener after nulling the fields; a
 * second unbind throws IllegalStateException.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class ProfileUpdateActivity_ViewBinding implements Unbinder {
  private ProfileUpdateActivity target;

  private View saveView;

  public ProfileUpdateActivity_ViewBinding(ProfileUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileUpdateActivity_ViewBinding(final ProfileUpdateActivity target, View source) {
    this.target = target;

    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", EditText.class);
    target.lname = Utils.findRequiredViewAsType(source, R.id.lname, "field 'lname'", EditText.class);
    // Save is looked up once as a View and then cast, so the same object is the field and the
    // click source; a missing view names both in the error.
    View view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onSave'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSave();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
  }

  @Override
  public void unbind() {
    ProfileUpdateActivity target = this.target;
    // Nulling target first lets unbind run once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fname = null;
    target.lname = null;
    target.save = null;
    target.spinner = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
