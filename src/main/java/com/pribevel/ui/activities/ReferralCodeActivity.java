/*
 * Lets a signed-in user save or remove a referral, made of a host name, a table code and an
 * optional ticket code, on their account. Callers build the launch intent with createIntent.
 * onCreate reads the extras, may switch SAVE to REMOVE when the referral already matches the
 * account, binds the views and calls render to label the screen for the chosen mode. A tap on the
 * action button reaches onAction, which dispatches to save or remove. Both disable the controls
 * while the request runs and, on success, show a dialog whose OK returns RESULT_OK to the caller.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.tao.model.ReferralCode;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

public class ReferralCodeActivity extends BaseActivity {

  private static final String TAG = "ReferralCodeActivity";
  /**
   * Extra keys shared by createIntent and onCreate; action, host name and table code are required,
   * ticket code is optional.
   */
  public static final String PARAM_ACTION = "action";
  public static final String PARAM_HOST_NAME = "host_name";
  public static final String PARAM_TABLE_CODE = "table_code";
  public static final String PARAM_TICKET_CODE = "ticket_code";

  public enum Action {
    SAVE,
    REMOVE
  }

  @BindView(R.id.headline) protected TextView headline;
  @BindView(R.id.host_name) protected EditText hostNameInputView;
  @BindView(R.id.action) protected Button action;
  @BindView(R.id.spinner) protected SpinnerWidget spinner;

  /**
   * Chosen once in onCreate and read by both render and onAction, so the button label and the
   * request it sends come from the same value.
   */
  private Action mode;
  private String hostName;
  private String tableCode;
  private String ticketCode;
  /**
   * Views disabled together while a request runs; they are set in onCreate after binding, so save
   * and remove rely on onCreate having completed.
   */
  private View[] controls;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate: intent data: " + getIntent().getData());

    // isExecutable is checked before anything else; when it fails the activity stops here without
    // inflating a layout.
    if (!isExecutable())
      return;

    // createIntent leaves out a null action and empty strings, so a missing or empty value for any
    // of these three keys finishes the activity before any field is set.
    if (!getIntent().hasExtra(PARAM_ACTION)) {
      Log.w(TAG, "onCreate: no action provided, finishing");
      finish();
      return;
    }

    if (!getIntent().hasExtra(PARAM_HOST_NAME)) {
      Log.w(TAG, "onCreate: no host name provided, finishing");
      finish();
      return;
    }

    if (!getIntent().hasExtra(PARAM_TABLE_CODE)) {
      Log.w(TAG, "onCreate: no table code provided, finishing");
      finish();
      return;
    }

    mode = (Action) getIntent().getSerializableExtra(PARAM_ACTION);
    hostName = getIntent().getStringExtra(PARAM_HOST_NAME);
    tableCode = getIntent().getStringExtra(PARAM_TABLE_CODE);
    // The ticket code has no presence check; it is null when the caller gave none and is passed as
    // is into the saved ReferralCode.
    ticketCode = getIntent().getStringExtra(PARAM_TICKET_CODE);

    AccountInfo account = TAO.getInstance().getAccount();
    // Opening SAVE for the referral the account already holds turns the screen into a removal:
    // host name "A" and table code "B" that equal the account's stored referral host name and
    // table code give REMOVE. An empty host name skips the comparison and keeps SAVE.
    if (Action.SAVE.equals(mode) &&
            !TextUtils.isEmpty(hostName) &&
            hostName.equals(account.getUserInfo().getReferralHostName()) &&
            tableCode.equals(account.getUserInfo().getTableReferralCode()))
      mode = Action.REMOVE;

    setContentView(R.layout.activity_referral_code);
    ButterKnife.bind(this);

    setupToolbar(ToolbarType.TEXT_ONLY, R.string.referral_code_title, ShowUpButton.BACK);

    // Only the input and the button are toggled; the spinner is shown or hidden by enableControls
    // instead.
    controls = new View[] {
            hostNameInputView,
            action
    };

    render();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Checking here as well as at creation closes the screen when the user signed out while it was
    // in the background.
    if (!TAO.getInstance().isSignedIn()) {
      finish();
      return;
    }

  }

  @OnClick(R.id.action)
  protected void onAction() {

    switch (mode) {
      case SAVE:
        save();
        break;
      case REMOVE:
        remove();
        break;
    }

  }


  // todo: scenarios for display:
  // - new referral with user input (SAVE)
  // - new referral with same host & table codes (REMOVE)
  // - remove existing referral (REMOVE)

  @Override
  protected void enableControls(View[] views, boolean enabled) {
    // Ties the spinner to the control state: disabling shows it after a delay, and enabling hides
    // it.
    super.enableControls(views, enabled);

    if (!enabled)
      spinner.displayDelayed();
    else
      spinner.hide();

  }


  /**
   * Sets the headline and button text for the mode, and fills the input with the host name from
   * the intent, which the user may still edit before saving.
   */
  private void render() {

    switch (mode) {
      case SAVE:
        headline.setText(getString(R.string.referral_code_headline_save));
        action.setText(getString(R.string.referral_code_action_save));
        break;
      case REMOVE:
        headline.setText(getString(R.string.referral_code_headline_remove));
        action.setText(getString(R.string.referral_code_action_remove));
        break;
    }

    hostNameInputView.setText(hostName);

  }

  /**
   * Sends the input's current text rather than the hostName field, so the user's edits are what
   * get saved, together with the table and ticket codes from the intent.
   */
  private void save() {

    enableControls(controls, false);
    TAO.getInstance().getTaoManager().saveReferralCode(new ReferralCode(hostNameInputView.getText().toString(), tableCode, ticketCode),
      new Result.Observer<Void>() {
      @Override
      public void onComplete(final Result<Void> result) {
        // Controls are re-enabled before the isActive check, so this step runs even when the
        // screen is no longer active.
        enableControls(controls, true);

        if (!isActive())
          return;

        // runOnUiThread runs the block at once on the main thread or posts it there otherwise, so
        // the dialog is always built on the UI thread whichever thread delivers the result.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {

            if (result.isSuccess()) {
              new AlertDialog.Builder(getContext())
                .setMessage(R.string.referral_code_saving_completion_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // RESULT_OK is set before going back so the caller learns the referral
                    // changed; on failure only the error is shown and the screen stays open with
                    // no result set.
                    setResult(RESULT_OK);
                    onBackPressed();
                  }
                })
                .show();
            } else {
              ErrorHandler.showError(getContext(), result);
            }

          }
      });
      }
    });

  }

  /**
   * Calls the same saveReferralCode with null in place of a ReferralCode; the rest mirrors save
   * and differs only in the completion message.
   */
  private void remove() {

    enableControls(controls, false);
    TAO.getInstance().getTaoManager().saveReferralCode(null, new Result.Observer<Void>() {
      @Override
      public void onComplete(final Result<Void> result) {
        enableControls(controls, true);

        if (!isActive())
          return;

        runOnUiThread(new Runnable() {
          @Override
          public void run() {

            if (result.isSuccess()) {
              new AlertDialog.Builder(getContext())
                .setMessage(R.string.referral_code_removal_completion_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    onBackPressed();
                  }
                })
                .show();
            } else {
              ErrorHandler.showError(getContext(), result);
            }

          }
      });
      }
    });

  }

  /**
   * Only a non-null action and non-empty strings become extras, so an empty host name or table
   * code yields an intent that onCreate finishes at once.
   */
  public static Intent createIntent(Context context,
                                    Action action,
                                    String hostName,
                                    String tableCode,
                                    String ticketCode) {
    Intent intent = new Intent(context, ReferralCodeActivity.class);

    if (action != null)
      intent.putExtra(PARAM_ACTION, action);

    if (!TextUtils.isEmpty(hostName))
      intent.putExtra(PARAM_HOST_NAME, hostName);

    if (!TextUtils.isEmpty(tableCode))
      intent.putExtra(PARAM_TABLE_CODE, tableCode);

    if (!TextUtils.isEmpty(ticketCode))
      intent.putExtra(PARAM_TICKET_CODE, ticketCode);

    return intent;
  }

}
