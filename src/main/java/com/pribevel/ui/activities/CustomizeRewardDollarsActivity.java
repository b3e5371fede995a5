/*
 * Lets the user choose how many reward dollars to apply to a check, checks the amount locally, and
 * asks the server to simulate the redemption before returning the updated check. The check arrives
 * as a Gson JSON extra, is decoded into tab, and is sent back as JSON on both exits. Back returns
 * RESULT_UPDATED with any refreshed usable rewards. A successful simulation returns RESULT_OK with
 * the used amount. onConfirm rejects amounts above the usable rewards or above the unpaid
 * subtotal, then sends the amount in cents to simulateAccrualAndRedemption. A reply that arrives
 * while the activity is not active is parked in pendingResult and replayed from onResume.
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

import java.util.Locale;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.Gson;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.sdk.services.tab.responses.SimulateAccrualAndRedemptionResponse;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

/**
 * This is TAO customize reward dollars activity, which allows the user to indicate reward dollars to apply
 * that are less than or same as usable reward dollars in the digital check
 */
public class CustomizeRewardDollarsActivity extends BaseActivity
{
    private static final String TAG = "CustomRewardActivity";

    /**
     * Same key for the check coming in and for the updated check going back.
     */
    public static final String PARAM_CHECK = "check";
    /**
     * A result code separate from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
     * back press from a confirmed redemption.
     */
    public static final int RESULT_UPDATED = 2;

    @BindView(R.id.reward_dollars) protected EditText amount;
    @BindView(R.id.max_amount) protected TextView maxAmount;
    @BindView(R.id.available_reward_dollars) protected TextView availableRewardDollars;
    @BindView(R.id.spinner) protected SpinnerWidget spinner;
    @BindView(R.id.confirm) protected Button confirm;

    /**
     * Decoded copy of the check. Its usable and used reward cents are changed here and serialized
     * back to the caller.
     */
    private Tab tab;
    private View[] controls;
    /**
     * The UI-thread handler of a server reply that came while this screen was not active. It waits
     * here until onResume.
     */
    private Runnable pendingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(!isExecutable())
        {
            return;
        }

        setContentView(R.layout.activity_customize_reward_dollars);
        ButterKnife.bind(this);

        // get previous tab
        if(!getIntent().hasExtra(PARAM_CHECK))
        {
            // Without a check there is nothing to edit, so the screen closes with no result set.
            finish();
            return;
        }
        tab = new Gson().fromJson(getIntent().getStringExtra(PARAM_CHECK), Tab.class);

        if(!TAO.getInstance().isSignedIn())
        {
            finish();
            return;
        }

        // Starts empty, so the select-all in render leaves nothing selected and the user types a
        // fresh amount.
        this.amount.setText("");
        controls = new View[]{amount, confirm};
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(!TAO.getInstance().isSignedIn())
        {
            finish();
            return;
        }

