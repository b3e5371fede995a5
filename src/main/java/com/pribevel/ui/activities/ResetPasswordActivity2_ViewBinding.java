/*
 * Connects the instructions, spinner and reset button of a ResetPasswordActivity2 to its layout
 * and sends reset clicks to onReset through a debouncing listener. unbind clears those fields and
 * the listener, and throws if it is called again.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class ResetPasswordActivity2_ViewBinding implements Unbinder {
  private ResetPasswordActivity2 target;

  /**
   * Kept so unbind can clear the reset button's listener after the activity field is nulled.
   */
  private View view7ea;

  public ResetPasswordActivity2_ViewBinding(ResetPasswordActivity2 target) {
    // Uses the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity2_ViewBinding(final ResetPasswordActivity2 target, View source) {
    this.target = target;

    View view;
    target.instructions = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'instructions'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onReset'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", Button.class);
    view7ea = view;
    // Rapid repeat taps are dropped by the debouncing listener, so one tap starts one recovery
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instructions = null;
    target.spinner = null;
    target.reset = null;

    view7ea.setOnClickListener(null);
    view7ea = null;
  }
}
