/*
 * Home list row that hosts a HomeRewardsSection: setData hands it the balances from a
 * RewardsSectionItem, and setOnSignUpObserver passes the sign-up tap observer straight through to
 * it.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;

public class SingleColumnHomeScreenListRewardsSectionItem extends CarouselItem<SingleColumnHomeScreenList.RewardsSectionItem> {

    @BindView(R.id.rewards_section)
    protected HomeRewardsSection homeRewardsSection;

    public SingleColumnHomeScreenListRewardsSectionItem(Context context) {
        super(context);
    }

    public SingleColumnHomeScreenListRewardsSectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleColumnHomeScreenListRewardsSectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(SingleColumnHomeScreenList.RewardsSectionItem data) {
        // Only the balances are forwarded; how they render, including a null value, is left to
        // HomeRewardsSection.
        homeRewardsSection.setBalances(data.getBalances());
    }

    /**
     * Needs homeRewardsSection to be bound, so it is called after construction, as the list's
     * adapter does.
     */
    public void setOnSignUpObserver(Result.Observer<Void> onSignUpTapObserver) {
        homeRewardsSection.setOnSignUpTapObserver(onSignUpTapObserver);
    }

    @Override
    protected int getLayout() {
        return R.layout.single_column_home_screen_rewards_section_list_item;
    }
}
