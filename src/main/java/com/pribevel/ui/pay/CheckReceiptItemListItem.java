/*
 * Row view for one receipt ticket item. It shows the name, adding a quantity suffix only for two
 * or more units, and the line total converted from cents.
 */
package com.pribevel.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.tab.model.Receipt;
import com.pribevel.ui.home.CarouselItem;

public class CheckReceiptItemListItem
        extends CarouselItem<Receipt.Ticket.Item>
{
    @BindView( R.id.name )
    protected TextView name;

    @BindView( R.id.price )
    protected TextView price;

    public CheckReceiptItemListItem(Context context)
    {
        super(context);
    }

    public CheckReceiptItemListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckReceiptItemListItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.check_receipt_item_list_item;
    }

    @Override
    public void setData(Receipt.Ticket.Item item)
    {
        super.setData(item);

        final int quantity = item.getQuantity();

        // Quantities below 2, including 0 and negative values, show just the name. For example,
        // quantity 3 of "Tea" shows "Tea x3".
        if ( quantity < 2 )
            name.setText(item.getName());
        else
            name.setText(String.format("%s x%d", item.getName(), item.getQuantity()));

        // The unit price times the quantity is computed in cents and then divided by 100f; for
        // example, 2 × 450 = 900 becomes 9.0.
        price.setText(String.format(getContext().getString(R.string.check_payment_receipt_price), (item.getPricePerUnit() * item.getQuantity()) / 100f));
    }
}
