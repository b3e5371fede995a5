/*
 * Shows the signed-in user's transaction history as a list, each entry built from a transaction,
 * the selected city's currency and the employee wallets. Each resume checks sign-in and sets up
 * the toolbar. If no wallets are cached, it fetches them first and then refreshes; otherwise it
 * refreshes directly. A refresh requests the history, hides the spinner when the result arrives,
 * and then either shows an error that closes the screen or maps each transaction into a list item.
 */
package com.pribevel.ui.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.WalletModule;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.loyalty.RewardsHistoryItem;
import com.pribevel.ui.loyalty.RewardsHistoryList;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RewardsHistoryActivity extends BaseActivity {
    private static final String TAG = "RewardsHistoryActivity";

    @BindView(R.id.container)
    protected View container;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @BindView(R.id.list)
    protected RewardsHistoryList rewardsHistoryList;

    /**
     * Wallets shared by every list item. They are kept across resumes, so the wallet request runs
     * only while this list is empty, which includes after a failed fetch.
     */
    private List<WalletModule> employeeWallets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable())
            return;

        // Without a signed-in user the activity finishes before the layout is set or any view is
        // bound.
        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_rewards_history);
        ButterKnife.bind(this);
        spinner.hide();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sign-in is checked again on every resume. A signed-out user is sent back with the
        // slide-out animation instead of seeing the list.
        if (!TAO.getInstance().isSignedIn()) {
            onBackPressed();
            return;
        }

        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, R.string.rewards_history_title, BaseActivity.ShowUpButton.BACK);

        if (Util.isEmpty(employeeWallets)) {
            TAO.getInstance().getEmployeeWallets(new Result.Observer<List<WalletModule>>() {
                @Override
                public void onComplete(Result<List<WalletModule>> result) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback can arrive after the activity is gone, and then nothing
                            // is touched.
                            if (getContext() == null)
                                return;

                            // The list is cleared before adding so repeated fetches never stack
                            // duplicates. On failure it stays empty, the history still loads with
                            // no wallets, and the fetch runs again on the next resume.
                            employeeWallets.clear();
                            if (result.isSuccess())
                                employeeWallets.addAll(result.getPayload());

                            refresh();
                        }
                    });

                }
            });
        } else {
            refresh();
        }
    }

    private void refresh() {
        spinner.displayDelayed();

        TAO.getInstance().getTransactionsHistory(result -> {
            // A result that arrives once the activity is no longer active is dropped.
            if (!isActive())
                return;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spinner.hide();

                    if (!result.isSuccess()) {
                        // Any failure shows the error, and its callback closes the screen.
                        ErrorHandler.showError(getContext(), result, x -> finish());
                        return;
                    }

                    // The currency is read when the result is displayed, so every item uses
                    // whichever city is selected at that moment.
                    City.Currency currency = TAO.getInstance().getSelectedCity().getCurrency();
                    rewardsHistoryList.setData(result.getPayload().stream().map(t -> new RewardsHistoryItem.Data(t, currency, employeeWallets)).collect(Collectors.toList()));
                }
            });
        });
    }
}
