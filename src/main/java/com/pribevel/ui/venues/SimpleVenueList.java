/*
 * A vertical list of venues with no gap between rows, each row a SimpleVenueListItem created by
 * the adapter that init sets up before super.init() runs.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.Carousel;

public class SimpleVenueList extends Carousel<Venue>
{
	public SimpleVenueList(Context context)
	{
		super(context);
	}

	public SimpleVenueList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SimpleVenueList(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init()
	{
		adapter = new Adapter()
		{
			@Override
			public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				// Each new holder gets its own item, built with the parent's context.
				return new ViewHolder<>(new SimpleVenueListItem(parent.getContext()));
			}
		};

		super.init();
	}

	@Override
	protected Mode getMode()
	{
		return Mode.VERTICAL;
	}

	@Override
	protected int getListSpacing()
	{
		return 0;
	}
}
