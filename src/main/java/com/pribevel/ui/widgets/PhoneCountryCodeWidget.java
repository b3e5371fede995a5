/*
 * Shows a phone country code as a flag image and a "+code" label. The code starts as
 * PhoneCountryCode.us() and is replaced only through setCode.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.model.PhoneCountryCode;

public class PhoneCountryCodeWidget extends RelativeLayout {

    private static final String TAG = "PhoneCountryCodeWidget";

    @BindView(R.id.flag)
    protected ImageView flag;

    @BindView(R.id.phone_code)
    protected TextView codeLabel;

    /**
     * The views are not filled from this default; they show their layout contents until setCode is
     * first called.
     */
    private PhoneCountryCode code = PhoneCountryCode.us();

    public PhoneCountryCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PhoneCountryCodeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.phone_country_code_widget, this, true);
        ButterKnife.bind(this);
    }

    public PhoneCountryCode getCode() {
        return code;
    }

    /**
     * A null code is ignored, so the previous code and its display stay. Example: a phone code of
     * 44 shows as "+44".
     */
    public void setCode(PhoneCountryCode code) {
        if (null == code) {
            return;
        }

        this.code = code;
        flag.setImageDrawable(code.getFlag());
        codeLabel.setText("+" + code.getPhoneCode());
    }

}
