/*
 * The trailing "view all" card of the promotions carousel. It is built from its own layout and
 * does not load an image.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Promotion;

public class PromotionsCarouselViewAllItem extends CarouselItem<PromotionsSection.ViewAll> {
    public PromotionsCarouselViewAllItem(Context context) {
        super(context);
    }
    public PromotionsCarouselViewAllItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PromotionsCarouselViewAllItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return R.layout.promotions_carousel_viewall_item;
    }

    /**
     * This overload takes a promotion and ignores it.
     */
    public void setData(Promotion model) {}
}
