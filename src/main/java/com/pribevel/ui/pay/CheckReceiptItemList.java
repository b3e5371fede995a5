/*
 * Vertical Carousel of receipt ticket items. Each row is a CheckReceiptItemListItem, and rows are
 * spaced by the inter_control_spacing dimension.
 */
package com.pribevel.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.services.tab.model.Receipt;
import com.pribevel.ui.home.Carousel;

public class CheckReceiptItemList
        extends Carousel<Receipt.Ticket.Item>
{
    public CheckReceiptItemList(Context context)
    {
        super(context);
    }

    public CheckReceiptItemList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckReceiptItemList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        // The adapter is set before super.init() runs, so the base setup finds it in place.
        adapter = new Adapter()
        {
            @Override
            public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
            {
                return new ViewHolder<Receipt.Ticket.Item>(new CheckReceiptItemListItem(parent.getContext()));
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
        // The float pixel size from getDimension is truncated to an int by the cast.
        return (int) getResources().getDimension(R.dimen.inter_control_spacing);
    }
}
