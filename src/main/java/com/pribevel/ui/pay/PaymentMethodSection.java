/*
 * A payment section that shows either one chosen payment method or an area for adding one. The
 * layout is inflated and bound in the constructors, so setPaymentMethods can be called right after
 * construction. Each call switches between the two areas and hands the chosen method to the
 * embedded PaymentMethodWidget.
 */
package com.pribevel.ui.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.widgets.PaymentMethodWidget;

import java.util.List;

public class PaymentMethodSection extends RelativeLayout {
  private static final String TAG = "PaymentMethodSection";

  @BindView(R.id.change_payment_method_area)
  protected View changePaymentMethodArea;

  @BindView(R.id.payment_method)
  protected PaymentMethodWidget paymentMethod;

  @BindView(R.id.add_payment_method_area)
  protected View addPaymentMethodArea;

  @BindView(R.id.label)
  protected TextView label;

  public PaymentMethodSection(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public PaymentMethodSection(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    // Inflating with attachToRoot true makes the layout's views children of this view, where
    // ButterKnife.bind then finds them by id.
    LayoutInflater.from(getContext()).inflate(R.layout.payment_method_section, this, true);
    ButterKnife.bind(this);
  }

  public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
    // With no methods, only the add area shows, and the widget keeps whatever it last displayed.
    if (Util.isEmpty(paymentMethods)) {
      changePaymentMethodArea.setVisibility(View.GONE);
      addPaymentMethodArea.setVisibility(View.VISIBLE);
      return;
    }
    changePaymentMethodArea.setVisibility(View.VISIBLE);
    addPaymentMethodArea.setVisibility(View.GONE);

    // Show the default payment method, falling back to the first one
    PaymentMethod element = paymentMethods.get(0);
    // Example: for [A, B marked default, C], B is shown; for [A, B] with neither marked default, A
    // stays. If several are marked, the first one wins.
    for (PaymentMethod pm : paymentMethods) {
      if (pm.isDefault()) {
        element = pm;
        break;
      }
    }
    paymentMethod.setPaymentMethod(element);
  }
}
