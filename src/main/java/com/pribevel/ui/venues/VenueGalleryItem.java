/*
 * Shows one media asset of a venue gallery as an image loaded from the asset's URL, scaled to fill
 * the item and cropped at the edges.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.contentful.vault.Asset;
import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem;

public class VenueGalleryItem extends CarouselItem<Asset>
{
	public VenueGalleryItem(Context context)
	{
		super(context);
	}

	public VenueGalleryItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VenueGalleryItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public VenueGalleryItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public void setData(Asset data)
	{
		super.setData(data);
		
		// A null asset passes a null URL to the base renderImage.
		renderImage((data != null) ? data.url() : null);
	}
		
	@Override
	protected ImageView.ScaleType getImageScaleType()
	{
		// CENTER_CROP scales the image, keeping its aspect ratio, until both sides cover the view,
		// then crops whatever overflows.
		return ImageView.ScaleType.CENTER_CROP;
	}

	@Override
	protected int getLayout()
	{
		return R.layout.venue_gallery_item;
	}
}
