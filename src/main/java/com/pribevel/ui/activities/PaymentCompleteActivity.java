/*
 * Shows the result of a payment. On success it offers a done button, plus a receipt link when a
 * receipt id was passed in. On failure it hides that content and shows a dialog; dismissing the
 * dialog returns RESULT_EDIT_PAYMENT_METHOD to the caller. Callers build the launch intent with
 * createIntent, which turns a Result<PaymentReceipt> into a success flag plus either error extras
 * or the receipt guid. The activity finishes whenever TAO reports no signed-in user, checked on
 * create and again on each resume before render runs. The failure dialog is kept in a field so
 * that later resumes don't stack dialogs and onDestroy can tear it down.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.PaymentReceipt;

public class PaymentCompleteActivity extends BaseActivity {

    private static final String TAG = "PaymentCompleteActivity";

    /**
     * These intent extra keys are written by createIntent. render reads only the success flag and
     * the receipt id; the error type and description are stored but never read here.
     */
    public static final String PARAM_SUCCESS = "success";
    public static final String PARAM_ERROR_DESCRIPTION = "error_description";
    public static final String PARAM_ERROR_TYPE = "error_type";

    public static final String PARAM_RECEIPT_ID = "receipt_id";

    @BindView(R.id.caption)
    protected TextView caption;

    @BindView(R.id.instructions)
    protected TextView instructions;

    @BindView(R.id.receipt)
    protected View receipt;

    /**
     * Kept so that render, which runs on every resume, can see a failure dialog is already up, and
     * so onDestroy can dismiss it.
     */
    private AlertDialog failureDialog;

    /**
     * RESULT_FIRST_USER + 1 stays apart from RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER, so
     * the caller can tell a request to change the payment method from a plain completion.
     */
    public static final int RESULT_EDIT_PAYMENT_METHOD = RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isExecutable()) {
            setContentView(R.layout.activity_payment_complete);
            ButterKnife.bind(this);

            // This sign-in check only runs after the layout is bound. When isExecutable is false,
            // the activity neither inflates its layout nor checks sign-in here.
            if (!TAO.getInstance().isSignedIn()) {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        render();
    }

    private void render() {
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.payment_complete_title, ShowUpButton.NONE);
        setActionBarColor(getColor(R.color.content_background));
        setSystemStatusBarColor(getColor(R.color.content_background));

        // Defaults to true, so an intent without the flag is treated as a successful payment.
        boolean success = getIntent().getBooleanExtra(PARAM_SUCCESS, true);

        // if payment failed
        if (!success) {
            caption.setVisibility(View.GONE);
            instructions.setVisibility(View.GONE);
            receipt.setVisibility(View.GONE);
            // If the activity resumes while the dialog is still showing, render returns here
            // instead of building and showing a second dialog.
            if (failureDialog != null && failureDialog.isShowing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage(R.string.error_tab_pay_through_app_pos_connection_failed)
                    .setPositiveButton(R.string.pay_through_app_update_payment_method, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setResult(RESULT_EDIT_PAYMENT_METHOD);
                            finish();
                        }
                    })
                    .create();
            // The positive button is coloured in the show listener rather than straight after
            // create(), so the colour is set once the dialog is on screen.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog2) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.text_link));
                }
            });
            failureDialog = dialog;
            dialog.show();
            return;
        }

        // A non-empty receipt id leaves the receipt view visible. A missing or empty id falls
        // through and hides it, so onReceipt can only be reached with an id present.
        if (getIntent().hasExtra(PARAM_RECEIPT_ID)) {
            String guid = getIntent().getStringExtra(PARAM_RECEIPT_ID);
            if (!TextUtils.isEmpty(guid)) {
                return;
            }
        }
        receipt.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The dismiss listener is removed first so that closing the dialog here doesn't call
        // setResult and finish on an activity that is already being destroyed.
        if (failureDialog != null) {
            failureDialog.setOnDismissListener(null);
            failureDialog.dismiss();
            failureDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Back behaves like the done button, so leaving this screen always reports RESULT_OK unless
     * the failure dialog set another result.
     */
    @Override
    public void onBackPressed() {
        onDone();
    }

    @OnClick(R.id.done)
    protected void onDone() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.receipt)
    protected void onReceipt() {
        startActivity(CheckPaymentReceiptActivity.createIntent(getContext(), getIntent().getStringExtra(PARAM_RECEIPT_ID)));
    }

    /**
     * getPayload() is read only when the result is a success, so a successful result must carry a
     * receipt; a failed result needs only its error fields.
     */
    public static Intent createIntent(Context context, Result<PaymentReceipt> result) {
        final Intent intent = new Intent(context, PaymentCompleteActivity.class);
        intent.putExtra(PARAM_SUCCESS, result.isSuccess());
        if (!result.isSuccess()) {
            intent.putExtra(PARAM_ERROR_TYPE, result.getErrorType());
            intent.putExtra(PARAM_ERROR_DESCRIPTION, result.getErrorDescription());
        } else {
            intent.putExtra(PARAM_RECEIPT_ID, result.getPayload().getGuid());
        }
        return intent;
    }
}
