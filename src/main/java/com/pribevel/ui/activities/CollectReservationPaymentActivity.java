/*
 * Collects card details from the user, turns them into a Stripe card token on a background thread,
 * and returns the token id and last four digits to the calling activity. onCreate looks up the
 * venue named in the intent to fill in the instructions, and finishes if that lookup fails.
 * onResume finishes when the user is not signed in. The expiry field is filled only through a
 * bottom-sheet month/year picker, opened by focusing the field or tapping its area. onDone
 * validates every field, disables the controls while the blocking Stripe call runs, then on the UI
 * thread either sets RESULT_OK with the extras or shows an error.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.stripe.Stripe;
import com.stripe.model.Token;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.ExpiryDatePickerWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * This is TAO "collect payment method" activity, which collects credit card information from user
 */
public class CollectReservationPaymentActivity extends BaseActivity
{
    private static final String TAG = "CollectPaymentActivity";

    /**
     * Input extra, read in onCreate and set by createIntent.
     */
    public static final String PARAM_VENUE_ID = "venue_id";
    /**
     * Result extras, set only when a token is received.
     */
    public static final String PARAM_PAYMENT_METHOD_TOKEN = "payment_method_token";
    public static final String PARAM_PAYMENT_METHOD_LAST4 = "payment_method_last4";

    @BindView(R.id.instructions) protected TextView instructions;
    @BindView(R.id.name) protected EditText name;
    @BindView(R.id.card_number) protected EditText cardNumber;
    @BindView(R.id.expiry) protected EditText expiry;
    @BindView(R.id.cvv) protected EditText cvv;
    @BindView(R.id.zip_code) protected EditText zipCode;
    @BindView(R.id.done) protected Button done;
    @BindView(R.id.spinner) protected SpinnerWidget spinner;

    /**
     * All inputs plus the done button, disabled together while a token request runs so the form
     * cannot be edited or submitted again.
     */
    private View[] controls;
    /**
     * Written by the background thread and read by the UI-thread runnable it posts afterwards.
     * Both are reset at the start of each request.
     */
    private Token token = null;
    private String error = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and binding, so no view fields are set.
        if(!isExecutable())
        {
            return;
        }

        setContentView(R.layout.activity_collect_reservation_payment_method);
        ButterKnife.bind(this);

        // Built after binding because it captures the bound views, which would still be null
        // before it.
        controls = new View[]{name, cardNumber, expiry, cvv, zipCode, done};

