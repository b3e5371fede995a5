/*
 * A vertical `Carousel` whose rows are `RewardsHistoryItem` views bound to
 * `RewardsHistoryItem.Data`. It supplies the adapter, the orientation and the spacing that the
 * base carousel uses.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.ui.home.Carousel;

public class RewardsHistoryList extends Carousel<RewardsHistoryItem.Data> {

    public RewardsHistoryList(Context context) {
        super(context);
    }

    public RewardsHistoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardsHistoryList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // The adapter is assigned before `super.init()`. Every view type gets a fresh
        // `RewardsHistoryItem` built from the parent's context.
        adapter = new Carousel.Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new RewardsHistoryItem(parent.getContext()));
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
        // The dimension resource is in pixels and is truncated to an int, so 12.8 becomes 12.
        return (int) getResources().getDimension(R.dimen.loyalty_rewards_list_spacing);
    }
}
