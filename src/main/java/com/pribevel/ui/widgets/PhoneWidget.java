/*
 * Shows a titled phone number, using a layout inflated into itself. The title and number can come
 * from XML attributes or, for the number, from setPhone. Both paths pass non-empty numbers through
 * PhoneUtils.toNumeric before display.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.common.PhoneUtils;

public class PhoneWidget extends RelativeLayout {

  private static final String TAG = "PhoneWidget";

  @BindView(R.id.title) protected TextView title;
  @BindView(R.id.number) protected TextView number;

  public PhoneWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public PhoneWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    // Attaches the layout as children of this view, so the bind call below can find title and
    // number. It must run before that call.
    inflater.inflate(R.layout.phone_widget, this, true);
    ButterKnife.bind(this);
    // With no attributes, both texts keep whatever the layout gives them.
    if (attrs == null) {
      return;
    }
    TypedArray a = getContext()
        .getTheme()
        .obtainStyledAttributes(attrs, R.styleable.PhoneWidget, 0, 0);
    try {
      this.title.setText(a.getString(R.styleable.PhoneWidget_widgetTitle));
      this.number.setText(PhoneUtils.toNumeric(a.getString(R.styleable.PhoneWidget_phoneNumber)));
    } catch (Exception e) {
      Log.w(TAG, e.getMessage(), e);
    } finally {
      // Runs on success and failure alike, so the styled array is always released.
      a.recycle();
    }
  }

  public void setPhone(String phone) {
    // Null and empty input clear the text and never reach toNumeric.
    if (TextUtils.isEmpty(phone)) {
      number.setText("");
    } else {
      number.setText(PhoneUtils.toNumeric(phone));
    }
  }

}