        // get venue
        try
        {
            // Stays empty until the venue arrives, so no placeholder text shows.
            instructions.setText(null);
            TAO.getInstance().getContentByUniqueId(Venue.class, getIntent().getStringExtra(PARAM_VENUE_ID),
                    new Result.Observer<Venue>()
            {
                @Override
                public void onComplete(final Result<Venue> result)
                {
                    // The update is posted through handler rather than made directly inside the
                    // lookup callback.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(!result.isSuccess())
                            {
                                // A failed lookup closes the screen without setResult, so the
                                // caller receives RESULT_CANCELED.
                                finish();
                            }
                            else
                            {
                                instructions.setText(String.format(getString(R.string.collect_reservation_payment_method_instructions), result.getPayload().getName()));
                            }
                        }
                    });
                }
            });
        }
        catch(Exception e)
        {
            // Only logged. The screen stays open with empty instructions.
            Log.w(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked on every resume, so a sign-out while the app was in the background closes this
        // screen.
        if(!TAO.getInstance().isSignedIn())
        {
            finish();
            return;
        }

        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, 0, BaseActivity.ShowUpButton.BACK);
    }

    @Override
    public void onBackPressed()
    {
        // Set explicitly so the caller always gets a cancel on back, even after a failed token
        // attempt.
        setResult(RESULT_CANCELED);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        super.onBackPressed();
    }

    @OnFocusChange(R.id.expiry)
    public void onExpiryFocused(boolean hasFocus)
    {
        // Only gaining focus opens the picker. The dismiss listener clears focus, so the picker is
        // not reopened when it closes.
        if(hasFocus)
        {
            onExpiryClicked();
        }
    }

    /**
     * Reached both from a tap on the expiry area and from the expiry field gaining focus.
     */
    @OnClick(R.id.expiry_area)
    public void onExpiryClicked()
    {
        // hide soft keyboard
        UiHelper.hideKeyboard(expiry);

        // display dialog that contains expiry date picker widget
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        final ExpiryDatePickerWidget picker = new ExpiryDatePickerWidget(getContext());
        picker.setOkObserver(new Result.Observer<Void>()
        {
            @Override
            public void onComplete(Result<Void> result)
            {
                dialog.dismiss();
                // Month is padded to two digits and the year is written as the picker returns it,
                // e.g. month 3 and year 2027 give "03/2027". onDone later splits this text on "/".
                expiry.setText(String.format("%02d/%d", picker.getMonth(), picker.getYear()));
            }
        });
        // Cancel only closes the sheet and leaves any earlier expiry text in place.
        picker.setCancelObserver(new Result.Observer<Void>()
        {
            @Override
            public void onComplete(Result<Void> result)
            {
                dialog.dismiss();
            }
        });
        dialog.setContentView(picker);
        // Runs for OK, cancel, and any other way the sheet is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // hide soft keyboard
                UiHelper.hideKeyboard(expiry);

                // defocus expiry so it won't open the picker dialog again
                expiry.clearFocus();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.done)
    protected void onDone()
    {
        final String nameOnCard = name.getText().toString().trim();
        final String card = cardNumber.getText().toString().trim();
        String expiryDate = expiry.getText().toString().trim();
        String cardCvv = cvv.getText().toString().trim();
        String billingZipCode = zipCode.getText().toString().trim();

        // Stops at the first failing field. Every failure shows the same generic message, so the
        // user is not told which field is wrong.
        if(!Validator.validateCardHolderName(nameOnCard) ||
           !Validator.validateCardNumber(card) ||
           !Validator.validateCardExpiryDate(expiryDate) ||
           !Validator.validateCVV(cardCvv) ||
           !Validator.validateZipCode(billingZipCode))
        {
            // display error message
            ErrorHandler.showError(getContext(), new Result<Void>("VALIDATION_CREDIT_CARD",  getString(R.string.error_validation_payment_method)));
            return;
        }

        try
        {
            // define configuration for this environment to access Stripe
            Stripe.apiKey = TAO.getInstance().getConfiguration().getEnvironment(TAO.getInstance().getEnvironment()).getOpenTableConfig().getStripePublicKey();

            // define parameters to be passed to the Stripe service
            final Map<String, Object> cardInfo = new HashMap<>();
            cardInfo.put("name", nameOnCard);
            cardInfo.put("number", card);
            // "03/2027" gives exp_month 3 and exp_year 2027. A value that cannot be split or
            // parsed throws here, before the controls are disabled.
            cardInfo.put("exp_month", Integer.parseInt(expiryDate.split("/")[0]));
            cardInfo.put("exp_year", Integer.parseInt(expiryDate.split("/")[1]));
            cardInfo.put("cvc", cardCvv);
            cardInfo.put("address_zip", billingZipCode);

            final Map<String, Object> params = new HashMap<>();
            // The card details are nested under "card" in the token creation parameters.
            params.put("card", cardInfo);

            // Disabled before the thread starts. They are re-enabled only in the UI-thread
            // callback, or never if the activity is finishing.
            enableControls(controls, false);
            spinner.displayDelayed();

            // call the service to generate token (in separate thread because it is blocking call)
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared so a previous attempt's token or error is not reused.
                    token = null;
                    error = null;
                    try
                    {
                        token = Token.create(params);
                    }
                    catch(Exception e)
                    {
                        Log.w(TAG, e.getMessage(), e);
                        // The token stays null, so the UI step shows this message.
                        error = e.getLocalizedMessage();
                    }

                    // Views and the activity result may only be touched from the UI thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The activity may have finished while the request was blocking. In
                            // the background it still takes the result.
                            if(isFinishing() || isDestroyed())
                            {
                                return;
                            }

                            // re-enable controls
                            enableControls(controls, true);
                            spinner.hide();

                            // process result
                            if(token != null)
                            {
                                Log.d(TAG, "token received");
                                Intent data = new Intent();
                                // The caller gets only the token id and the last four digits, not
                                // the raw card number.
                                data.putExtra(PARAM_PAYMENT_METHOD_TOKEN, token.getId());
                                data.putExtra(PARAM_PAYMENT_METHOD_LAST4, token.getCard().getLast4());
                                setResult(RESULT_OK, data);
                                finish();
                            }
                            else
                            {
                                ErrorHandler.showError(getContext(), new Result<Void>("CREDIT_CARD_ADDITION_FAILED", error));
                            }
                        }
                    });
                }
            }).start();
        }
        catch(Exception e)
        {
            // Failures while building the request happen before the controls are disabled. They
            // are only logged, and the form stays usable with no message shown.
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the launch intent. The venue id it carries is what onCreate looks up.
     */
    public static Intent createIntent(Context context, String venueId)
    {
        Intent collectPaymentMethodIntent = new Intent(context, CollectReservationPaymentActivity.class);
        collectPaymentMethodIntent.putExtra(PARAM_VENUE_ID, venueId);
        return collectPaymentMethodIntent;
    }
}
