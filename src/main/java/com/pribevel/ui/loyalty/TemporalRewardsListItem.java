/*
 * Shows one temporal balance as a whole-number amount, plus an expiry row that appears only when
 * the balance has an expiration date. The three views it writes to are bound from
 * `temporal_rewards_list_item`.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.util.FormatHelper;

public class TemporalRewardsListItem extends CarouselItem<AccountInfo.TemporalBalance> {
    @BindView(R.id.amount)
    protected TextView amount;

    @BindView(R.id.expiration)
    protected View expiration;

    @BindView(R.id.date)
    protected TextView date;

    public TemporalRewardsListItem(Context context) {
        super(context);
    }

    public TemporalRewardsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemporalRewardsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(AccountInfo.TemporalBalance data) {
        super.setData(data);

        // The cast truncates toward zero, so an amount of 12.9 displays as "12".
        amount.setText(String.valueOf((int)data.getAmount()));

        // The visibility is set on every bind, so a reused row hides the expiry left over from an
        // earlier balance.
        expiration.setVisibility(data.getExpirationDate() != null ? View.VISIBLE : View.GONE);
        // The date text is only written when a date exists; when there is none, the old text stays
        // but its parent view is hidden.
        if (data.getExpirationDate() != null) {
            date.setText(FormatHelper.formatExpiryDate(data.getExpirationDate()));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.temporal_rewards_list_item;
    }
}
