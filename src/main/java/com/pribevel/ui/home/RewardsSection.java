/*
 * Inflates the rewards layout into this LinearLayout, binds its child views with ButterKnife, and
 * fills them from a member number, a points balance, a dollars balance and a city currency. All
 * four constructors run init, so the views are bound before setBalances can be called. Points
 * progress is measured against a fixed 200-point threshold shown both as text and on a progress
 * bar.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;

public class RewardsSection extends LinearLayout {

    @BindView(R.id.member_number)
    protected TextView memberNumber;
    @BindView(R.id.points_balance)
    protected TextView pointsBalance;
    @BindView(R.id.points_max)
    protected TextView pointsMax;
    @BindView(R.id.points_to_reward)
    protected TextView pointsToReward;
    @BindView(R.id.points_to_reward_info)
    protected TextView pointsToRewardInfo;
    @BindView(R.id.progress_indicator)
    protected ProgressBar progressIndicator;
    @BindView(R.id.progress_min)
    protected TextView progressMin;
    @BindView(R.id.progress_max)
    protected TextView progressMax;
    @BindView(R.id.dollars_balance)
    protected TextView dollarsBalance;
    @BindView(R.id.reward_currency_symbol)
    protected TextView rewardCurrencySymbol;
    @BindView(R.id.reward_currency_name)
    protected TextView rewardCurrencyName;

    public RewardsSection(Context context) {
        super(context);

        init();
    }

    public RewardsSection(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RewardsSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public RewardsSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Inflating with attachToRoot true makes this view the layout's parent, so
     * ButterKnife.bind(this) finds the child ids under this view.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.rewards_section, this, true);
        ButterKnife.bind(this);
    }

    /**
     * pointsBalance, dollarsBalance and currency are dereferenced without checks, so all three
     * must be non-null.
     */
    public void setBalances(String memberNumber,
                            AccountInfo.Balance pointsBalance,
                            AccountInfo.Balance dollarsBalance,
                            City.Currency currency) {
        this.memberNumber.setText(getContext().getString(R.string.account_member_number) + " " + memberNumber);

        // The int cast truncates toward zero, so a balance of 149.9 shows as 149.
        this.pointsBalance.setText(String.valueOf((int) pointsBalance.getBalance()));

        // The threshold drives the max label, the points-to-reward count and the progress bar
        // range.
        final int maxPoints = 200;
        pointsMax.setText(String.valueOf(maxPoints));
        // For a balance of 150 this shows 200 - 150 = 50.
        pointsToReward.setText(String.valueOf(maxPoints - (int) pointsBalance.getBalance()));
        // The currency's value is substituted into the resource string's format placeholder.
        pointsToRewardInfo.setText(String.format(getContext().getString(R.string.rewards_points_to_next_reward), currency.getValue()));

        // The maximum goes first, or the progress is clamped to the default maximum of 100.
        progressIndicator.setMax(maxPoints);
        // ProgressBar clamps progress into the range 0 to max, so a balance of 250 shows a full
        // bar.
        progressIndicator.setProgress((int) pointsBalance.getBalance());
        progressMin.setText(String.valueOf(0));
        progressMax.setText(String.valueOf(maxPoints));

        rewardCurrencySymbol.setText(currency.getValue());
        this.dollarsBalance.setText(String.valueOf((int) dollarsBalance.getBalance()));
        // Only GBP selects the pounds label; every other currency gets the dollars label.
        rewardCurrencyName.setText(City.Currency.GBP.equals(currency) ? R.string.rewards_reward_pounds : R.string.rewards_reward_dollars);
    }

}
