/*
 * One row of the payment methods settings list: it passes the PaymentMethod to a
 * PaymentMethodWidget for display, shows the default marker only on the default method, and hides
 * the edit control by payment method id. Both controls use INVISIBLE rather than GONE, so they
 * keep their space and rows stay aligned whether or not they are shown.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.widgets.PaymentMethodWidget;

public class PaymentMethodSettingsListItem extends CarouselItem<PaymentMethod> {
	@BindView(R.id.payment_method)
	protected PaymentMethodWidget paymentMethod;

	@BindView(R.id.def)
	protected View def;

	@BindView(R.id.edit)
	protected View edit;

	public PaymentMethodSettingsListItem(Context context) {
		super(context);
	}

	public PaymentMethodSettingsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaymentMethodSettingsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setData(PaymentMethod data) {
		super.setData(data);

		paymentMethod.setPaymentMethod(data);

		def.setVisibility(data.isDefault() ? VISIBLE : INVISIBLE);
		// Google Pay entries cannot be edited
		edit.setVisibility("google_pay".equals(data.getId()) ? INVISIBLE : VISIBLE);
	}

	@Override
	protected int getLayout() {
		return R.layout.payment_method_settings_list_item;
	}
}
