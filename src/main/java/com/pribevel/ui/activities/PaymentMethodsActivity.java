/*
 * Lets the user choose which saved payment method becomes the default. It starts from a list
 * passed in as JSON and returns the refreshed list as JSON. Tapping an item locks the controls,
 * calls TAO.setDefaultPaymentMethod and then reloads the list with getPaymentMethods; only when
 * both calls succeed does it set RESULT_OK with the new list under PARAM_METHODS and finish. The
 * add button opens AddPaymentActivity in PAYMENT mode, and a successful result from there is
 * passed back to this activity's caller in the same format. Each TAO callback is moved to the UI
 * thread and stops if the activity is no longer active.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.pay.PaymentMethodList;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodsActivity extends BaseActivity {

    private static final String TAG = "PaymentMethodsActivity";

    /**
     * Holds a JSON array of PaymentMethod, both in the launch intent and in each RESULT_OK result
     * intent, so callers and AddPaymentActivity results share one format.
     */
    public static final String PARAM_METHODS = "methods";

    @BindView(R.id.payment_methods)
    protected PaymentMethodList paymentMethodList;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @BindView(R.id.add)
    protected Button add;

    /**
     * These are the views that are disabled while a TAO request is running.
     */
    private View[] controls;

    private List<PaymentMethod> paymentMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) {
            return;
        }

        setContentView(R.layout.activity_payment_methods);
        ButterKnife.bind(this);

        // Without the methods extra there is nothing to show, so the activity closes before it
        // parses anything or sets up listeners.
        if (!getIntent().hasExtra(PARAM_METHODS)) {
            finish();
            return;
        }

        controls = new View[]{paymentMethodList, add};

        // The anonymous TypeToken keeps the generic ArrayList<PaymentMethod> type, which a plain
        // class literal would lose to erasure, so Gson builds PaymentMethod elements.
        paymentMethods = new Gson().fromJson(getIntent().getStringExtra(PARAM_METHODS),
                new TypeToken<ArrayList<PaymentMethod>>() {
                }.getType());

        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        paymentMethodList.setOnItemClickObserver(new Result.Observer<PaymentMethod>() {
            @Override
            public void onComplete(Result<PaymentMethod> result) {
                // Controls are disabled before the request starts, so a second tap can't start
                // another change while this one is running.
                enableControls(controls, false);
                spinner.displayDelayed();
                TAO.getInstance().setDefaultPaymentMethod(result.getPayload(), new Result.Observer<Void>() {
                    @Override
                    public void onComplete(final Result<Void> result) {
                        // The callback is moved to the UI thread before it touches views. isActive
                        // then skips all work if the activity has gone away in the meantime.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isActive()) {
                                    return;
                                }
                                // Only the failure path re-enables the controls here. On success
                                // they stay disabled until the reload below completes.
                                if (!result.isSuccess()) {
                                    enableControls(controls, true);
                                    spinner.hide();
                                    ErrorHandler.showError(getContext(), result);
                                    return;
                                }

                                // The list is fetched again after the change, so the list returned
                                // to the caller carries the default flags as reported by
                                // getPaymentMethods.
                                TAO.getInstance().getPaymentMethods(PaymentMethodsActivity.this, new Result.Observer<List<PaymentMethod>>() {
                                    @Override
                                    public void onComplete(final Result<List<PaymentMethod>> result) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isActive()) {
                                                    return;
                                                }
                                                // Controls and spinner are restored before the
                                                // result is checked, so both the error path and the
                                                // success path leave the screen usable.
                                                enableControls(controls, true);
                                                spinner.hide();
                                                if (!result.isSuccess()) {
                                                    ErrorHandler.showError(getContext(), result);
                                                    return;
                                                }

                                                paymentMethods = result.getPayload();
                                                paymentMethodList.setData(paymentMethods);

                                                final Intent intent = new Intent();
                                                intent.putExtra(PARAM_METHODS, new Gson().toJson(paymentMethods));
                                                setResult(RESULT_OK, intent);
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
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.payment_methods_title, ShowUpButton.BACK);
        // render runs on every resume and redraws from the field, which holds either the list from
        // the launch intent or one reloaded later.
        paymentMethodList.setData(paymentMethods);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        // These slide animations are the reverse of the ones onAdd uses, so leaving moves the
        // screen back out to the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.add)
    protected void onAdd() {
        // 1010 is the request code that onActivityResult matches to receive the updated list.
        startActivityForResult(AddPaymentActivity.createIntent(getContext(), AddPaymentActivity.Mode.PAYMENT), 1010);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        switch (requestCode) {
            case 1010:
                // Any other result code, such as the user backing out of AddPaymentActivity,
                // leaves this screen open with its current list.
                if (RESULT_OK == resultCode) {
                    // The list returned under PARAM_METHODS replaces the current one and is then
                    // sent on, unchanged, as this activity's own result.
                    paymentMethods = new Gson().fromJson(data.getStringExtra(PARAM_METHODS), new TypeToken<ArrayList<PaymentMethod>>() {
                    }.getType());
                    paymentMethodList.setData(paymentMethods);
                    final Intent intent = new Intent();
                    intent.putExtra(PARAM_METHODS, new Gson().toJson(paymentMethods));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Turns the list into one JSON string extra, which onCreate parses back with the same
     * TypeToken.
     */
    public static Intent createIntent(Context context, List<PaymentMethod> paymentMethods) {

        final Intent intent = new Intent(context, PaymentMethodsActivity.class);
        intent.putExtra(PARAM_METHODS, new Gson().toJson(paymentMethods));
        return intent;
    }
}
