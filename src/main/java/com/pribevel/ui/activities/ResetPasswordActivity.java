/*
 * Lets a user set a new password using a reset code carried in the query string of the intent's
 * data URI. onCreate binds the layout, installs a watcher on each field and reads the code;
 * onNewIntent replaces the code when the activity is reused. Each watcher shows hint text under
 * its field while the trimmed text is non-empty but fails the password validator. onReset sends
 * the code, password and confirmation with the controls disabled; on success it closes and opens
 * IntroActivity, otherwise it shows the error. A signed-in user never stays here, because onResume
 * closes the screen.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

public class ResetPasswordActivity extends BaseActivity {
    private static final String TAG = "ResetPasswordActivity";
    /**
     * Null when the URI lacks the resetcode parameter, and passed to the reset call as is.
     */
    private String resetPasswordCode;
    private View[] controls;

    @BindView(R.id.password)
    public EditText password;
    @BindView(R.id.password_confirmation)
    public EditText passwordConfirmation;
    @BindView(R.id.reset)
    public Button reset;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;
    @BindView(R.id.password_instructions)
    protected View passwordInstructions;
    @BindView(R.id.password_confirmation_instructions)
    protected View passwordConfirmationInstructions;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Stops before touching the layout when the base class reports that the activity cannot
        // run.
        if (!isExecutable()) return;

        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);

        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, R.string.reset_password_title,
                BaseActivity.ShowUpButton.BACK);

        // Built only after binding, so it holds the real views that enableControls toggles
        // together.
        controls = new View[] {password, passwordConfirmation, reset};
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String password = editable.toString().trim();
                // Empty text hides the hint, so a cleared field shows no warning. For example, "
                // " trims to "" and hides it, while a non-empty value that fails validatePassword
                // shows it.
                if (!TextUtils.isEmpty(password) && !Validator.validatePassword(password)) {
                    passwordInstructions.setVisibility(View.VISIBLE);
                } else {
                    passwordInstructions.setVisibility(View.GONE);
                }
            }
        });

        passwordConfirmation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String password = editable.toString().trim();
                // Applies the same password rule to the confirmation field; it does not compare it
                // with the first field.
                if (!TextUtils.isEmpty(password) && !Validator.validatePassword(password)) {
                    passwordConfirmationInstructions.setVisibility(View.VISIBLE);
                } else {
                    passwordConfirmationInstructions.setVisibility(View.GONE);
                }
            }
        });

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        handleIntent(newIntent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        Log.d(TAG, "received reset intent");

        try {
            Uri uri = intent.getData();
            // If the intent has no data, getData returns null and this call throws. The catch logs
            // the exception and closes the screen.
            resetPasswordCode = uri.getQueryParameter("resetcode");
            Log.d(TAG, "code present: " + (resetPasswordCode != null));
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.reset)
    public void onReset() {
        // Disabling the fields and button also starts the delayed spinner through the override
        // below, and the disabled button cannot start a second submit.
        enableControls(controls, false);

        TAO.getInstance().resetPassword(resetPasswordCode, password.getText().toString().trim(),
                passwordConfirmation.getText().toString().trim(), new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                // Controls are re-enabled before the active check, so they come back even when the
                // rest of the result is dropped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableControls(controls, true);
                    }
                });

                // A result that arrives after the activity stopped being active is dropped without
                // finishing the screen or showing an error.
                if (!isActive()) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            // finish is called before IntroActivity starts, so pressing back from
                            // the intro does not return to this form.
                            finish();

                            Intent intent = new Intent(getContext(), IntroActivity.class);
                            startActivity(intent);
                        } else {
                            ErrorHandler.showError(getContext(), result);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the screen whenever a session exists, including one started elsewhere while this
        // screen was in the background.
        if (TAO.getInstance().isSignedIn()) {
            finish();
        }
    }

    @Override
    protected void enableControls(View[] controls, boolean enable) {
        super.enableControls(controls, enable);

        // Disabling shows the spinner after a delay and enabling hides it, so the spinner's state
        // follows the state of the controls.
        if (!enable) {
            spinner.displayDelayed();
        } else {
            spinner.hide();
        }
    }
}
