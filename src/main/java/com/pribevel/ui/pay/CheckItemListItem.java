/*
 * Row view for one tab ticket item. After the base binding, setData shows the quantity, the name,
 * the unit price and the line total. Prices are converted from cents by dividing by 100f.
 */
package com.pribevel.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.ui.home.CarouselItem;

public class CheckItemListItem
        extends CarouselItem<Tab.Ticket.Item>
{
    @BindView( R.id.quantity )
    protected TextView quantity;

    @BindView( R.id.name )
    protected TextView name;

    @BindView( R.id.price )
    protected TextView price;

    @BindView( R.id.total )
    protected TextView total;

    public CheckItemListItem(Context context)
    {
        super(context);
    }

    public CheckItemListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckItemListItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.check_item_list_item;
    }

    @Override
    public void setData(Tab.Ticket.Item item)
    {
        super.setData(item);

        quantity.setText(String.valueOf(item.getQuantity()));
        name.setText(item.getName());
        // The unit price goes from cents to a float; for example, 450 becomes 4.5, and the
        // check_details_item_price format decides how it prints.
        price.setText(String.format(getContext().getString(R.string.check_details_item_price), item.getPriceInCents() / 100f));
        // Quantity and price are multiplied in integer cents before the single division; for
        // example, 3 × 450 = 1350 becomes 13.5.
        total.setText(String.format(getContext().getString(R.string.check_details_total_price), (item.getQuantity() * item.getPriceInCents()) / 100f));
    }
}
