/*
 * Row showing a payment method's label and logo. The google_pay id uses a bundled drawable, and
 * any other method's logo is loaded from its image URL once the view is about to draw.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.tab.model.PaymentMethod;
import com.pribevel.ui.util.ImageLoader;

public class PaymentMethodWidget extends RelativeLayout {

    private static final String TAG = "PaymentMethodWidget";

    @BindView(R.id.logo)
    protected ImageView logo;

    @BindView(R.id.label)
    protected TextView label;

    /**
     * The method last passed to setPaymentMethod; the deferred logo load compares against it.
     */
    private PaymentMethod paymentMethod;

    public PaymentMethodWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PaymentMethodWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.payment_method_widget, this, true);
        ButterKnife.bind(this);
    }

    /**
     * A null method clears both the logo and the label.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        if (paymentMethod == null) {
            logo.setImageDrawable(null);
            label.setText(null);
            return;
        }

        label.setText(paymentMethod.getLabel());
        renderLogo();
    }

    private void renderLogo() {
        if (paymentMethod == null) {
            return;
        }

        // Matched by the method id string; only google_pay has a local image.
        switch (paymentMethod.getId()) {
            case "google_pay":
                logo.setImageResource(R.drawable.gpay_acceptance_mark_800);
                break;
            default:
                // Loading waits for the first pre-draw so the logo has its measured size. The
                // listener removes itself so it runs once. It loads only if this method is still
                // the one set at draw time, so the latest method set before drawing is the one loaded.
                final PaymentMethod method = paymentMethod;
                logo.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                logo.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (paymentMethod != method) {
                                    return true;
                                }
                                ImageLoader.load(logo, method.getImageUrl());
                                return true;
                            }
                        });
                break;
        }
    }
}
