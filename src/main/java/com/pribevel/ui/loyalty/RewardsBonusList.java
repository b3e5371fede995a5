/*
 * A vertical carousel of rewards bonuses. Each row is a RewardsBonusListItem, and rows are spaced
 * by the list_spacing dimension.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.RewardsBonus;
import com.pribevel.ui.home.Carousel;

public class RewardsBonusList extends Carousel<RewardsBonus> {
    public RewardsBonusList(Context context) {
        super(context);
    }

    public RewardsBonusList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardsBonusList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // The adapter is assigned before super.init() is called. Each view holder wraps a newly
        // created item view.
        this.adapter = new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new RewardsBonusListItem(parent.getContext()));
            }
        };

        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }

    @Override
    protected int getListSpacing() {
        // getDimension returns pixels as a float and the cast truncates them, so 12.75 becomes 12.
        return (int) getResources().getDimension(R.dimen.list_spacing);
    }
}
