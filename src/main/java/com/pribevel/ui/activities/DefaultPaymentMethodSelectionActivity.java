/*
 * Shows a list of payment methods passed in as JSON and lets the user pick a new default. Tapping
 * a method that is not already the default disables the list, shows the spinner and asks TAO to
 * set it as default. On success it fetches the methods again, shows them, returns them as JSON
 * with RESULT_OK and finishes. Each async callback switches to the UI thread and checks isActive
 * before touching views; a failure at either step unlocks the list and shows the error.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class DefaultPaymentMethodSelectionActivity extends BaseActivity {

    /**
     * The same key carries the list of methods in and the refreshed list back in the result.
     */
    public static final String PARAM_METHODS = "methods";
    private static final String TAG = "DefaultPaymentMethodSelectionActivity";
    private List<PaymentMethod> paymentMethods;
    private View[] controls;

    @BindView(R.id.payment_methods)
    protected PaymentMethodList paymentMethodList;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) return;

        setContentView(R.layout.activity_default_payment_method_selection);
        ButterKnife.bind(this);

        if (!getIntent().hasExtra(PARAM_METHODS)) {
            finish();
            return;
        }

        // These are the views that enableControls locks while a request is running.
        controls = new View[]{paymentMethodList};

        // The anonymous TypeToken keeps the generic element type, which erasure would otherwise
        // lose, so Gson builds PaymentMethod objects and not plain maps.
        paymentMethods = new Gson().fromJson(getIntent().getStringExtra(PARAM_METHODS), new TypeToken<ArrayList<PaymentMethod>>() {
        }.getType());

        if (!TAO.getInstance().isSignedIn()) {
            finish();
            return;
        }

        paymentMethodList.setOnItemClickObserver(new Result.Observer<PaymentMethod>() {
            @Override
            public void onComplete(Result<PaymentMethod> pmResult) {
                // Tapping the method that is already the default sends no request.
                if (pmResult.getPayload().isDefault()) return;

                // Locks the list so that a second selection cannot start another request while
                // this one runs.
                enableControls(controls, false);
                spinner.displayDelayed();

                TAO.getInstance().setDefaultPaymentMethod(pmResult.getPayload(), new Result.Observer<Void>() {
                    @Override
                    public void onComplete(final Result<Void> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback may arrive after the screen has gone away, so view
                                // updates are skipped then.
                                if (!isActive()) return;

                                if (!result.isSuccess()) {
                                    enableControls(controls, true);
                                    spinner.hide();

                                    ErrorHandler.showError(getContext(), result);
                                } else {
                                    // Reload the methods so the new default is reflected
                                    TAO.getInstance().getPaymentMethods(DefaultPaymentMethodSelectionActivity.this, new Result.Observer<List<PaymentMethod>>() {
                                        @Override
                                        public void onComplete(final Result<List<PaymentMethod>> pmsResult) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!isActive()) return;

                                                    // Unlocks the list and hides the spinner before
                                                    // checking the result, so both the error path and
                                                    // the success path leave the screen usable.
                                                    enableControls(controls, true);
                                                    spinner.hide();

                                                    if (!pmsResult.isSuccess()) {
                                                        ErrorHandler.showError(getContext(), pmsResult);
                                                        return;
                                                    }

                                                    // The refreshed list replaces the local copy, which
                                                    // render also reads on every resume.
                                                    paymentMethods = pmsResult.getPayload();
                                                    paymentMethodList.setData(paymentMethods);

                                                    Intent data = new Intent();
                                                    data.putExtra(PARAM_METHODS, new Gson().toJson(paymentMethods));

                                                    setResult(Activity.RESULT_OK, data);
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                                }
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
        setupToolbar(ToolbarType.TEXT_ONLY, R.string.default_payment_method_selection_title, ShowUpButton.BACK);
        // Redraws from the stored list on each resume, so the view shows whatever list was last
        // loaded.
        paymentMethodList.setData(paymentMethods);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Serializes the list with Gson under PARAM_METHODS, which onCreate reads back with a
     * TypeToken.
     */
    public static Intent createIntent(Context context, List<PaymentMethod> paymentMethods) {
        Intent intent = new Intent(context, DefaultPaymentMethodSelectionActivity.class);
        intent.putExtra(PARAM_METHODS, new Gson().toJson(paymentMethods));
        return intent;
    }
}
