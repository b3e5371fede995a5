/*
 * Shows a tab's bill with a tip picker and a payment-method section, then submits the payment and
 * hands the outcome to a completion screen. The tab arrives as JSON in the launching intent under
 * PARAM_CHECK, and onCreate decodes it, preselects a tip and fetches the payment methods
 * asynchronously. Tip clicks update the tab's tip fields and call render, which redraws every
 * amount from the tab's cent values. Pay either first obtains a Google Pay nonce, when the default
 * method has the id "google_pay", or pays directly. Results from the custom-tip, method-list,
 * add-method and completion screens come back through onActivityResult, which replaces tab or
 * paymentMethods and redraws.
 */
package com.pribevel.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.pribevel.sdk.services.tab.model.PaymentReceipt;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.pay.CheckItemList;
import com.pribevel.ui.pay.PaymentMethodSection;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.util.ArrayList;
import java.util.List;

public class PayThroughAppActivity extends BaseActivity {
  private static final String TAG = "PayThroughAppActivity";
  public static final String PARAM_CHECK = "check";
  /**
   * Request codes tell onActivityResult which started screen is returning.
   */
  private static final int REQUEST_PAYMENT_COMPLETE = 1007;
  private static final int REQUEST_CUSTOMIZE = 1008;
  private static final int REQUEST_PAYMENTS = 1009;
  private static final int REQUEST_ADD_PAYMENT = 1010;
  // result code sent back by PaymentCompleteActivity when the user wants to change the payment method
  private static final int RESULT_EDIT_PAYMENT_METHOD = 2;
  @BindView(R.id.items) protected CheckItemList items;
  @BindView(R.id.tip_selector) protected RadioGroup tipSelector;
  @BindView(R.id.select_tip_amount_label) protected TextView selectTipAmount;
  @BindView(R.id.subtotal) protected TextView subtotal;
  @BindView(R.id.reward_dollars) protected TextView rewardDollars;
  @BindView(R.id.new_subtotal) protected TextView newSubtotal;
  @BindView(R.id.tax) protected TextView tax;
  @BindView(R.id.tip) protected TextView tip;
  @BindView(R.id.partial_payment_section) protected View partialPaymentSection;
  @BindView(R.id.partial_payment) protected TextView partialPayment;
  @BindView(R.id.amount_due) protected TextView amountDue;
  @BindView(R.id.total_label) protected TextView totalLabel;
  @BindView(R.id.total) protected TextView total;
  @BindView(R.id.payment_method_section) protected PaymentMethodSection paymentMethodSection;
  @BindView(R.id.refresh_spinner) protected SpinnerWidget refreshSpinner;
  @BindView(R.id.pay) protected Button pay;
  @BindView(R.id.spinner) protected SpinnerWidget spinner;
  @BindView(R.id.processing_overlay) protected View processingOverlay;
  /**
   * The bill being paid: applyTip changes its tip fields in place, and a custom-tip result
   * replaces it with a newly decoded object.
   */
  private Tab tab;
  /**
   * Stays null until the fetch in refreshPaymentMethod completes, and becomes an empty list when
   * that fetch fails, which makes onPay send the user to add a method.
   */
  private List<PaymentMethod> paymentMethods;
  /**
   * Views that enableControls switches on and off together while a fetch or payment is running.
   */
  private View[] controls;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!isExecutable()) return;

    setContentView(R.layout.activity_pay_through_app);

    ButterKnife.bind(this);

    // The overlay is visible only while pay is waiting for the payment result.
    processingOverlay.setVisibility(View.GONE);

    // Without the serialized tab there is nothing to display, so the screen closes.
    if (!getIntent().hasExtra(PARAM_CHECK)) {
      finish();
      return;
    }

    tab = new Gson().fromJson(getIntent().getStringExtra(PARAM_CHECK), Tab.class);
    if (!TAO.getInstance().isSignedIn()) {
      finish();
      return;
    }

    // Children 0 to 3 of the tip group are listed on their own because disabling a ViewGroup does
    // not disable its children.
    controls = new View[]{tipSelector, tipSelector.getChildAt(0), tipSelector.getChildAt(1), tipSelector.getChildAt(2), tipSelector.getChildAt(3), paymentMethodSection, pay};

    // Toggle buttons do not uncheck each other inside a RadioGroup, so this listener leaves only
    // the child whose id matches the new selection checked. Every child is cast to ToggleButton,
    // so the group may hold nothing else.
    tipSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // update toggle buttons UI
        for (int j = 0; j < radioGroup.getChildCount(); ++j) {
          ToggleButton toggleButton = (ToggleButton) radioGroup.getChildAt(j);
          toggleButton.setChecked(toggleButton.getId() == i);
        }
      }
    });


    // A value of -1 means nothing is selected yet. Clicking tip_20 runs onTipToggle, which applies
    // that button's percentage and renders. Otherwise the existing selection is simply drawn.
    if (-1 == tipSelector.getCheckedRadioButtonId()) {
      tipSelector.findViewById(R.id.tip_20).callOnClick();
    } else {
      render();
    }

    refreshPaymentMethod();
  }

  @Override protected void onResume() {
    super.onResume();
    // Closes this screen when the user is found signed out on return from another screen.
    if (!TAO.getInstance().isSignedIn()) finish();
  }

  /**
   * Hides the section and disables the controls until the methods arrive. paymentMethods is
   * assigned before the isActive check, so it is set even when the screen is no longer active. The
   * UI update is posted with runOnUiThread because the callback's thread is not fixed.
   */
  private void refreshPaymentMethod() {
    paymentMethodSection.setVisibility(View.INVISIBLE);
    refreshSpinner.displayDelayed();
    enableControls(controls, false);
    TAO.getInstance().getPaymentMethods(this, new Result.Observer<List<PaymentMethod>>() {
      @Override public void onComplete(Result<List<PaymentMethod>> result) {
        Log.d(TAG, "payment methods: " + result.getPayload());
        if (result.isSuccess()) {
          paymentMethods = result.getPayload();
        } else {
          paymentMethods = new ArrayList<>();
        }
        if (!isActive()) return;
        runOnUiThread(new Runnable() {
          @Override public void run() {
            refreshSpinner.hide();
            enableControls(controls, true);
            paymentMethodSection.setVisibility(View.VISIBLE);
            paymentMethodSection.setPaymentMethods(paymentMethods);
          }
        });
      }
    });
  }

  /**
   * Tapping a checked toggle would turn it off, so it is checked again and a tip selection can
   * never be cleared. Each preset button's tag must hold a decimal integer string, because it is
   * parsed as the percentage.
   */
  @OnClick({R.id.tip_18, R.id.tip_20, R.id.tip_22, R.id.tip_custom}) protected void onTipToggle(View view) {
    ToggleButton toggleButton = (ToggleButton) view;
    if (!toggleButton.isChecked()) toggleButton.setChecked(true);
    Log.d(TAG, "selected: " + view.getTag());
    tipSelector.check(view.getId());

    if (R.id.tip_custom != view.getId()) {
      applyTip(Integer.parseInt((String) view.getTag()));
    } else {
      // While the custom screen is open the tip is shown as zero. A confirmed custom tip then
      // returns a whole new tab under REQUEST_CUSTOMIZE.
      applyTip(0);
      startActivityForResult(CustomizeTipActivity.createIntent(getContext(), tab), REQUEST_CUSTOMIZE);
      overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
  }

  /**
   * A negative percentage is ignored. The amount is subtotal × percentage / 100, cut toward zero
   * by the int cast. For example, 4599 cents at 18 gives 827.82, which is stored as 827 cents.
   */
  private void applyTip(int percentage) {
    if (percentage < 0) return;
    tab.setTipPercentage(percentage);
    tab.setTipAmountInCents((int) (tab.getTotals().getSubtotal() * tab.getTipPercentage() / 100.0f));
    render();
  }

  /**
   * Every amount is kept in cents and divided by 100.0f for its format string. The total is new
   * subtotal + tip + tax, for example 4000 + 800 + 350 = 5150 cents, shown as 51.50. The pay
   * button shows the amount due instead.
   */
  private void render() {
    setupToolbar(
        BaseActivity.ToolbarType.TEXT_ONLY,
        String.format(getString(R.string.pay_through_app_title), tab.getTicket().getNumber()),
        "",
        BaseActivity.ShowUpButton.BACK
    );

    items.setData(tab.getTicket().getItems());
    selectTipAmount.setText(String.format(getString(R.string.pay_through_app_select_tip_amount_label), tab.getTipAmountInCents() / 100.0f));
    subtotal.setText(String.format(getString(R.string.pay_through_app_subtotal), tab.getTotals().getSubtotal() / 100.0f));
    rewardDollars.setText(String.format(getString(R.string.pay_through_app_reward_dollars), tab.getUsedRewardDollarsInCents() / 100.0f));
    newSubtotal.setText(String.format(getString(R.string.pay_through_app_new_subtotal), tab.getCalculatedNewSubtotalInCents() / 100.0f));
    tax.setText(String.format(getString(R.string.pay_through_app_tax), tab.getCalculatedTaxInCents() / 100.0f));
    tip.setText(String.format(getString(R.string.pay_through_app_tip), tab.getTipAmountInCents() / 100.0f));
    partialPayment.setText(String.format(getString(R.string.pay_through_app_partial_payment), tab.getTotals().getTotalPaid() / 100.0f));
    amountDue.setText(String.format(getString(R.string.pay_through_app_amount_due), tab.getCalculatedAmountDueInCents() / 100.0f));
    total.setText(String.format(getString(R.string.pay_through_app_total),
        (tab.getCalculatedNewSubtotalInCents() + tab.getTipAmountInCents() + tab.getCalculatedTaxInCents()) / 100.0f));
    pay.setText(String.format(getString(R.string.pay_through_app_action), tab.getCalculatedAmountDueInCents() / 100.0f));
    // When part of the bill is already paid, the partial-payment row is shown and the total and
    // its label drop to caption size. Otherwise they use body size.
    partialPaymentSection.setVisibility(0 < tab.getTotals().getTotalPaid() ? View.VISIBLE : View.GONE);
    if (0 < tab.getTotals().getTotalPaid()) {
      totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_caption_1));
      total.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_caption_1));
    } else {
      totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_body));
      total.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_body));
    }
  }

  @OnClick(R.id.add_payment_method_area) protected void onAddPaymentMethod() {
    startActivityForResult(AddPaymentActivity.createIntent(getContext(), AddPaymentActivity.Mode.PAYMENT), REQUEST_ADD_PAYMENT);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @OnClick(R.id.change_payment_method_area) protected void onChangePaymentMethod() {
    startActivityForResult(PaymentMethodsActivity.createIntent(getContext(), paymentMethods), REQUEST_PAYMENTS);
    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }


  /**
   * With no payment methods, tapping pay opens the add-method screen instead. On the Google Pay
   * path an error is shown and pay is not called. A nonce is passed to pay. The currency is fixed
   * at "USD".
   */
  @OnClick(R.id.pay) protected void onPay() {
    if (Util.isEmpty(paymentMethods)) {
      onAddPaymentMethod();
      return;
    }

    if (isGooglePayDefault()) {
      TAO.getInstance().invokeGooglePay(this, tab.getCalculatedAmountDueInCents(), "USD", new Result.Observer<String>() {
        @Override public void onComplete(final Result<String> result) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              if (!result.isSuccess()) {
                ErrorHandler.showError(getContext(), result);
              } else {
                Log.d(TAG, "Google Pay nonce received");
                pay(result.getPayload());
              }
            }
          });
        }
      });
    } else {
      pay(null);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Uses the reverse of the slide animation used when sub-screens are opened.
    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
  }

  /**
   * A custom-tip result carries a full tab under PARAM_CHECK, and both method screens return a
   * JSON list under "methods". A successful completion passes RESULT_OK to this screen's caller
   * and closes it. RESULT_EDIT_PAYMENT_METHOD reopens the method list.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, intent));
    switch (requestCode) {
      case REQUEST_CUSTOMIZE:
        if (RESULT_OK == resultCode) {
          tab = new Gson().fromJson(intent.getStringExtra(PARAM_CHECK), Tab.class);
          render();
        }
        break;
      case REQUEST_PAYMENTS:
        if (RESULT_OK == resultCode) {
          paymentMethods = new Gson().fromJson(intent.getStringExtra("methods"), new TypeToken<ArrayList<PaymentMethod>>() {
          }.getType());
          paymentMethodSection.setPaymentMethods(paymentMethods);
        }
        break;
      case REQUEST_PAYMENT_COMPLETE:
        if (RESULT_OK == resultCode) {
          setResult(RESULT_OK);
          finish();
        } else if (RESULT_EDIT_PAYMENT_METHOD == resultCode) {
          onChangePaymentMethod();
        }
        break;
      case REQUEST_ADD_PAYMENT:
        if (RESULT_OK == resultCode) {
          paymentMethods = new Gson().fromJson(intent.getStringExtra("methods"), new TypeToken<ArrayList<PaymentMethod>>() {
          }.getType());
          paymentMethodSection.setPaymentMethods(paymentMethods);
        }
        break;
      default:
        break;
    }

    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * Returns true only if some method is marked default and has the id "google_pay", and stops at
   * the first such match.
   */
  private boolean isGooglePayDefault() {
    boolean isDefault = false;
    for (PaymentMethod paymentMethod : paymentMethods) {
      if (paymentMethod.isDefault() && "google_pay".equals(paymentMethod.getId())) {
        isDefault = true;
        break;
      }
    }
    return isDefault;
  }

  /**
   * Shows the spinner at once and covers the screen with the overlay while the request runs. The
   * nonce is null when Google Pay is not used. The "NOT_ENOUGH_REWARD_DOLLARS" failure shows an
   * error and then goes back when the handler reports completion. Every other result, success or
   * failure, opens PaymentCompleteActivity.
   */
  private void pay(String googlePayNonce) {
    spinner.displayDelayed(0);
    enableControls(controls, false);
    processingOverlay.setVisibility(View.VISIBLE);

    TAO.getInstance().pay(
        tab.getTicket().getNumber(),
        tab.getVenueId(),
        tab.getUsedRewardDollarsInCents(),
        tab.getUsableRewardDollarsInCents(),
        tab.getTipAmountInCents(),
        tab.getTipPercentage(),
        googlePayNonce,
        new Result.Observer<PaymentReceipt>() {
          @Override public void onComplete(final Result<PaymentReceipt> result) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                if (!isActive()) return;
                processingOverlay.setVisibility(View.GONE);
                spinner.hide();
                enableControls(controls, true);
                if (!result.isSuccess() && "NOT_ENOUGH_REWARD_DOLLARS".equals(result.getErrorType())) {
                  ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                    @Override public void onComplete(Result<Void> result) {
                      onBackPressed();
                    }
                  });
                } else {
                  startActivityForResult(PaymentCompleteActivity.createIntent(getContext(), result), REQUEST_PAYMENT_COMPLETE);
                }
              }
            });
          }
        }
    );

  }

  /**
   * Encodes the tab as JSON under PARAM_CHECK, which is the form onCreate decodes.
   */
  public static Intent createIntent(Context context, Tab tab) {
    Intent intent = new Intent(context, PayThroughAppActivity.class);
    intent.putExtra(PARAM_CHECK, new Gson().toJson(tab));
    return intent;
  }


}
