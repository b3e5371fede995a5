/*
 * Vertical Carousel of payment methods. Each row is a new PaymentMethodListItem, and no extra
 * spacing is added between rows.
 */
package com.pribevel.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.home.Carousel;

public class PaymentMethodList
        extends Carousel<PaymentMethod>
{
    public PaymentMethodList(Context context)
    {
        super(context);
    }

    public PaymentMethodList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaymentMethodList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        // The adapter is assigned before super.init(), so the base setup runs with this adapter
        // set.
        adapter = new Adapter()
        {
            @Override
            public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
            {
                return new ViewHolder<PaymentMethod>(new PaymentMethodListItem(parent.getContext()));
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
