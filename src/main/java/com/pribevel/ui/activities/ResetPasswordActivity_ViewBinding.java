/*
 * Connects the password fields, reset button, spinner and both hint views of a
 * ResetPasswordActivity to its layout, and routes reset clicks to onReset. Every lookup is
 * required, so a layout that lacks any of these ids fails at bind time with the field named.
 * unbind reverses the binding once and throws on a second call.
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

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Holds the reset button apart from the activity field so its listener can still be removed
   * during unbind.
   */
  private View view7ea;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordConfirmation = Utils.findRequiredViewAsType(source, R.id.password_confirmation, "field 'passwordConfirmation'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onReset'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", Button.class);
    view7ea = view;
    // The debouncing listener ignores taps in quick succession, so a double tap triggers one reset
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    // Bound as plain views because the activity only toggles their visibility.
    target.passwordInstructions = Utils.findRequiredView(source, R.id.password_instructions, "field 'passwordInstructions'");
    target.passwordConfirmationInstructions = Utils.findRequiredView(source, R.id.password_confirmation_instructions, "field 'passwordConfirmationInstructions'");
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password = null;
    target.passwordConfirmation = null;
    target.reset = null;
    target.spinner = null;
    target.passwordInstructions = null;
    target.passwordConfirmationInstructions = null;

    // Clearing the listener releases the activity reference captured by the anonymous listener.
    view7ea.setOnClickListener(null);
    view7ea = null;
  }
}
