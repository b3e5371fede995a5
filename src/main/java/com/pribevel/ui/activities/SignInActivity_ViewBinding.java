/*
 * Connects a SignInActivity to its views. The constructor finds each required view under the root,
 * casts it into the matching activity field, and sets debounced click listeners that call
 * onTogglePassword, onSignIn, onSignUp and onForgotPassword. The four clickable views are also
 * kept here so that unbind can remove their listeners after clearing the activity's fields. Unbind
 * works once and throws if it is called again.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View view7f0a02ad;

  private View view7f0a034b;

  private View view7f0a034d;

  private View view7f0a01ac;

  public SignInActivity_ViewBinding(SignInActivity target) {
    // With no root given, the window's decor view is searched, so any view in the activity's
    // content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    // Lookup and cast are split so the same view reference receives both the field assignment and
    // the listener.
    view = Utils.findRequiredView(source, R.id.password_toggle, "field 'passwordToggle' and method 'onTogglePassword'");
    target.passwordToggle = Utils.castView(view, R.id.password_toggle, "field 'passwordToggle'", ImageView.class);
    view7f0a02ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTogglePassword();
      }
    });
    target.rememberMe = Utils.findRequiredViewAsType(source, R.id.remember_me, "field 'rememberMe'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.sign_in, "field 'signIn' and method 'onSignIn'");
    target.signIn = Utils.castView(view, R.id.sign_in, "field 'signIn'", Button.class);
    view7f0a034b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_up, "field 'signUp' and method 'onSignUp'");
    target.signUp = Utils.castView(view, R.id.sign_up, "field 'signUp'", TextView.class);
    view7f0a034d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    // forgot_password has no field in the activity and is located only for its click handler.
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'onForgotPassword'");
    view7f0a01ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A repeat unbind throws here, so the fields and listeners are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.password = null;
    target.passwordToggle = null;
    target.rememberMe = null;
    target.signIn = null;
    target.signUp = null;
    target.spinner = null;

    // Removing each listener drops its reference to the activity before the view reference itself
    // is cleared.
    view7f0a02ad.setOnClickListener(null);
    view7f0a02ad = null;
    view7f0a034b.setOnClickListener(null);
    view7f0a034b = null;
    view7f0a034d.setOnClickListener(null);
    view7f0a034d = null;
    view7f0a01ac.setOnClickListener(null);
    view7f0a01ac = null;
  }
}
