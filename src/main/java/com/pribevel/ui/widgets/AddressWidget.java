/*
 * Layout widget that shows a titled postal address in four lines: two street lines, a combined
 * city, state and postal code line, and a country. Values can come from XML attributes during
 * construction, or later from setTitle and setAddress. setAddress also removes the second street
 * line when it is empty.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.model.Address;

public class AddressWidget extends RelativeLayout {

    private static final String TAG = "ActionWidget";

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.address_1)
    protected TextView address1;

    @BindView(R.id.address_2)
    protected TextView address2;

    @BindView(R.id.city_state_zip)
    protected TextView cityStateZip;

    @BindView(R.id.country)
    protected TextView country;

    public AddressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AddressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.address_widget, this, true);
        ButterKnife.bind(this);

        // Without attributes every field keeps the text from the layout.
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AddressWidget, 0, 0);
        // Each missing attribute returns null and clears its field; if reading fails partway, the
        // error is logged, earlier fields stay set and later ones are left untouched.
        try {
            title.setText(ta.getString(R.styleable.AddressWidget_widgetTitle));
            address1.setText(ta.getString(R.styleable.AddressWidget_addressLine1));
            address2.setText(ta.getString(R.styleable.AddressWidget_addressLine2));
            cityStateZip.setText(ta.getString(R.styleable.AddressWidget_addressCityStateZip));
            country.setText(ta.getString(R.styleable.AddressWidget_addressCountry));

        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);

        } finally {
            // Recycled on every path, including after an exception.
            ta.recycle();
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setAddress(Address address) {
        // A null address blanks every line except the title and collapses the second street line.
        if (address == null) {
            address1.setText("");
            address2.setText("");
            address2.setVisibility(View.GONE);
            cityStateZip.setText("");
            country.setText("");

        } else {
            address1.setText(address.getAddress1());
            address2.setText(address.getAddress2());
            // GONE rather than INVISIBLE, so an empty second line takes up no space.
            address2.setVisibility(!TextUtils.isEmpty(address.getAddress2()) ? View.VISIBLE : View.GONE);
            country.setText(address.getCountry());

            // Joins only the non-empty parts: a comma and space go between city and state, and a
            // space goes before the postal code. For example, Springfield, IL and 62701 give
            // Springfield, IL 62701; without the city they give IL 62701; a code alone gives
            // 62701.
            StringBuilder subAddress = new StringBuilder();
            if (!TextUtils.isEmpty(address.getCity())) {
                subAddress.append(address.getCity());
            }
            if (!TextUtils.isEmpty(address.getStateProvince())) {
                // A separator is added only after an earlier part, so the line never starts with a
                // comma or space.
                if (subAddress.length() > 0) {
                    subAddress.append(", ");
                }
                subAddress.append(address.getStateProvince());
            }
            if (!TextUtils.isEmpty(address.getPostalCode())) {
                if (subAddress.length() > 0) {
                    subAddress.append(" ");
                }
                subAddress.append(address.getPostalCode());
            }
            cityStateZip.setText(subAddress.toString());
        }
    }
}
