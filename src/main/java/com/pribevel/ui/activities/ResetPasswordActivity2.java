/*
 * Asks the service to send a password recovery message to the signed-in account's username, which
 * is also shown in the instruction text. onCreate builds the screen only for a signed-in user.
 * onReset calls recoverPassword with the controls disabled, and once the call completes while the
 * activity is active, the screen closes with RESULT_OK.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.ui.widgets.SpinnerWidget;

public class ResetPasswordActivity2 extends BaseActivity {
    private static final String TAG = "ResetPasswordActivity2";
    private View[] controls;
    /**
     * Set only in the signed-in branch of onCreate; it is the address that onReset sends to.
     */
    private String email;

    @BindView(R.id.instructions)
    public TextView instructions;
    @BindView(R.id.reset)
    public Button reset;
    @BindView(R.id.spinner)
    public SpinnerWidget spinner;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (!isExecutable()) return;

        // Layout, bindings and the email are set up only for a signed-in user. Otherwise the screen
        // closes.
        if (TAO.getInstance().isSignedIn()) {
            setContentView(R.layout.activity_reset_password2);
            ButterKnife.bind(this);

            setupToolbar(ToolbarType.TEXT_ONLY, 0, ShowUpButton.BACK);

            controls = new View[] {reset};

            // Hidden at start so the spinner appears only while a request is pending.
            spinner.hide();

            email = TAO.getInstance().getAccount().getUsername();
            instructions.setText(String.format(getString(R.string.reset_password_instructions),
                    email));
        } else {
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
        spinner.displayDelayed();
        enableControls(controls, false);

        // The callback checks only that the activity is still active, then closes the screen on
        // the UI thread.
        TAO.getInstance().recoverPassword(email, result -> {

            if (!isActive()) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spinner.hide();
                    enableControls(controls, true);

                    // RESULT_OK tells the activity that started this screen for a result that the
                    // request has completed.
                    setResult(RESULT_OK);
                    finish();
                }
            });

        });
    }
}
