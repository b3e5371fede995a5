/*
 * Collects a card holder name, card number, expiry, CVV and zip code, checks them locally, then
 * submits them through the TAO singleton. On success it reloads the payment methods and returns
 * them to the caller as JSON under PARAM_METHODS with RESULT_OK. The expiry field is filled only
 * from a bottom-sheet month/year picker, opened when the field gains focus or its area is tapped.
 * onCreate reads the mode extra, onResume requires a signed-in session and styles the add button
 * by mode, and onAdd keeps the controls disabled and the spinner shown until the add and reload
 * calls have both answered.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.pribevel.sdk.services.Result.Observer;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.ExpiryDatePickerWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.List;

/**
 * Add payment method
 */
public class AddPaymentActivity extends BaseActivity {

	/**
	 * Result extra key holding the refreshed payment method list serialized by Gson.
	 */
	public static final String PARAM_METHODS = "methods";
	/**
	 * Intent extra key for the Mode; createIntent writes it and onCreate reads it.
	 */
	public static final String PARAM_MODE = "mode";

	private static final String TAG = "AddPaymentActivity";

	/**
	 * Chooses only the add button background in onResume: PAYMENT uses the payment drawable,
	 * PROFILE the common one.
	 */
	public enum Mode {
		PAYMENT, PROFILE
	}

	@BindView(R.id.name) protected EditText name;
	@BindView(R.id.card_number) protected EditText cardNumber;
	@BindView(R.id.expiry) protected EditText expiry;
	@BindView(R.id.cvv) protected EditText cvv;
	@BindView(R.id.zip_code) protected EditText zipCode;
	@BindView(R.id.add) protected Button add;
	@BindView(R.id.spinner) protected SpinnerWidget spinner;

	/**
	 * Inputs and the add button are toggled together so no second submission starts while a
	 * request is pending.
	 */
	private View[] controls;
	private Mode mode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops setup when the base class reports the activity cannot run, leaving the views
		// unbound.
		if(!isExecutable()) return;
		setContentView(R.layout.activity_add_payment_method);
		ButterKnife.bind(this);
		controls = new View[]{name, cardNumber, expiry, cvv, zipCode, add};
		try {
			mode = (Mode) getIntent().getSerializableExtra(PARAM_MODE);
		} catch (Exception ex) {
			// If reading or casting the extra throws, the mode falls back to PAYMENT and the
			// exception is logged.
			mode = Mode.PAYMENT;
			Log.w(TAG, ex.getMessage(), ex);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume rather than once, so a session that ended while the screen was
		// in the background closes it.
		if(!TAO.getInstance().isSignedIn()) {
			finish();
			return;
		}
		setupToolbar(ToolbarType.TEXT_ONLY, R.string.add_payment_method_title, ShowUpButton.BACK);
		switch(mode) {
			case PAYMENT: add.setBackground(getDrawable(R.drawable.payment_button_background)); break;
			case PROFILE: add.setBackground(getDrawable(R.drawable.common_button_background)); break;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks the result as cancelled and pairs the close with a slide-out-to-the-right
		// transition.
		setResult(RESULT_CANCELED);
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}


	@OnFocusChange(R.id.expiry)
	public void onExpiryFocused(boolean hasFocus) {
		// Only gaining focus opens the picker; the focus loss caused by clearFocus in the dismiss
		// listener returns here without reopening it.
		if(!hasFocus) return;
		onExpiryClicked();
	}

	@OnClick(R.id.expiry_area)
	public void onExpiryClicked() {
		// The keyboard is hidden because the expiry text is set only by the picker, never typed.
		UiHelper.hideKeyboard(expiry);
		BottomSheetDialog dialog = new BottomSheetDialog(getContext());
		ExpiryDatePickerWidget picker = new ExpiryDatePickerWidget(getContext());
		picker.setOkObserver(new Observer<Void>() {
			@Override
			public void onComplete(Result<Void> result) {
				dialog.dismiss();
				// The month is zero-padded to two digits (month 3 gives 03) and the year is
				// written as the picker returns it, with no padding.
				expiry.setText(String.format("%02d/%d", picker.getMonth(), picker.getYear()));
			}
		});
		picker.setCancelObserver(new Observer<Void>() {
			@Override
			public void onComplete(Result<Void> result) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(picker);
		// Runs on every close, whether by OK, cancel or tapping outside, and clears focus so
		// focusing the field again reopens the picker.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				UiHelper.hideKeyboard(expiry);
				expiry.clearFocus();
			}
		});
		dialog.show();
	}

	@OnClick(R.id.add)
	protected void onAdd() {
		final String name = this.name.getText().toString().trim();
		final String cardNumber = this.cardNumber.getText().toString().trim();
		final String expiry = this.expiry.getText().toString().trim();
		final String cvv = this.cvv.getText().toString().trim();
		final String zipCode = this.zipCode.getText().toString().trim();
		// Checks run in field order and stop at the first failure; any failure shows one generic
		// validation error without naming the field, and nothing is sent.
		if(!Validator.validateCardHolderName(name) ||
			!Validator.validateCardNumber(cardNumber) ||
			!Validator.validateCardExpiryDate(expiry) ||
			!Validator.validateCVV(cvv) ||
			!Validator.validateZipCode(zipCode)) {
			ErrorHandler.showError(getContext(), new Result("VALIDATION_CREDIT_CARD", getString(R.string.error_validation_payment_method)));
			return;
		}
		// Controls are disabled before the request so a repeated tap cannot submit the card twice;
		// every failure path below re-enables them.
		enableControls(controls, false);
		spinner.displayDelayed();
		// Each callback result is handed to runOnUiThread, and isActive guards against touching
		// views after the activity has gone.
		TAO.getInstance().addPaymentMethod(this, name, cardNumber, expiry, cvv, zipCode, new Observer<Void>() {
			@Override
			public void onComplete(final Result<Void> result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!isActive()) return;
						if(!result.isSuccess()) {
							enableControls(controls, true);
							spinner.hide();
							ErrorHandler.showError(getContext(), result);
							return;
						}
						// After a successful add the full list is fetched again, so the caller
						// receives the current set and not only the new card.
						TAO.getInstance().getPaymentMethods(AddPaymentActivity.this, new Observer<List<PaymentMethod>>() {
							@Override
							public void onComplete(final Result<List<PaymentMethod>> result) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(!isActive()) return;
										// Controls are restored before the result is checked, so
										// both the failure and success branches leave them
										// enabled.
										enableControls(controls, true);
										spinner.hide();
										if(!result.isSuccess()) {
											ErrorHandler.showError(getContext(), result);
											return;
										}
										Intent data = new Intent();
										// The list travels as a JSON string, so the receiver must
										// parse it back into PaymentMethod objects.
										data.putExtra(PARAM_METHODS, new Gson().toJson(result.getPayload()));
										setResult(RESULT_OK, data);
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
	 * Builds the launch intent; the mode enum travels as a Serializable extra and is read back in
	 * onCreate.
	 */
	public static Intent createIntent(Context context, Mode mode) {
		Intent intent = new Intent(context, AddPaymentActivity.class);
		intent.putExtra(PARAM_MODE, mode);
		return intent;
	}

}
