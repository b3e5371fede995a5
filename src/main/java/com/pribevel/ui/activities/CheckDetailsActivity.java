/*
 * Shows one check (tab), passed as JSON in the check intent extra: the usable rewards balance,
 * line items, subtotal and tax, which are held in cents and shown as dollars. Each resume sets up
 * the toolbar with the ticket number, renders the cached tab and then fetches the tab again by
 * ticket number and venue id. Pull-to-refresh runs the same fetch. Pay opens payment method
 * selection under request code 1007, and an OK result from it finishes this screen with OK as
 * well.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.pay.CheckItemList;

public class CheckDetailsActivity extends BaseActivity {

    private static final String TAG = "CheckDetailsActivity";

    public static final String PARAM_CHECK = "check";

    @BindView(R.id.refresher)
    protected SwipeRefreshLayout refresher;

    @BindView(R.id.balance)
    protected TextView balance;

    @BindView(R.id.items)
    protected CheckItemList items;

    @BindView(R.id.subtotal)
    protected TextView subtotal;

    @BindView(R.id.tax)
    protected TextView tax;

    @BindView(R.id.pay)
    protected View action;

    private View[] controls;

    private Tab tab;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        if (!isExecutable())
            return;

        setContentView(R.layout.activity_check_details);

        ButterKnife.bind(this);

        // Without the extra there is no tab to show; finishing inside onCreate keeps onResume,
        // which dereferences tab, from running.
        if (!getIntent().hasExtra(PARAM_CHECK)) {
            finish();

            return;
        }

        // This reverses the Gson serialization done in createIntent.
        tab = new Gson().fromJson(getIntent().getStringExtra(PARAM_CHECK), Tab.class);

        refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        controls = new View[]{ action };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A signed-out user cannot fetch the check, so the screen closes instead.
        if (!TAO.getInstance().isSignedIn()) {
            finish();

            return;
        }

        setupToolbar(ToolbarType.TEXT_ONLY, String.format(getString(R.string.check_details_title), tab.getTicket().getNumber()), "", ShowUpButton.BACK);
        setActionBarColor(getColor(R.color.content_background));
        setSystemStatusBarColor(getColor(R.color.content_background));

        render();

        // Any pull-to-refresh indicator left over is cleared before a new fetch starts; the fetch
        // callback clears it again.
        refresher.setRefreshing(false);
        refresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.pay)
    protected void onPay() {
        final Intent i = CheckPaymentMethodSelectionActivity.createIntent(getContext(), tab);

        // Request code 1007 is the one matched in onActivityResult.
        startActivityForResult(i, 1007);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        // For request 1007 with a result other than OK, there is no break, so control falls into
        // default and super; only OK finishes this screen.
        switch (requestCode) {
            case 1007:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK);
                    finish();

                    break;
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refresh() {
        TAO.getInstance().getCheck(tab.getTicket().getNumber(), tab.getVenueId(), new Result.Observer<Tab>() {
            @Override
            public void onComplete(Result<Tab> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the screen stopped being active are dropped so
                        // views are not touched.
                        if (!isActive()) {
                            Log.d(TAG, "skipping refresh result, screen is not active");

                            return;
                        }

                        refresher.setRefreshing(false);

                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result);

                            return;
                        }

                        // The fetched tab replaces the cached one, so later refreshes and payment
                        // use the newer ticket and totals.
                        tab = result.getPayload();

                        render();
                    }
                });
            }
        });
    }

    private void render() {
        // Cents become dollars by dividing by 100.0f; for example, 1250 becomes 12.5, formatted by
        // the resource pattern.
        balance.setText(String.format(getString(R.string.check_details_balance), tab.getUsableRewardDollarsInCents() / 100.0f));
        items.setData(tab.getTicket().getItems());
        subtotal.setText(String.format(getString(R.string.check_details_subtotal), tab.getTotals().getSubtotal() / 100.0f));
        tax.setText(String.format(getString(R.string.check_details_tax), tab.getTotals().getTax() / 100.0f));
    }

    /**
     * The tab travels as a JSON string extra, and onCreate parses it back with Gson.
     */
    public static Intent createIntent(Context context, Tab tab) {
        final Intent i = new Intent(context, CheckDetailsActivity.class);

        i.putExtra(PARAM_CHECK, new Gson().toJson(tab));

        return i;
    }

}
