/*
 * Check-in screen. Once the base class has loaded the venue, it requests a check-in code and shows
 * the code's short card number, earn and redeem instructions, and the account's dollar rewards
 * balance in the city's currency. For some rewards flows it also shows a link text whose {url}
 * placeholder is filled from configuration. Tapping that link opens a web page under request code
 * 1070, and any return from that page completes the check-in. A failed code request shows the
 * error and backs out, and also opens the system date and time settings for a future check-in
 * time.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.profile.paytronix.model.CheckInCode;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.account.AccountCategoryItem;
import com.pribevel.ui.util.InternalLinkMovementMethod;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.SpinnerWidget;

public class CheckInActivity extends BaseCheckInActivity {
    private static final String TAG = "CheckInActivity";

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @BindView(R.id.code)
    protected TextView code;

    @BindView(R.id.earn_rewards_instructions)
    protected TextView earnRewardsInstructions;

    @BindView(R.id.redeem_rewards_instructions)
    protected TextView redeemRewardsInstructions;

    @BindView(R.id.rewards_balance)
    protected TextView rewardsBalance;

    @BindView(R.id.rewards_points_request)
    protected TextView rewardsPointsRequest;

    @BindView(R.id.action)
    protected View action;

    // controls
    private View[] controls;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        if (!isExecutable())
            return;

        setContentView(R.layout.activity_check_in);

        ButterKnife.bind(this);

        // The view stays hidden until onVenueLoaded finds a rewards flow that uses it.
        rewardsPointsRequest.setVisibility(View.GONE);

        controls = new View[]{ action };
    }

    @OnClick(R.id.action)
    @Override
    public void onDone() {
        // done returns RESULT_OK to a caller that started this screen for a result and otherwise
        // backs out.
        done();
    }

    @Override
    protected void onVenueLoaded(Venue venue) {
        // Only these four flows show the points request; other values match no case, and the
        // switch has no default.
        switch (venue.getRewardsFlow()) {
            case CHECK_IN:
            case CHECK_IN_RESTAURANT:
            case MOBILE_PAY_NIGHTCLUB:
            case MOBILE_PAY_RESTAURANT:
                setUpRewardsPointsRequest();
        }

        // get code
        fetchCode(venue);
    }

    @Override
    protected void render() {
        super.render();

        // Until the venue loads, USD is used as the currency.
        final City.Currency currency = venue != null ? venue.getCity().getCurrency() : City.Currency.USD;

        // For a city with alcohol excluded, these texts win over any venue-specific instructions.
        if (TAO.getInstance().getSelectedCity().isAlcoholExcluded()) {
            earnRewardsInstructions.setText(R.string.check_in_alcohol_excluded_earn_rewards_instructions);
            redeemRewardsInstructions.setText(R.string.check_in_alcohol_excluded_redeem_rewards_instructions);
        } else {
            if (venue != null) {
                switch (venue.getRewardsFlow()) {
                    case CHECK_IN_RESTAURANT:
                    case MOBILE_PAY_RESTAURANT:
                        earnRewardsInstructions.setText(R.string.check_in_restaurant_earn_rewards_instructions);
                        redeemRewardsInstructions.setText(R.string.check_in_restaurant_redeem_rewards_instructions);

                        break;
                    default:
                        earnRewardsInstructions.setText(R.string.check_in_common_earn_rewards_instructions);
                        redeemRewardsInstructions.setText(R.string.check_in_common_redeem_rewards_instructions);

                        break;
                }
            } else {
                earnRewardsInstructions.setText(R.string.check_in_common_earn_rewards_instructions);
                redeemRewardsInstructions.setText(R.string.check_in_common_redeem_rewards_instructions);
            }
        }

        // The format receives the currency value first and the balance second; a null city
        // currency also falls back to USD.
        rewardsBalance.setText(String.format(getString(R.string.check_in_available_rewards_balance), currency != null ? currency.getValue() : City.Currency.USD.getValue(), TAO.getInstance().getAccount().getDollarBalance().getBalance()));
    }

    private void fetchCode(Venue venue) {
        // The action stays disabled while the code is requested and is enabled again on both
        // success and failure.
        enableControls(controls, false);
        spinner.displayDelayed();

        TAO.getInstance().checkIn(venue, new Result.Observer<CheckInCode>() {
            @Override
            public void onComplete(Result<CheckInCode> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableControls(controls, true);
                        spinner.hide();

                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                                @Override
                                public void onComplete(Result<Void> r) {
                                    // The screen backs out first, reporting RESULT_CANCELED, and
                                    // then the date and time settings open when the error type
                                    // asks for a fix to the device clock.
                                    onBackPressed();

                                    if ("CHECKIN_FUTURE_CHECKIN_TIME".equals(result.getErrorType())) {
                                        // check-in time is in the future, let the user fix the device date and time
                                        UiHelper.invokeSystemDateTimeSettings(CheckInActivity.this);
                                    }
                                }
                            });

                            return;
                        }

                        code.setText(result.getPayload().getShortCardNumber());
                    }
                });
            }
        });
    }

    private void setUpRewardsPointsRequest() {
        String firstText = rewardsPointsRequest.getText().toString();
        // Every literal {url} in the layout text is replaced by the configured rewards points
        // request URL after it passes through AccountActivity.chainProfileInfo.
        firstText = firstText.replaceAll("\\{url\\}", AccountActivity.chainProfileInfo(getContext(),TAO.getInstance().getConfiguration().getRewardsPointsRequestUrl()));
        // The HTML markup becomes styled text, and the view's default text colour is then spread
        // across its whole length.
        SpannableString text = new SpannableString(Html.fromHtml(firstText,0));
        text.setSpan(new ForegroundColorSpan(rewardsPointsRequest.getTextColors().getDefaultColor()), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardsPointsRequest.setText(text);
        rewardsPointsRequest.setMovementMethod(new InternalLinkMovementMethod(new InternalLinkMovementMethod.OnLinkClickedListener() {
            @Override
            public boolean onLinkClicked(String url) {
                Intent webActivity;
                // The page title is taken from account_categories at REWARDS_POINTS_REQUEST's
                // ordinal, so that array's order must follow the enum's order.
                webActivity = WebViewActivity.createIntent(getContext(), url, getResources().getStringArray(R.array.account_categories) [AccountCategoryItem.Category.REWARDS_POINTS_REQUEST.ordinal()]);
                UiHelper.startNextActivityForResult(CheckInActivity.this, webActivity, 1070);
                return true;
            }
        }));

        rewardsPointsRequest.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from request 1070 completes the check-in, whatever the result code.
        switch (requestCode) {
            case 1070:
                onDone();
                break;
        }
    }
}
