/*
 * Vertical list, without spacing between rows, of saved payment methods, each drawn by a
 * PaymentMethodSettingsListItem. init installs the adapter before running the Carousel setup.
 * Unlike the source pickers it loads no data of its own: the host passes the list through setData,
 * which here only hands it to the base class.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.home.Carousel;

import java.util.List;

public class PaymentMethodSettingsList extends Carousel<PaymentMethod> {
    public PaymentMethodSettingsList(Context context) {
        super(context);
    }

    public PaymentMethodSettingsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentMethodSettingsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        adapter = new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new PaymentMethodSettingsListItem(parent.getContext()));
            }
        };

        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }

    @Override
    public void setData(List<PaymentMethod> data) {
        super.setData(data);
    }

    @Override
    protected int getListSpacing() {
        return 0;
    }
}
