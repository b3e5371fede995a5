package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.ui.pay.CheckItemList;

/**
 * Paying the check at the table: the reward dollars chosen on the payment method selection are
 * already redeemed on the check, so the screen shows the check with them applied and the amount
 * left to pay to the server. Done answers RESULT_OK, which closes the payment method selection as
 * a payment through the app does. The tab arrives as Gson JSON under PARAM_CHECK.
 */
public class PayAtTableActivity extends BaseActivity {
    private static final String TAG = PayAtTableActivity.class.getSimpleName();

    public static final String PARAM_CHECK = "check";

    @BindView(R.id.items)
    protected CheckItemList items;
    @BindView(R.id.subtotal)
    protected TextView subtotal;
    @BindView(R.id.reward_dollars)
    protected TextView rewardDollars;
    @BindView(R.id.new_subtotal)
    protected TextView newSubtotal;
    @BindView(R.id.tax)
    protected TextView tax;
    @BindView(R.id.amount_due)
    protected TextView amountDue;

    private Tab tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable()) return;

        setContentView(R.layout.activity_pay_at_table);
        ButterKnife.bind(this);

        // Without a tab there is nothing to pay.
        if (!getIntent().hasExtra(PARAM_CHECK) || !TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }
        tab = new Gson().fromJson(getIntent().getStringExtra(PARAM_CHECK), Tab.class);

        render();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isExecutable() && !TAO.getInstance().isSignedIn()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Amounts are held in cents and shown in dollars.
     */
    private void render() {
        setupToolbar(ToolbarType.TEXT_ONLY,
                String.format(getString(R.string.pay_at_table_title), tab.getTicket().getNumber()),
                "",
                ShowUpButton.BACK);

        items.setData(tab.getTicket().getItems());
        subtotal.setText(String.format(getString(R.string.pay_through_app_subtotal), tab.getTotals().getSubtotal() / 100.0f));
        rewardDollars.setText(String.format(getString(R.string.pay_through_app_reward_dollars), tab.getUsedRewardDollarsInCents() / 100.0f));
        newSubtotal.setText(String.format(getString(R.string.pay_through_app_new_subtotal), tab.getCalculatedNewSubtotalInCents() / 100.0f));
        tax.setText(String.format(getString(R.string.pay_through_app_tax), tab.getCalculatedTaxInCents() / 100.0f));
        amountDue.setText(String.format(getString(R.string.pay_through_app_amount_due), tab.getCalculatedAmountDueInCents() / 100.0f));
    }

    @OnClick(R.id.done)
    protected void onDone() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Pairs with onCreate: the tab travels as Gson JSON under PARAM_CHECK.
     */
    public static Intent createIntent(Context context, Tab tab) {
        Intent intent = new Intent(context, PayAtTableActivity.class);
        intent.putExtra(PARAM_CHECK, new Gson().toJson(tab));
        return intent;
    }
}
