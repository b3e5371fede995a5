/*
 * A carousel of promotion banners. When more than one promotion is given, a ViewAll entry is
 * appended as the last card. The adapter turns each item into a view type by checking for ViewAll,
 * then builds either a banner card or a view-all card for that type. ViewAll is an inner class, so
 * it can read this view's context for its link text.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.Promotion;

import java.util.ArrayList;
import java.util.List;

public class PromotionsSection extends Carousel<Promotion> {

    /**
     * The ordinals serve as the adapter's view type ids and are turned back into constants by
     * values()[viewType], so reordering the constants changes which id maps to which card.
     */
    private enum ViewType {
        PROMO,
        VIEW_ALL
    }

    /**
     * A marker entry whose link text is the localized "view all" string.
     */
    public class ViewAll extends Promotion {

        public ViewAll() {
            promotionLink = PromotionsSection.this.getContext().getString(R.string.home_view_all);
        }
    }

    public PromotionsSection(Context context) {
        super(context);
    }
    public PromotionsSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PromotionsSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        adapter = new Adapter<Promotion>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewType type = ViewType.values()[viewType];
                switch (type) {
                    case VIEW_ALL: {
                        PromotionsCarouselViewAllItem item = new PromotionsCarouselViewAllItem(parent.getContext());
                        return new Adapter.ViewHolder(item);
                    }
                    default: {
                        PromotionCarouselItem item = new PromotionCarouselItem(parent.getContext());
                        return new Adapter.ViewHolder(item);
                    }
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Items are told apart only by type, so any ViewAll in the list gets the view-all
                // card.
                Promotion item = getItems().get(position);
                if (item instanceof ViewAll) {
                    return ViewType.VIEW_ALL.ordinal();
                } else {
                    return ViewType.PROMO.ordinal();
                }
            }

        };
        super.init();
    }

    @Override
    public void setData(List<Promotion> values) {
        // The list is copied, so adding ViewAll leaves the caller's list unchanged.
        List<Promotion> items = new ArrayList<>(values);
        // One promotion gives a single card, while three give four cards, the last being ViewAll.
        if (!Util.isEmpty(items) && items.size() > 1) {
            items.add(new ViewAll());
        }
        super.setData(items);
    }
}
