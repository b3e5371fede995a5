/*
 * Shows the receipt for a paid check, fetched by receipt id through TAO.getReceipt. onCreate
 * requires a non-empty id and a signed-in user. It renders a zeroed placeholder at once and then
 * starts the fetch. The result is posted to the activity's handler, stored in receipt and rendered
 * again, and render picks the placeholder or the real values by whether receipt is null. A failed
 * fetch shows an error and leaves the screen through onBackPressed once the error is dismissed.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.Receipt;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.pay.CheckReceiptItemList;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.widgets.SpinnerWidget;

public class CheckPaymentReceiptActivity extends BaseActivity
{
    @BindView(R.id.venue_name)
    protected TextView venueName;
    @BindView(R.id.datetime)
    protected TextView datetime;
    @BindView(R.id.total_highlighted)
    protected TextView totalHighlighted;
    @BindView(R.id.used_reward_dollars)
    protected TextView usedRewardDollars;
    @BindView(R.id.subtotal)
    protected TextView subtotal;
    @BindView(R.id.tax)
    protected TextView tax;
    @BindView(R.id.tip)
    protected TextView tip;
    @BindView(R.id.total)
    protected TextView total;
    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;
    @BindView(R.id.items)
    protected CheckReceiptItemList items;

    /**
     * Intent extra key for the receipt id, written by createIntent.
     */
    public static final String PARAM_RECEIPT_ID = "receipt_id";

    private static final String TAG = "CheckReceiptActivity";

    /**
     * Null until the fetch succeeds; while it is null, render shows zero amounts.
     */
    private Receipt receipt;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_check_payment_receipt);
        ButterKnife.bind(this);

        if (getIntent().hasExtra(PARAM_RECEIPT_ID) == false) {
            finish();
            return;
        }

        String receiptId = getIntent().getStringExtra(PARAM_RECEIPT_ID);

        // An empty id leaves nothing to fetch, so it closes the screen just as a missing one does.
        if (TAO.getInstance().isSignedIn() == false || TextUtils.isEmpty(receiptId)) {
            finish();
            return;
        }

        setActionBarColor(getColor(R.color.content_background));
        setSystemStatusBarColor(getColor(R.color.content_background));

        // This first render takes the null branch and fills the views with blanks and zeros while
        // the fetch runs.
        render();

        spinner.displayDelayed();
        TAO.getInstance().getReceipt(receiptId, new Result.Observer<Receipt>() {
            @Override
            public void onComplete(Result<Receipt> result) {
                Log.d(TAG, result.toString());

                // View work is posted through the activity's handler rather than done directly
                // inside the callback.
                CheckPaymentReceiptActivity.this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden before the isActive test, so it stops even when
                        // the result is then ignored.
                        CheckPaymentReceiptActivity.this.spinner.hide();

                        if (isActive() == false) {
                            return;
                        }

                        if (!result.isSuccess()) {
                            // This observer runs when the error is dismissed and backs out of the
                            // screen, since there is no receipt to show.
                            ErrorHandler.showError(CheckPaymentReceiptActivity.this.getContext(), result, new Result.Observer<Void>() {
                                @Override
                                public void onComplete(Result<Void> result) {
                                    onBackPressed();
                                }
                            });
                            return;
                        }

                        receipt = result.getPayload();
                        render();
                    }
                });
            }
        });
    }

    protected void onResume() {
        super.onResume();

        // Only the sign-in state is checked here; nothing is fetched again or re-rendered on
        // resume.
        if (TAO.getInstance().isSignedIn() == false) {
            finish();
            return;
        }

    }

    private void render() {

        if(receipt != null) {

            setupToolbar(
                    ToolbarType.TEXT_ONLY,
                    String.format(getString(R.string.pay_through_app_title), receipt.getTicket().getNumber()),
                    "",
                    ShowUpButton.BACK);

            // Falls back to the app name when the receipt has no place name.
            venueName.setText(!TextUtils.isEmpty(receipt.getPlaceName()) ? receipt.getPlaceName() : getString(R.string.app_name));
            datetime.setText(FormatHelper.formatReceiptDatetime(receipt.getDatetime()));

            // The highlighted figure adds tips to the ticket total, both in cents; for example, a
            // total of 2460 and tips of 400 give 2860, shown as 28.6.
            totalHighlighted.setText(String.format(getString(R.string.check_payment_receipt_price), ((float)(receipt.getTicket().getTotals().getTotal() + receipt.getTicket().getTotals().getTips())) / 100));

            items.setData(receipt.getTicket().getItems());

            // The reward-dollars line shows the ticket's discount amount.
            usedRewardDollars.setText(String.format(getString(R.string.check_payment_receipt_reward_dollars), ((float)receipt.getTicket().getTotals().getDiscount()) / 100));

            subtotal.setText(String.format(getString(R.string.check_payment_receipt_price), ((float)receipt.getTicket().getTotals().getSubtotal()) / 100));

            tax.setText(String.format(getString(R.string.check_payment_receipt_price), ((float)receipt.getTicket().getTotals().getTax()) / 100));
            tip.setText(String.format(getString(R.string.check_payment_receipt_price), ((float)receipt.getTicket().getTotals().getTips()) / 100));
            total.setText(String.format(getString(R.string.check_payment_receipt_price), ((float)(receipt.getTicket().getTotals().getTotal() + receipt.getTicket().getTotals().getTips())) / 100));
        } else {
            // Placeholder state used until the receipt arrives, with no ticket number and zero in
            // every amount.
            setupToolbar(
                    ToolbarType.TEXT_ONLY,
                    String.format(getString(R.string.pay_through_app_title), ""),
                    "",
                    ShowUpButton.BACK);

            venueName.setText("");
            datetime.setText("");

            totalHighlighted.setText(String.format(getString(R.string.check_payment_receipt_price), 0.0f));

            items.setData(null);

            usedRewardDollars.setText(String.format(getString(R.string.check_payment_receipt_reward_dollars), 0.0f));

            subtotal.setText(String.format(getString(R.string.check_payment_receipt_price), 0.0f));

            tax.setText(String.format(getString(R.string.check_payment_receipt_price), 0.0f));
            tip.setText(String.format(getString(R.string.check_payment_receipt_price), 0.0f));
            total.setText(String.format(getString(R.string.check_payment_receipt_price), 0.0f));
        }

    }

    /**
     * Only the id is passed, and this screen fetches the receipt itself.
     */
    public static Intent createIntent(Context context, String receiptId) {
        Intent intent = new Intent(context, CheckPaymentReceiptActivity.class);
        intent.putExtra(PARAM_RECEIPT_ID, receiptId);
        return intent;
    }

}
