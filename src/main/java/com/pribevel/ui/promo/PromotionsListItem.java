/*
 * A promotion row for the vertical promotions list that reuses the promotion carousel item with
 * its own layout. Its images are scaled with CENTER_INSIDE, so each image fits entirely within its
 * view without cropping and is never enlarged.
 */
package com.pribevel.ui.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pribevel.R;
import com.pribevel.ui.home.PromotionCarouselItem;

public class PromotionsListItem extends PromotionCarouselItem {
    public PromotionsListItem(Context context) {
        super(context);
    }

    public PromotionsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void renderImage(String url) {
        super.renderImage(url);
    }

    @Override
    protected ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_INSIDE;
    }

    @Override
    protected int getLayout() {
        return R.layout.promotions_list_item;
    }
}
