/*
 * Shows the signed-in member's card number, point and dollar balances, plus a list of expiring
 * rewards. refresh asks TAO to fetch the account and, on success, posts render to the handler.
 * render reads the account and the selected city back from TAO and fills the views. onResume
 * subscribes and refreshes, onPause unsubscribes, and each city change starts another fetch.
 */
package com.pribevel.ui.loyalty;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.home.RewardsSection;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LoyaltyDollarsWidget extends Fragment {
    private static final String TAG = "LoyaltyDollarsWidget";

    private Handler handler = new Handler();

    @BindView(R.id.rewards_section)
    protected RewardsSection rewardsSection;

    @BindView(R.id.temporal_rewards_section)
    protected View temporalRewardsSection;

    @BindView(R.id.temporal_rewards_title)
    protected TextView temporalRewardsTitle;

    @BindView(R.id.temporal_rewards)
    protected TemporalRewardsList temporalRewards;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loyalty_dollars_widget, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        TAO.getInstance().getEventManager().subscribe(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        TAO.getInstance().getEventManager().unsubscribe(this);
    }

    @Subscribe
    public void onEvent(CityChangedEvent event) {
        Log.d(TAG, "city changed: " + event.getCity());
        refresh();
    }

    private void render() {
        // Nothing is updated when no one is signed in, so the views keep whatever they last
        // showed.
        if (TAO.getInstance().isSignedIn()) {
            AccountInfo accountInfo = TAO.getInstance().getAccount();
            City city = TAO.getInstance().getSelectedCity();
            rewardsSection.setBalances(accountInfo.getPrintedCardNumber(), accountInfo.getPointBalance(), accountInfo.getDollarBalance(), city.getCurrency());

            // A GBP city gets the pounds title, and every other currency gets the dollars title.
            temporalRewardsTitle.setText(City.Currency.GBP.equals(city.getCurrency()) ? R.string.rewards_reward_pounds : R.string.rewards_reward_dollars);
            List<AccountInfo.TemporalBalance> temporalBalances = accountInfo.getTemporalBalances();
            // Sorts the returned list in place by expiration date, earliest first. A missing date
            // counts as the largest possible date, so it sorts last. Balances expiring in 5 days,
            // with no date and in 2 days end up ordered 2, 5, then none.
            Collections.sort(temporalBalances, new Comparator<AccountInfo.TemporalBalance>() {
                @Override
                public int compare(AccountInfo.TemporalBalance o1, AccountInfo.TemporalBalance o2) {
                    Date d1 = o1.getExpirationDate() != null ? o1.getExpirationDate() : new Date(Long.MAX_VALUE);
                    Date d2 = o2.getExpirationDate() != null ? o2.getExpirationDate() : new Date(Long.MAX_VALUE);
                    return d1.compareTo(d2);
                }
            });
            // An empty list hides the whole section, title included.
            temporalRewardsSection.setVisibility(Util.isEmpty(temporalBalances) ? View.GONE : View.VISIBLE);
            temporalRewards.setData(temporalBalances);
        }
    }

    /**
     * Public so the owner can reload outside the lifecycle callbacks. A failed fetch is ignored
     * and leaves the last rendered values in place.
     */
    public void refresh() {
        Log.d(TAG, "refreshing...");

        TAO.getInstance().fetchAccount(new Result.Observer<AccountInfo>() {
            @Override
            public void onComplete(@NonNull Result<AccountInfo> result) {
                if (!result.isSuccess()) {
                    return;
                }

                // render reads TAO and touches views, so it runs through the handler rather than
                // on the thread that delivers the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        render();
                    }
                });
            }
        });
    }
}
