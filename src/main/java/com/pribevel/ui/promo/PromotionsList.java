/*
 * A vertical carousel of promotions whose rows are PromotionsListItem views built in code. init
 * installs an adapter that only overrides row creation, leaving row binding to the base Carousel
 * adapter.
 */
package com.pribevel.ui.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.ui.home.Carousel;

public class PromotionsList extends Carousel<Promotion> {
    public PromotionsList(Context context) {
        super(context);
    }

    public PromotionsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        adapter = new Adapter() {

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                PromotionsListItem item = new PromotionsListItem(parent.getContext());
                return new ViewHolder<>(item);
            }
        };
        // The adapter field is set before super.init runs, so it is already assigned during the
        // base setup.
        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }
}
