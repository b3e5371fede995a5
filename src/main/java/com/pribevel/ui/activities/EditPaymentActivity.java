/*
 * Edits or deletes one saved payment method and returns the user's updated list of methods to the
 * caller. createIntent serializes the method to JSON under PARAM_METHOD, and onCreate parses it
 * back. Save first validates expiry, CVV and zip locally, then calls TAO to update. Delete goes
 * straight to TAO. After either request succeeds, the method list is fetched again and returned as
 * JSON under PARAM_METHODS with RESULT_OK. Every callback hops to the UI thread and does nothing
 * once the activity is no longer active.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.ExpiryDatePickerWidget;
import com.pribevel.ui.widgets.PaymentMethodWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.List;

public class EditPaymentActivity extends BaseActivity {
    private static final String TAG = "EditPaymentActivity";

    /**
     * Required. Payment method object in JSON format (request).
     */
    public static final String PARAM_METHOD = "method";

    /**
     * Payment methods for the authenticated user in JSON format (response).
     */
    public static final String PARAM_METHODS = "methods";

    @BindView(R.id.payment_method) protected PaymentMethodWidget paymentMethodWidget;

    @BindView(R.id.expiry)
    protected EditText expiry;

    @BindView(R.id.cvv)
    protected EditText cvv;

    @BindView(R.id.zip_code)
    protected EditText zipCode;

    @BindView(R.id.set_as_default)
    protected CheckBox setAsDefault;

    @BindView(R.id.save)
    protected Button save;

    @BindView(R.id.delete)
    protected Button delete;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    /**
     * The method being edited, parsed once in onCreate from the PARAM_METHOD extra and reused by
     * save and delete.
     */
    private PaymentMethod paymentMethod;
    /**
     * Every input and button that is disabled together while a request is running, so the user
     * cannot start a second save or delete.
     */
    private View[] controls;

    @Override protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (!isExecutable())
            return;

        setContentView(R.layout.activity_edit_payment_method);

        ButterKnife.bind(this);

        controls = new View[] {paymentMethodWidget, expiry, cvv, zipCode, save, delete};

        // Without the method extra there is nothing to edit, so the activity closes before
        // paymentMethod is set.
        if (!getIntent().hasExtra(PARAM_METHOD)) {
            finish();
            return;
        }

        paymentMethod = new Gson().fromJson(getIntent().getStringExtra(PARAM_METHOD), PaymentMethod.class);
    }

    @Override protected void onResume() {
        super.onResume();
        // A signed-out user cannot change payment methods, so the screen closes on resume instead
        // of rendering.
        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        render();
    }

    private void render() {
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.edit_payment_method_title, ShowUpButton.BACK);
        paymentMethodWidget.setPaymentMethod(paymentMethod);
        // The checkbox is hidden, but its checked state, seeded from the method's default flag, is
        // still sent with every update.
        setAsDefault.setVisibility(View.INVISIBLE);
        setAsDefault.setChecked(paymentMethod.isDefault());
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnFocusChange(R.id.expiry)
    public void onExpiryFocused(boolean focused) {
        // Losing focus is ignored; gaining focus opens the picker, so the expiry field is never
        // typed into with the keyboard.
        if (!focused)
            return;
        onExpiryClicked();
    }

    @OnClick(R.id.expiry_area)
    public void onExpiryClicked() {
        UiHelper.hideKeyboard(expiry);
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        final ExpiryDatePickerWidget picker = new ExpiryDatePickerWidget(getContext());
        picker.setOkObserver(new Result.Observer<Void>() {
            @Override public void onComplete(Result<Void> result) {
                dialog.dismiss();
                // The month is zero-padded to two digits and followed by a slash and the year as
                // the picker returns it; month 3 becomes "03/" and then the year.
                expiry.setText(String.format("%02d/%d", picker.getMonth(), picker.getYear()));
            }
        });

        picker.setCancelObserver(new Result.Observer<Void>() {
            @Override public void onComplete(Result<Void> result) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(picker);
        // Clearing focus on dismissal lets a later focus on the field fire onExpiryFocused again
        // and reopen the picker.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialogInterface) {
                UiHelper.hideKeyboard(expiry);
                expiry.clearFocus();
            }
        });

        dialog.show();
    }

    @OnClick(R.id.save) protected void onSave() {
        final String expiryDate = expiry.getText().toString().trim();
        final String cvvNumber = cvv.getText().toString().trim();
        final String zip = zipCode.getText().toString().trim();
        // If any of the three fields fails validation, one generic payment-method error is shown
        // and no request is sent.
        if (!Validator.validateCardExpiryDate(expiryDate) ||
            !Validator.validateCVV(cvvNumber)
            || !Validator.validateZipCode(zip)) {
            ErrorHandler.showError(getContext(), new Result("VALIDATION_CREDIT_CARD",
                getString(R.string.error_validation_payment_method)));
            return;
        }

        enableControls(controls, false);
        spinner.displayDelayed();

        // The hidden default checkbox's state and the three trimmed field values are all passed to
        // the update.
        TAO.getInstance().updatePaymentMethod(paymentMethod, this, setAsDefault.isChecked(), expiryDate, cvvNumber, zip, new Result.Observer<Void>() {
            @Override public void onComplete(final Result<Void> result) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // The response can arrive after the user has left the screen, so a
                        // callback for an inactive activity touches nothing.
                        if (!isActive())
                            return;
                        if (!result.isSuccess()) {
                            enableControls(controls, true);
                            spinner.hide();
                            ErrorHandler.showError(getContext(), result);
                            return;
                        }

                        // After a successful update the controls stay disabled until the refreshed
                        // list arrives, so the caller receives the current methods and not a local
                        // copy.
                        TAO.getInstance().getPaymentMethods(EditPaymentActivity.this, new Result.Observer<List<PaymentMethod>>() {
                            @Override public void onComplete(final Result<List<PaymentMethod>> result) {
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        if (!isActive())
                                            return;

                                        enableControls(controls, true);
                                        spinner.hide();

                                        // If the refresh fails, the update has already succeeded,
                                        // but the screen stays open with an error and no result is
                                        // set.
                                        if (!result.isSuccess()) {
                                            ErrorHandler.showError(getContext(), result);
                                            return;
                                        }

                                        Intent i = new Intent();
                                        i.putExtra(PARAM_METHODS, new Gson().toJson(result.getPayload()));
                                        setResult(RESULT_OK, i);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Deletion needs no input, so it skips validation and uses the same refresh-then-return steps
     * as save.
     */
    @OnClick(R.id.delete) protected void onDelete() {
        enableControls(controls, false);
        spinner.displayDelayed();
        TAO.getInstance().deletePaymentMethod(paymentMethod, new Result.Observer<Void>() {
            @Override public void onComplete(Result<Void> result) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (!isActive())
                            return;
                        if (!result.isSuccess()) {
                            enableControls(controls, true);
                            spinner.hide();
                            ErrorHandler.showError(getContext(), result);
                            return;
                        }

                        TAO.getInstance().getPaymentMethods(EditPaymentActivity.this, new Result.Observer<List<PaymentMethod>>() {
                            @Override public void onComplete(final Result<List<PaymentMethod>> result) {
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        if (!isActive())
                                            return;

                                        enableControls(controls, true);
                                        spinner.hide();

                                        if (!result.isSuccess()) {
                                            ErrorHandler.showError(getContext(), result);
                                            return;
                                        }

                                        Intent i = new Intent();
                                        i.putExtra(PARAM_METHODS, new Gson().toJson(result.getPayload()));
                                        setResult(RESULT_OK, i);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds the launch intent. The method travels as JSON, which is the form onCreate expects
     * under PARAM_METHOD.
     */
    public static Intent createIntent(Context context, PaymentMethod method) {
        Intent i = new Intent(context, EditPaymentActivity.class);
        i.putExtra(PARAM_METHOD, new Gson().toJson(method));
        return i;
    }
}
