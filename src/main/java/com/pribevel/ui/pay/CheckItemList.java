/*
 * Vertical Carousel of a tab's ticket items. Each row is a CheckItemListItem, and rows are spaced
 * by the activity_margin dimension. The nested PaymentMethodSection is a separate RelativeLayout.
 * It inflates a payment-method layout, binds a logo and a label, and fills them from a
 * PaymentMethod, or clears them when there is none.
 */
package com.pribevel.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.sdk.services.tab.model.Tab;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.util.ImageLoader;

public class CheckItemList
        extends Carousel<Tab.Ticket.Item>
{
    public CheckItemList(Context context)
    {
        super(context);
    }

    public CheckItemList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckItemList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        // The adapter is assigned before super.init(), so the base setup runs with it already set.
        adapter = new Adapter()
        {
            @Override
            public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
            {
                return new ViewHolder<Tab.Ticket.Item>(new CheckItemListItem(parent.getContext()));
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
        // getDimension returns pixels as a float, and the cast truncates it; for example, 16.8
        // becomes 16.
        return (int) getResources().getDimension(R.dimen.activity_margin);
    }

    /**
     * Only constructors that take an AttributeSet exist, and each runs init to inflate and bind
     * before any setter can be used.
     */
    public static class PaymentMethodSection
            extends RelativeLayout
    {
        private static final String TAG = "PaymentMethodWidget";

        @BindView(R.id.logo)
        protected ImageView logo;

        @BindView(R.id.label)
        protected TextView label;

        public PaymentMethodSection(Context context, AttributeSet attrs)
        {
            super(context, attrs);

            init(attrs);
        }

        public PaymentMethodSection(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);

            init(attrs);
        }

        /**
         * The layout is attached to this section first, and only then does ButterKnife.bind fill
         * logo and label. Binding any earlier would not find the views.
         */
        private void init(AttributeSet attrs)
        {
            LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.payment_method_widget, this, true);

            ButterKnife.bind(this);
        }

        /**
         * A null method clears both the image and the text. Otherwise the image is loaded from the
         * method's URL and the label text is set.
         */
        public void setPhone(PaymentMethod paymentMethod)
        {
            if (paymentMethod == null)
            {
                logo.setImageDrawable(null);
                label.setText(null);
            }
            else
            {
                ImageLoader.load(logo, paymentMethod.getImageUrl());
                label.setText(paymentMethod.getLabel());
            }
        }
    }
}
