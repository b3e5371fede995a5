/*
 * A vertical list of venues whose rows are VenueListItem views, each showing a name and, where the
 * layout has it, distance and address.
 */
package com.pribevel.ui.venues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.home.Carousel;

public class VenueList extends Carousel<Venue>
{
	public VenueList(Context context)
	{
		super(context);
	}

	public VenueList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VenueList(Context context, AttributeSet attrs, int defStyleAttr)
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
				return new ViewHolder<>(new VenueListItem(parent.getContext()));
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
		// The pixel dimension is truncated to an int, so 7.9 px gives a 7 px gap.
		return (int) getResources().getDimension(R.dimen.loyalty_rewards_list_spacing);
	}
}
