/*
 * Lets a user sign in with an email and password, and reports the outcome to the caller through
 * the activity result. onCreate binds the views and collects the inputs into one array, which
 * onSignIn disables while the request runs and re-enables in the callback, and enableControls also
 * shows or hides the spinner. A successful sign-in finishes with RESULT_OK. An UNSUPPORTED_COUNTRY
 * error hands the email to an EmailVerificationManager flow that finishes with result code 2 when
 * it completes. Sign-up runs as a sub-activity whose result code is passed straight through, and
 * onResume closes the screen whenever TAO reports a signed-in session.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.managers.EmailVerificationManager;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.config.Credentials;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

public class SignInActivity extends BaseActivity {
    private static final String TAG = "SignInActivity";
    @BindView(R.id.email)
    protected EditText email;
    @BindView(R.id.password)
    protected EditText password;
    @BindView(R.id.password_toggle)
    protected ImageView passwordToggle;
    @BindView(R.id.remember_me)
    protected CheckBox rememberMe;
    @BindView(R.id.sign_in)
    protected Button signIn;
    @BindView(R.id.sign_up)
    protected TextView signUp;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    /**
     * Filled in onCreate after binding and holds the inputs that are switched off together while a
     * request is pending. It stays null if onCreate returns early.
     */
    private View[] controls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: intent data: "+getIntent().getData());
        // When isExecutable is false, no layout is set and nothing is bound, so the view fields
        // and controls stay null.
        if (!isExecutable())
            return;

        setContentView(R.layout.activity_signin);
        ButterKnife.bind(this);

        setupToolbar(ToolbarType.TEXT_ONLY, 0, ShowUpButton.BACK);

        setUpSignUp();

        controls = new View[] {
                email,
                password,
                passwordToggle,
                rememberMe,
                signIn,
                signUp
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any return to this screen while a session exists closes it without setting a result
        // here.
        if (TAO.getInstance().isSignedIn())
            finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);

        // The slide runs left to right, the reverse of the transition used when opening sign-up or
        // forgot-password.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.password_toggle)
    public void onTogglePassword() {
        // Visibility is read from the current transformation method rather than a stored flag. The
        // shared PasswordTransformationMethod instance means hidden, and any other method means
        // shown.
        boolean hidden = password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance());

        if (hidden) {
            // HideReturnsTransformationMethod shows the characters plainly, and the icon then
            // changes to offer concealing them again.
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setImageDrawable(getDrawable(R.drawable.conceal_password));
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setImageDrawable(getDrawable(R.drawable.reveal_password));
        }
    }

    @OnClick(R.id.sign_in)
    public void onSignIn() {
        // Controls are disabled first so the form cannot be edited or resubmitted while the
        // request is pending.
        enableControls(controls, false);
        // Both fields are trimmed, so leading or trailing spaces in the password are dropped as
        // well as those in the email.
        TAO.getInstance().signIn(
                new Credentials(email.getText().toString().trim(),
                        password.getText().toString().trim()),
                new Result.Observer<AccountInfo>() {
                    @Override
                    public void onComplete(final Result<AccountInfo> result) {
                        // Controls are re-enabled before the active check, so they come back even
                        // when the result itself is ignored.
                        enableControls(controls, true);
                        if (!isActive()) return;

                        // Handling that finishes the activity or shows UI is posted to the UI
                        // thread rather than run directly in the observer callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isSuccess()) {
                                    setResult(android.app.Activity.RESULT_OK);
                                    finish();
                                }
                                else if ("UNSUPPORTED_COUNTRY".equals(result.getErrorType())) {
                                    // The verification flow drives the same controls through
                                    // onModeChanged, keeping them disabled while it is in
                                    // progress.
                                    EmailVerificationManager manager =
                                            new EmailVerificationManager(getActivity(), TAO.getInstance().getSettingsStorage(),
                                                    new EmailVerificationManager.Observer() {
                                                        @Override
                                                        public void onModeChanged(boolean inProgress) {
                                                            enableControls(controls, !inProgress);
                                                        }

                                                        @Override
                                                        public void onFinished(EmailVerificationManager manager, boolean completed) {
                                                            if (completed) {
                                                                // Code 2 lets the caller tell a completed email
                                                                // verification apart from a plain RESULT_OK sign-in.
                                                                setResult(2);
                                                                finish();
                                                            }
                                                        }
                                                    });
                                    manager.initiateFlow(email.getText().toString().trim());
                                }
                                else
                                    ErrorHandler.showError(getContext(), result);
                            }
                        });
                    }
                });
    }

    @OnClick(R.id.sign_up)
    public void onSignUp() {
        // Request code 1003 is matched in onActivityResult, which forwards the sign-up outcome.
        startActivityForResult(new Intent(getContext(), SignUpActivity.class), 1003);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @OnClick(R.id.forgot_password)
    public void onForgotPassword() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void enableControls(View[] controls, boolean enable) {
        // Besides toggling the controls, this shows the spinner through displayDelayed on disable
        // and hides it on enable.
        super.enableControls(controls, enable);

        if (!enable)
            spinner.displayDelayed();
        else
            spinner.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));
        // Any sign-up result, cancel included, is copied to this activity's result and this screen
        // closes. Other request codes go to the base class.
        if (requestCode == 1003) {
            setResult(resultCode);
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void setUpSignUp() {
        String str = getString(R.string.signin_signup);
        String highlighted = getString(R.string.signin_signup_highlighted);

        SpannableString label = new SpannableString(str);
        // The highlighted text must occur in str, and only its first occurrence is coloured. For
        // example, str "New here? Sign up" with highlighted "Sign up" colours characters 10 to 17,
        // end exclusive.
        label.setSpan(new ForegroundColorSpan(getColor(R.color.tao_accent_blue)),
                str.indexOf(highlighted), str.indexOf(highlighted) + highlighted.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUp.setText(label);
    }
}
