/*
 * Binds the forgot-password screen's email field and send button to ForgotPasswordActivity. The
 * send view is looked up once, stored as a Button, and given a debounced listener that calls
 * onSignIn. It is also kept so unbind can detach that listener. unbind clears both fields and the
 * listener, and only the first call succeeds.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View sendView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    // One lookup serves both the field and the tap target, so the description names both for the
    // error message thrown if the view is missing.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onSignIn'");
    // Throws if the send view is not a Button.
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignIn();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second call throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.send = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
