/*
 * Vertical Carousel of PhoneCountryCode entries: init installs an adapter whose view holders each
 * wrap a new PhoneCountryCodeListItem, then continues with the base init, and the gap between rows
 * comes from a dimension resource.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.model.PhoneCountryCode;
import com.pribevel.ui.home.Carousel;

public class PhoneCountryCodeList extends Carousel<PhoneCountryCode> {
  public PhoneCountryCodeList(Context context) {
    super(context);
  }

  public PhoneCountryCodeList(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public PhoneCountryCodeList(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  @Override
  protected void init() {
    // The adapter field is assigned before super.init() is called.
    adapter = new Adapter() {
      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new PhoneCountryCodeListItem(parent.getContext()));
      }
    };

    super.init();
  }

  @Override
  protected Mode getMode() {
    return Mode.VERTICAL;
  }

  @Override
  protected int getListSpacing() {
    // getDimension returns pixels as a float and the cast drops the fraction, so 12.75 px becomes
    // 12.
    return (int) getResources().getDimension(R.dimen.loyalty_rewards_list_spacing);
  }
}
