/*
 * Row view for one payment method. Rendering is handed to the bound PaymentMethodWidget, and a
 * default marker is toggled from the method's isDefault flag.
 */
package com.pribevel.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.widgets.PaymentMethodWidget;

public class PaymentMethodListItem
        extends CarouselItem<PaymentMethod>
{
    @BindView( R.id.payment_method )
    protected PaymentMethodWidget paymentMethod;

    @BindView( R.id.def )
    protected View def;

    public PaymentMethodListItem(Context context)
    {
        super(context);
    }

    public PaymentMethodListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PaymentMethodListItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.payment_method_list_item;
    }

    @Override
    public void setData(PaymentMethod pm)
    {
        super.setData(pm);

        // All of the method's own display is done by the widget.
        paymentMethod.setPaymentMethod(pm);

        // INVISIBLE hides the marker but keeps its space. Because of this, rows keep the same
        // layout whether or not the method is the default.
        def.setVisibility(pm.isDefault() ? View.VISIBLE : View.INVISIBLE);
    }
}
