/*
 * Carousel item that shows a single Asset image, center-cropped to fill the item, using the
 * event_gallery_item layout. setData stores the asset through the base class and then hands its
 * URL to the inherited renderImage.
 */
package com.pribevel.ui.events;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.contentful.vault.Asset;
import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem;

public class EventGalleryItem extends CarouselItem<Asset>
{
    @Override
    protected ImageView.ScaleType getImageScaleType()
    {
        // CENTER_CROP scales the image to cover the whole view while keeping its aspect ratio,
        // cropping whatever overflows.
        return ImageView.ScaleType.CENTER_CROP;
    }

    public EventGalleryItem(Context context)
    {
        super(context);
    }

    public EventGalleryItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EventGalleryItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public EventGalleryItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(Asset data)
    {
        super.setData(data);
        // A null asset still calls renderImage, with a null URL.
        renderImage(data != null ? data.url() : null);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.event_gallery_item;
    }
}
