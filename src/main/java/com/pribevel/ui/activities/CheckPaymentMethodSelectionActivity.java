/*
 * Shows the payment breakdown of one check and lets the user apply reward dollars, pay at the
 * table, or pay in the app. The check arrives as Gson JSON in the launching intent and is shown at
 * once by onResume. refresh then replaces it with a copy fetched through TAO.getCheck. The tab
 * field holds the check; refresh and the reward-dollars result replace it, and render must run
 * after each change. While a server call is in flight the views in controls are disabled. A
 * payment screen's successful result is passed back to the caller with RESULT_OK, and this screen
 * then finishes.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.widgets.SpinnerWidget;

public class CheckPaymentMethodSelectionActivity extends BaseActivity
{
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;
    @BindView(R.id.available_reward_dollars)
    protected TextView availableRewardDollars;
    @BindView(R.id.reward_dollars)
    protected TextView rewardDollars;
    @BindView(R.id.subtotal)
    protected TextView subtotal;
    @BindView(R.id.used_reward_dollars)
    protected TextView usedRewardDollars;
    @BindView(R.id.new_subtotal)
    protected TextView newSubtotal;
    @BindView(R.id.tax)
    protected TextView tax;
    @BindView(R.id.total)
    protected TextView total;
    @BindView(R.id.partial_payment_section)
    protected View partialPaymentSection;
    @BindView(R.id.partial_payment)
    protected TextView partialPayment;
    @BindView(R.id.amount_due)
    protected TextView amountDue;
    @BindView(R.id.pay_at_table)
    protected Button payAtTable;
    @BindView(R.id.pay_through_app)
    protected Button payThroughApp;

    /**
     * Current check, set from the intent in onCreate and replaced by refresh and by the
     * reward-dollars screen's result.
     */
    private Tab tab;
    /**
     * Intent extra key for the check as Gson JSON, used both to launch this screen and to read the
     * edited check back in onActivityResult.
     */
    public static final String PARAM_CHECK = "check";
    /**
     * Views disabled while a server call runs; onRewardDollars also reads the enabled flag of
     * rewardDollars to block the reward screen during that time.
     */
    private View[] controls;

    private static final String TAG = "CheckPayMethSelActivity";

    protected void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_check_payment_method_selection);
        ButterKnife.bind(this);

        // Without the serialized check there is nothing to render, so the screen closes.
        if (getIntent().hasExtra(PARAM_CHECK) == false) {
            finish();
            return;
        }

        tab = new Gson().fromJson(getIntent().getStringExtra(PARAM_CHECK), Tab.class);

        // Built only after ButterKnife.bind, since the bound fields are still null before it.
        controls = new View[]{rewardDollars, payAtTable, payThroughApp};

        if (TAO.getInstance().isSignedIn() == false) {
            finish();
            return;
        }

        // Fetches the server's copy of the check; until it arrives, onResume shows the copy taken
        // from the intent.
        refresh();
    }

    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a sign-out that happens while another screen is on top also
        // closes this one.
        if (TAO.getInstance().isSignedIn() == false) {
            finish();
            return;
        }

        render();
    }
    private void render() {
        setupToolbar(
                ToolbarType.TEXT_ONLY,
                String.format(getString(R.string.check_payment_method_selection_title), tab.getTicket().getNumber()),
                "",
                ShowUpButton.BACK);
        setActionBarColor(getColor(R.color.content_background));
        setSystemStatusBarColor(getColor(R.color.content_background));

        // Amounts are held as integer cents and shown as float units; for example, 1250 cents
        // becomes 12.5f before the string resource formats it.
        availableRewardDollars.setText(String.format(getString(R.string.check_payment_method_selection_available_rewards_label), (float)tab.getUsableRewardDollarsInCents() / 100));

        rewardDollars.setText(String.format(getString(R.string.check_payment_method_selection_applied_reward_dollars), (float)tab.getUsedRewardDollarsInCents() / 100));

        subtotal.setText(String.format(getString(R.string.check_payment_method_selection_subtotal), (float)tab.getTotals().getSubtotal() / 100));
        usedRewardDollars.setText(String.format(getString(R.string.check_payment_method_selection_reward_dollars), (float)tab.getUsedRewardDollarsInCents() / 100));
        newSubtotal.setText(String.format(getString(R.string.check_payment_method_selection_new_subtotal), (float)tab.getCalculatedNewSubtotalInCents() / 100));
        tax.setText(String.format(getString(R.string.check_payment_method_selection_tax), (float)tab.getCalculatedTaxInCents() / 100));
        // The total is derived here as new subtotal plus tip plus tax; for example, 2000 + 300 +
        // 160 = 2460 cents, shown as 24.6.
        total.setText(String.format(getString(R.string.check_payment_method_selection_total), (float)(tab.getCalculatedNewSubtotalInCents() + tab.getTipAmountInCents() + tab.getCalculatedTaxInCents()) / 100));

        partialPayment.setText(String.format(getString(R.string.check_payment_method_selection_partial_payment), (float)tab.getTotals().getTotalPaid() / 100));
        amountDue.setText(String.format(getString(R.string.check_payment_method_selection_amount_due), (float)tab.getCalculatedAmountDueInCents() / 100));

        // The partial-payment rows appear only when something has already been paid on this check.
        partialPaymentSection.setVisibility(tab.getTotals().getTotalPaid() > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.reward_dollars_area)
    protected void onRewardDollars() {
        // Disabled while refresh or onPayAtTable waits on the server, because both of them disable
        // controls.
        if (rewardDollars.isEnabled() == false) {
            return;
        }

        // onActivityResult matches request code 1006 to read the edited check back.
        startActivityForResult(CustomizeRewardDollarsActivity.createIntent(getContext(), tab), 1006);
        overridePendingTransition(0, 0);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick (R.id.pay_at_table)
    protected void onPayAtTable() {
        spinner.displayDelayed();
        enableControls(controls, false);
        // Sends the ticket, the venue, the reward dollars applied and the reward dollars usable;
        // the callback is moved onto the UI thread before it touches any views.
        TAO.getInstance().redeemRewardDollars(tab.getTicket().getNumber(), tab.getVenueId(), tab.getUsedRewardDollarsInCents(), tab.getUsableRewardDollarsInCents(), result -> runOnUiThread(() -> {
                // If the screen is no longer active, the result is dropped and the spinner and
                // controls are left as they were.
                if (isActive() == false) {
                    return;
                }
                spinner.hide();
                enableControls(controls, true);
                if (result.isSuccess() == false) {
                    ErrorHandler.showError(getContext(), result);
                    return;
                }

                // Reached only after the redemption succeeds; the in-app payment path uses the
                // same request code, 1007.
                startActivityForResult(PayAtTableActivity.createIntent(getContext(), tab), 1007);
        }));
    }

    @OnClick(R.id.pay_through_app)
    protected void onPayThroughApp() {
        // No reward redemption call is made before this screen opens, unlike the pay-at-table
        // path.
        startActivityForResult(PayThroughAppActivity.createIntent(getContext(), tab), 1007);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    private void refresh() {
        enableControls(controls, false);
        spinner.displayDelayed();
        // Looks up the check by the ticket number and venue id of the current tab, then replaces
        // tab with the payload and renders it.
        TAO.getInstance().getCheck(tab.getTicket().getNumber(), tab.getVenueId(), new Result.Observer<Tab>() {
            @Override
            public void onComplete(Result<Tab> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive() == false) {
                            return;
                        }
                        spinner.hide();
                        enableControls(controls, true);
                        // On failure the old tab stays on screen, and the controls are already
                        // enabled again.
                        if (result.isSuccess() == false) {
                            ErrorHandler.showError(getContext(), result);
                            return;
                        }

                        tab = result.getPayload();
                        render();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        switch (requestCode) {
            case 1006:
                // A result of RESULT_OK or code 2 carries an updated check under PARAM_CHECK; any
                // other result leaves tab unchanged.
                if (RESULT_OK != resultCode) {
                    if (2 != resultCode) {
                        break;
                    }
                }
                tab = new Gson().fromJson(data.getStringExtra(PARAM_CHECK), Tab.class);
                render();

                break;
            case 1007:
                // A completed payment from either payment screen is passed on to the caller, and
                // the method returns without calling super.
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serializes the tab with Gson under PARAM_CHECK, the key onCreate parses it back from.
     */
    static public Intent createIntent(Context context, Tab tab) {
        Intent intent = new Intent(context, CheckPaymentMethodSelectionActivity.class);
        intent.putExtra(PARAM_CHECK, new Gson().toJson(tab));
        return intent;
    }
}
