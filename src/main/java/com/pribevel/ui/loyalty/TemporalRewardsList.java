/*
 * A vertical `Carousel` of `TemporalRewardsListItem` rows, each bound to one
 * `AccountInfo.TemporalBalance`. It supplies the adapter, the orientation and a spacing of zero
 * between rows.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.home.Carousel;

public class TemporalRewardsList extends Carousel<AccountInfo.TemporalBalance> {

    public TemporalRewardsList(Context context) {
        super(context);
    }

    public TemporalRewardsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemporalRewardsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Every view type gets a fresh `TemporalRewardsListItem` from the parent's context. The
        // adapter is set before `super.init()` runs.
        adapter = new Carousel.Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new TemporalRewardsListItem(parent.getContext()));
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
        // Rows sit directly against each other.
        return 0;
    }
}
