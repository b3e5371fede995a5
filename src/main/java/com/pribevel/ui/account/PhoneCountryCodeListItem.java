/*
 * One row of the country-code list: setData shows the country name, a "+"-prefixed phone code and
 * the flag drawable of a PhoneCountryCode in the views bound from the phone_country_code_item
 * layout.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.ui.home.CarouselItem;

public class PhoneCountryCodeListItem extends CarouselItem<PhoneCountryCode> {
  @BindView(R.id.country_name)
  protected TextView countryName;
  @BindView(R.id.phone_code)
  protected TextView phoneCode;
  @BindView(R.id.flag)
  protected ImageView flag;

  public PhoneCountryCodeListItem(Context context) {
    super(context);
  }

  public PhoneCountryCodeListItem(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public PhoneCountryCodeListItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  @Override
  public void setData(PhoneCountryCode data) {
    // The base setData runs first; the flag is then read back through getData() rather than from
    // the parameter, and a null data throws at getCountryName().
    super.setData(data);

    this.countryName.setText(data.getCountryName());
    // String concatenation, so a code of 44 shows as "+44".
    this.phoneCode.setText("+" + data.getPhoneCode());
    this.flag.setImageDrawable(getData().getFlag());
  }

  @Override
  protected int getLayout() {
    return R.layout.phone_country_code_item;
  }
}
