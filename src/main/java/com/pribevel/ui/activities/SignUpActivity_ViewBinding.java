/*
 * Binds the sign-up screen's views and input handlers to a SignUpActivity, then releases them in
 * unbind. The constructor looks up each required id under the given root view and stores the typed
 * view in the activity's matching field. Where a view also has a handler, it attaches a click or
 * focus listener that calls the activity method, and keeps that view in a private field. unbind
 * clears the activity fields and then uses those kept views to remove the listeners. It can run
 * only once per binding.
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
import com.pribevel.ui.widgets.PhoneCountryCodeWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so it also marks whether the bindings are still live.
   */
  private SignUpActivity target;

  /**
   * This and the other View fields below exist only so unbind can remove the listeners attached in
   * the constructor.
   */
  private View phoneCountryCodeView;

  private View birthdayView;

  private View stateAreaView;

  private View passwordToggleView;

  private View revealReferralCodeView;

  private View signUpView;

  private View signInView;

  private View birthdayAreaView;

  private View countryAreaView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window content; the layout must already be set.
   */
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it and call its handler methods.
   */
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    target.fname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'fname'", EditText.class);
    target.lname = Utils.findRequiredViewAsType(source, R.id.lname, "field 'lname'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    // The description string names both the field and the handler method; it appears in the
    // exception thrown when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.phone_country_code, "field 'phoneCountryCode' and method 'onPhoneCountryCodeTap'");
    target.phoneCountryCode = Utils.castView(view, R.id.phone_country_code, "field 'phoneCountryCode'", PhoneCountryCodeWidget.class);
    phoneCountryCodeView = view;
    // A DebouncingOnClickListener collapses rapid repeat taps, so onPhoneCountryCodeTap runs once
    // per burst rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneCountryCodeTap();
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.phoneArea = Utils.findRequiredView(source, R.id.phone_area, "field 'phoneArea'");
    view = Utils.findRequiredView(source, R.id.birthday, "field 'birthday' and method 'onBirthdayFocusChanged'");
    target.birthday = Utils.castView(view, R.id.birthday, "field 'birthday'", TextView.class);
    birthdayView = view;
    // Only focus changes are forwarded here, with the new hasFocus value; taps on the surrounding
    // birthday area reach onBirthdayClicked through its own click listener further down.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onBirthdayFocusChanged(hasFocus);
      }
    });
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    // stateArea is stored as a plain View, so no cast is needed, unlike the typed fields around
    // it.
    view = Utils.findRequiredView(source, R.id.state_area, "field 'stateArea' and method 'onStateClicked'");
    target.stateArea = view;
    stateAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStateClicked();
      }
    });
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password_toggle, "field 'passwordToggle' and method 'onTogglePassword'");
    target.passwordToggle = Utils.castView(view, R.id.password_toggle, "field 'passwordToggle'", ImageView.class);
    passwordToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTogglePassword();
      }
    });
    target.passwordArea = Utils.findRequiredView(source, R.id.password_area, "field 'passwordArea'");
    view = Utils.findRequiredView(source, R.id.reveal_referral_code, "field 'revealReferralCode' and method 'onRevealReferralCodeTap'");
    target.revealReferralCode = view;
    revealReferralCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRevealReferralCodeTap();
      }
    });
    target.referralCodeArea = Utils.findRequiredView(source, R.id.referral_code_area, "field 'referralCodeArea'");
    target.referralCode = Utils.findRequiredViewAsType(source, R.id.referral_code, "field 'referralCode'", EditText.class);
    target.joinNewsletter = Utils.findRequiredViewAsType(source, R.id.join_newsletter, "field 'joinNewsletter'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.sign_up, "field 'signUp' and method 'onSignUp'");
    target.signUp = Utils.castView(view, R.id.sign_up, "field 'signUp'", Button.class);
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in, "field 'signIn' and method 'onSignIn'");
    target.signIn = Utils.castView(view, R.id.sign_in, "field 'signIn'", TextView.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignIn();
      }
    });
    target.disclaimer = Utils.findRequiredViewAsType(source, R.id.disclaimer, "field 'disclaimer'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    target.passwordInstructions = Utils.findRequiredView(source, R.id.password_instructions, "field 'passwordInstructions'");
    // birthday_area and country_area bind only a handler method and no activity field, so they are
    // kept solely in this binding's private fields.
    view = Utils.findRequiredView(source, R.id.birthday_area, "method 'onBirthdayClicked'");
    birthdayAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthdayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.country_area, "method 'onCountryClicked'");
    countryAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and nulls the field before any other work, so a second unbind call
    // fails fast at the check below.
    SignUpActivity target = this.target;
    // For example, calling unbind twice throws on the second call instead of clearing fields on a
    // null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the views be released while the activity object
    // lives on.
    target.fname = null;
    target.lname = null;
    target.email = null;
    target.phoneCountryCode = null;
    target.phone = null;
    target.phoneArea = null;
    target.birthday = null;
    target.country = null;
    target.state = null;
    target.stateArea = null;
    target.password = null;
    target.passwordToggle = null;
    target.passwordArea = null;
    target.revealReferralCode = null;
    target.referralCodeArea = null;
    target.referralCode = null;
    target.joinNewsletter = null;
    target.signUp = null;
    target.signIn = null;
    target.disclaimer = null;
    target.spinner = null;
    target.passwordInstructions = null;

    // Removing each listener breaks the view-to-activity link created by the anonymous listeners;
    // each saved view is then nulled.
    phoneCountryCodeView.setOnClickListener(null);
    phoneCountryCodeView = null;
    birthdayView.setOnFocusChangeListener(null);
    birthdayView = null;
    stateAreaView.setOnClickListener(null);
    stateAreaView = null;
    passwordToggleView.setOnClickListener(null);
    passwordToggleView = null;
    revealReferralCodeView.setOnClickListener(null);
    revealReferralCodeView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    birthdayAreaView.setOnClickListener(null);
    birthdayAreaView = null;
    countryAreaView.setOnClickListener(null);
    countryAreaView = null;
  }
}
