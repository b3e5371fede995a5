/*
 * Lists the rewards bonuses for the selected city and shows a placeholder when there are none.
 * refresh requests bonuses by city name. A successful result is posted to the handler, which fills
 * the list unless the views have been released. Item clicks from the list are forwarded to an
 * observer that the owner can set at any time.
 */
package com.pribevel.ui.loyalty;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.RewardsBonus;

import java.util.List;

public class RewardsBonusesWidget extends Fragment {
    private static final String TAG = "RewardsBonusesWidget";

    private Handler handler = new Handler();

    @BindView(R.id.rewards_bonuses)
    protected RewardsBonusList rewardsBonuses;

    @BindView(R.id.no_data_found)
    protected View noDataFound;

    private Result.Observer<RewardsBonus> rewardsBonusItemClickObserver;

    /**
     * Kept from bind so onDestroyView can release the views. It is null before onCreateView and
     * after onDestroyView.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rewards_bonuses_widget, container, false);
        unbinder = ButterKnife.bind(this, root);

        rewardsBonuses.setOnItemClickObserver(new Result.Observer<RewardsBonus>() {
            @Override
            public void onComplete(@NonNull Result<RewardsBonus> result) {
                // The field is read at click time, so an observer set after the view is created
                // still receives clicks. With none set, clicks are dropped.
                if (rewardsBonusItemClickObserver != null) {
                    rewardsBonusItemClickObserver.onComplete(result);
                }
            }
        });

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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending posts are cancelled before the views are unbound. A result that arrives later is
        // stopped by the null check in refresh.
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void refresh() {
        String city = TAO.getInstance().getSelectedCity().getName();

        TAO.getInstance().getRewardsBonuses(city, new Result.Observer<List<RewardsBonus>>() {
            @Override
            public void onComplete(@NonNull Result<List<RewardsBonus>> result) {
                if (!result.isSuccess()) {
                    // A failed request leaves the list and placeholder as they were.
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardsBonuses == null) {
                            return;
                        }
                        rewardsBonuses.setData(result.getPayload());
                        // When there is data, INVISIBLE rather than GONE keeps the placeholder's
                        // space in the layout.
                        noDataFound.setVisibility(Util.isEmpty(result.getPayload()) ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        });
    }

    public void setOnItemClickObserver(Result.Observer<RewardsBonus> rewardsBonusItemClickObserver) {
        this.rewardsBonusItemClickObserver = rewardsBonusItemClickObserver;
    }
}
