/*
 * Manages saved payment methods from the account settings. It lists them, shows the current
 * default in a transaction-defaults row, and lets the user edit or add methods and choose a
 * default. refresh fetches the list from TAO on first render and after a long-press sets a new
 * default. Results from EditPaymentActivity (1011), AddPaymentActivity in PROFILE mode (1010) and
 * DefaultPaymentMethodSelectionActivity (1009) return the updated list as JSON under
 * PaymentMethodsActivity.PARAM_METHODS. Each path that replaces paymentMethods redraws the list
 * and then calls renderDefaultMethod. Tap and long-press both do nothing for the entry whose id is
 * "google_pay".
 */
package com.pribevel.ui.activities;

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
import com.google.gson.reflect.TypeToken;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.account.PaymentMethodSettingsList;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsSettingsActivity extends BaseActivity {

    private static final String TAG = "PaymentMethSetActivity";

    @BindView(R.id.payment_methods)
    protected PaymentMethodSettingsList paymentMethodList;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @BindView(R.id.transaction_defaults)
    protected View transactionDefaults;

    @BindView(R.id.edit)
    protected View chevron;

    @BindView(R.id.default_card)
    protected TextView defaultCard;

    @BindView(R.id.add)
    protected Button add;

    /**
     * These are the views that are disabled while a TAO request is running.
     */
    private View[] controls;

    /**
     * Stays null until the first successful load or returned result, which is how render decides
     * between redrawing and fetching.
     */
    private List<PaymentMethod> paymentMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_payment_methods_settings);
        ButterKnife.bind(this);

        // The row stays hidden until renderDefaultMethod runs, so it is never shown before a list
        // has arrived.
        transactionDefaults.setVisibility(View.INVISIBLE);

        controls = new View[]{paymentMethodList, add};
        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        paymentMethodList.setOnItemClickObserver(new Result.Observer<PaymentMethod>() {
            @Override
            public void onComplete(Result<PaymentMethod> result) {
                // Tapping the google_pay entry does nothing; any other entry opens
                // EditPaymentActivity under request code 1011.
                if ("google_pay".equals(result.getPayload().getId())) {
                    return;
                }
                startActivityForResult(EditPaymentActivity.createIntent(getContext(), result.getPayload()), 1011);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        // A long-press makes the pressed method the default, then reloads the list.
        paymentMethodList.setOnItemLongClickObserver(new Result.Observer<PaymentMethod>() {
            @Override
            public void onComplete(Result<PaymentMethod> result) {
                if ("google_pay".equals(result.getPayload().getId())) {
                    return;
                }
                enableControls(controls, false);
                spinner.displayDelayed();
                TAO.getInstance().setDefaultPaymentMethod(result.getPayload(), new Result.Observer<Void>() {
                    @Override
                    public void onComplete(final Result<Void> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isActive()) {
                                    return;
                                }
                                // Only the failure path re-enables the controls here. On success
                                // refresh disables them again and restores them when its fetch
                                // finishes.
                                if (!result.isSuccess()) {
                                    enableControls(controls, true);
                                    spinner.hide();
                                    ErrorHandler.showError(getContext(), result);
                                    return;
                                }
                                // The list is fetched again so that the default flags and the
                                // label come from getPaymentMethods rather than being patched
                                // locally.
                                refresh();
                            }
                        });
                    }
                });
            }
        });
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
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.payment_methods_settings_title, ShowUpButton.BACK);
        // The first resume fetches the list. Later resumes redraw from memory without asking TAO
        // again, because paymentMethods is then non-null.
        if (paymentMethods != null) {
            paymentMethodList.setData(paymentMethods);
            renderDefaultMethod();
        } else {
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.add)
    protected void onAdd() {
        startActivityForResult(AddPaymentActivity.createIntent(getContext(), AddPaymentActivity.Mode.PROFILE), 1010);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));
        // Edit and add results are handled the same way: each returns the full list, which
        // replaces the field and redraws both the list and the default row.
        switch (requestCode) {
            case 1010:
            case 1011:
                if (RESULT_OK == resultCode) {
                    paymentMethods = new Gson().fromJson(data.getStringExtra(PaymentMethodsActivity.PARAM_METHODS), new TypeToken<ArrayList<PaymentMethod>>() {
                    }.getType());
                    paymentMethodList.setData(paymentMethods);
                    renderDefaultMethod();
                }
                break;
            // A chosen default comes back in the same format and gets the same handling.
            case 1009:
                if (RESULT_OK == resultCode) {
                    paymentMethods = new Gson().fromJson(data.getStringExtra(PaymentMethodsActivity.PARAM_METHODS), new TypeToken<ArrayList<PaymentMethod>>() {
                    }.getType());
                    paymentMethodList.setData(paymentMethods);
                    renderDefaultMethod();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.transaction_defaults)
    protected void onChangeDefaultPaymentMethod() {
        // With no methods in the list widget there is nothing to choose from, so taps on the
        // defaults row do nothing.
        if (Util.isEmpty(paymentMethodList.getData())) {
            return;
        }

        startActivityForResult(DefaultPaymentMethodSelectionActivity.createIntent(getContext(), paymentMethods), 1009);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Used by the first render and after a long-press. It locks the controls and fetches the
     * methods. On success it replaces the field and redraws both list and default row; on failure
     * the old list stays and an error is shown.
     */
    private void refresh() {
        enableControls(controls, false);
        spinner.displayDelayed();
        TAO.getInstance().getPaymentMethods(PaymentMethodsSettingsActivity.this, new Result.Observer<List<PaymentMethod>>() {
            @Override
            public void onComplete(final Result<List<PaymentMethod>> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActive()) {
                            return;
                        }
                        enableControls(controls, true);
                        spinner.hide();
                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result);
                            return;
                        }

                        paymentMethods = result.getPayload();
                        paymentMethodList.setData(paymentMethods);
                        renderDefaultMethod();
                    }
                });
            }
        });
    }

    private void renderDefaultMethod() {
        transactionDefaults.setVisibility(View.VISIBLE);
        // The chevron shows only when at least one method exists, which matches the empty-list
        // guard in onChangeDefaultPaymentMethod.
        chevron.setVisibility(Util.isEmpty(paymentMethods) ? View.INVISIBLE : View.VISIBLE);
        // If several methods are flagged default, the last one wins. If none is flagged, the
        // label is left empty.
        defaultCard.setText("");
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.isDefault()) {
                defaultCard.setText(paymentMethod.getLabel());
            }
        }
    }
}