        // Re-rendered on every resume, so the labels reflect any tab changes and the amount is
        // selected again.
        render();
        if(pendingResult != null)
        {
            // Cleared before posting so the reply runs once. If the screen is still inactive when
            // it runs, it parks itself again. Posting to the amount view defers it until after
            // this resume returns.
            Runnable pending = pendingResult;
            pendingResult = null;
            amount.post(pending);
        }
    }

    private void render()
    {
        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, String.format(getString(R.string.customize_reward_dollars_title), tab.getTicket().getNumber()), "", BaseActivity.ShowUpButton.BACK);
        setActionBarColor(getColor(R.color.content_background));
        setSystemStatusBarColor(getColor(R.color.content_background));
        // Amounts are stored in cents, e.g. a subtotal of 4550 is shown as 45.5. This label shows
        // the whole subtotal, while onConfirm limits the amount to the unpaid part.
        maxAmount.setText(String.format(getString(R.string.customize_reward_dollars_rewards_caption), tab.getTotals().getSubtotal() / 100f));

        this.amount.requestFocus();
        // Selecting all the text means typing replaces the amount instead of adding to it.
        this.amount.setSelection(0, this.amount.getText().toString().length());
        availableRewardDollars.setText(String.format(getString(R.string.customize_reward_dollars_available_rewards_label), tab.getUsableRewardDollarsInCents() / 100f));
    }

    @Override
    public void onBackPressed()
    {
        // Always returns RESULT_UPDATED with the current tab, so usable rewards refreshed by a
        // failed simulation still reach the caller.
        Intent data = new Intent();
        data.putExtra(PARAM_CHECK, new Gson().toJson(tab));
        setResult(RESULT_UPDATED, data);
        super.onBackPressed();
        // Called after super so the close has no transition animation.
        overridePendingTransition(0, 0);
    }

    @OnClick(R.id.confirm)
    protected void onConfirm()
    {
        // Never negative; empty or unparsable text gives 0.
        final float dollars = getRewardDollars();
        // With 1000 usable cents the limit is 10.00, so entering 12.5 shows this dialog and sends
        // nothing.
        if(dollars > tab.getUsableRewardDollarsInCents() / 100f)
        {
            // there are not enough usable reward dollars in the check
            new AlertDialog.Builder(getContext()).setMessage(R.string.error_validation_reward_dollars_insufficient).
                    setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        // With a subtotal of 5000 cents and 2000 paid, the limit is 30.00, so 35 is rejected.
        if(dollars > (tab.getTotals().getSubtotal() - tab.getTotals().getTotalPaid()) / 100f)
        {
            // you cannot apply more reward dollars than the part of the subtotal (excluding tax) that is still unpaid
            new AlertDialog.Builder(getContext()).setMessage(R.string.error_validation_reward_dollars_excessive).
                    setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }

        // Zero delay shows the spinner at once. The controls stay disabled until a reply is
        // handled.
        spinner.displayDelayed(0);
        enableControls(controls, false);

        // Sent in cents, so 12.50 becomes 1250. The amount is rounded to the nearest cent.
        TAO.getInstance().simulateAccrualAndRedemption(tab.getTicket().getNumber(), tab.getVenueId(), Math.round(100 * dollars),
                new Result.Observer<SimulateAccrualAndRedemptionResponse>()
                {
                    @Override
                    public void onComplete(final Result<SimulateAccrualAndRedemptionResponse> result)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(!isActive())     // user may have moved to different activity than this one (e.g., backgrounding)
                                {
                                    // The runnable stores itself, and onResume posts it again. The
                                    // spinner and disabled controls remain until then.
                                    pendingResult = this;
                                    return;
                                }

                                spinner.hide();
                                enableControls(controls, true);

                                if(!result.isSuccess())
                                {
                                    // display error message
                                    ErrorHandler.showError(getContext(), result);

                                    // For this error type the tag holds the usable amount in
                                    // dollars as a float, e.g. 7.5 becomes 750 cents before render
                                    // refreshes the labels.
                                    if("NOT_ENOUGH_REWARD_DOLLARS".equals(result.getErrorType()))
                                    {
                                        // the error carries the currently usable reward dollars, so update them and re-render
                                        tab.setUsableRewardDollarsInCents(Math.round(100 * (float)result.getTag()));
                                        render();
                                    }
                                }
                                else
                                {
                                    // server has accepted the redemption, so return the updated check to the caller
                                    Intent data = new Intent();
                                    // Uses the same dollars and rounding as the request, so the
                                    // stored cents match what the server simulated.
                                    tab.setUsedRewardDollarsInCents(Math.round(100 * dollars));
                                    data.putExtra(PARAM_CHECK, new Gson().toJson(tab));
                                    setResult(RESULT_OK, data);
                                    // Calls the base back handling directly, because this class's
                                    // onBackPressed would replace RESULT_OK with RESULT_UPDATED.
                                    CustomizeRewardDollarsActivity.super.onBackPressed();
                                    overridePendingTransition(0, 0);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Reformats only a positive amount with more than two digits after the point. For example
     * "3.456" has its point at index 1 and length 5, 5 - 1 = 4 > 3, so it is rewritten with the
     * customize_tip_amount pattern in Locale.US. Text that does not parse, such as "" or ".", is
     * left as typed.
     */
    @OnTextChanged(R.id.reward_dollars)
    protected void onApplicableRewardDollarsChanged()
    {
        try
        {
            String amountString = amount.getText().toString().trim();
            double amountNumber = Double.parseDouble(amountString);
            int decimalPointIndex = amountString.indexOf(".");
            if(amountNumber > 0 && decimalPointIndex >= 0 && amountString.length() - decimalPointIndex > 3)
            {
                this.amount.setText(String.format(Locale.US, getString(R.string.customize_tip_amount), amountNumber));
                // setText puts the cursor at the start, so it is moved back to the end for further
                // typing.
                this.amount.setSelection(this.amount.getText().toString().length());
            }
        }
        catch(Exception e)
        {
            // no exception handling
        }
    }

    /**
     * Negative input is clamped to 0. Unparsable input is logged and also gives 0, which passes
     * both limit checks in onConfirm.
     */
    private float getRewardDollars()
    {
        try
        {
            float result = Float.parseFloat(amount.getText().toString().trim());
            return (result < 0) ? 0 : result;
        }
        catch(Exception e)
        {
            Log.w(TAG, e.getMessage(), e);
        }
        return 0;
    }

    /**
     * The tab is passed as Gson JSON, which onCreate decodes back into a Tab.
     */
    public static Intent createIntent(Context context, Tab tab)
    {
        Intent intent = new Intent(context, CustomizeRewardDollarsActivity.class);
        intent.putExtra(PARAM_CHECK, new Gson().toJson(tab));
        return intent;
    }
}
