/*
 * Lets the user request a password recovery for an email address. Tapping send disables the inputs
 * and passes the trimmed email to the recovery service. The callback re-enables the inputs and, if
 * the screen is still active, shows a confirmation dialog on the UI thread. The dialog's OK button
 * leaves the screen with the slide-out animation.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;

public class ForgotPasswordActivity extends BaseActivity {
  private static final String TAG = "ForgotPasswordActivity";

  @BindView(R.id.email) public EditText email;
  @BindView(R.id.send) public Button send;

  private View[] controls;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the base class reports the screen can't run, the layout, binding and controls are
    // skipped.
    if (!isExecutable())
      return;

    setContentView(R.layout.activity_forgot_password);
    ButterKnife.bind(this);

    setupToolbar(ToolbarType.TEXT_ONLY, 0, ShowUpButton.BACK);

    // Built after binding, so the array holds the bound views and not nulls.
    controls = new View[] { email, send };
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
  }

  @OnClick(R.id.send)
  public void onSignIn() {
    enableControls(controls, false);
    TAO.getInstance().recoverPassword(email.getText().toString().trim(), new Result.Observer<Void>() {
      @Override
      public void onComplete(Result<Void> result) {
        // The inputs are re-enabled whatever the result. The result's success flag is not read, so
        // the same confirmation follows.
        enableControls(controls, true);
        if (!isActive())
          return;
        // The dialog is built on the UI thread, since the callback may arrive on another thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            new AlertDialog.Builder(getContext()).setMessage(R.string.forgot_password_request_confirmation).setPositiveButton(android.R.string.ok, (dialog, id) -> {
              dialog.dismiss();
              // After dismissing, the screen closes through onBackPressed, which adds the
              // slide-out animation.
              onBackPressed();
            }).show();
          }
        });
      }
    });
  }
}
