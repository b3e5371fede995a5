/*
 * A promotion card that renders the banner image, or passes a null URL when there is no model,
 * scaled with center crop inside the promotions layout.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Promotion;

public class PromotionCarouselItem extends CarouselItem<Promotion> {

    public PromotionCarouselItem(Context context) {
        super(context);
    }
    public PromotionCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PromotionCarouselItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(Promotion model) {
        super.setData(model);
        renderImage(model != null ? model.getBannerImageUrl() : null);
    }

    @Override
    protected ImageView.ScaleType getImageScaleType() {
        // Center crop fills the card and trims the banner's overflow instead of letting it show
        // empty bands.
        return ImageView.ScaleType.CENTER_CROP;
    }

    @Override
    protected int getLayout() {
        return R.layout.promotions_carousel_item;
    }
}
