/*
 * A labeled attribute tile with an icon and a value. The label and icon come once from XML
 * attributes at inflation, while the value is set later through setValue. Inflation and binding
 * happen before the attributes are read, so the label and icon fields exist by the time the
 * attributes are applied.
 */
package com.pribevel.ui.reservations;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class ReservationAttributeWidget extends RelativeLayout {
  private static final String TAG = "ReservationAttrWidget";

  @BindView(R.id.icon)
  protected ImageView icon;

  @BindView(R.id.value)
  protected TextView value;

  @BindView(R.id.label)
  protected TextView label;

  public ReservationAttributeWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public ReservationAttributeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.reservation_attribute_widget, this, true);
    ButterKnife.bind(this);

    // Without XML attributes, the label and icon keep whatever the layout defines.
    if (attrs == null) {
      return;
    }

    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ReservationAttributeWidget, 0, 0);
    try {
      label.setText(typedArray.getString(R.styleable.ReservationAttributeWidget_widgetLabel));

      // -1 marks an absent icon attribute; in that case the icon is cleared rather than left
      // showing the layout's image.
      int imageResId = typedArray.getResourceId(R.styleable.ReservationAttributeWidget_widgetIcon, -1);
      if (imageResId != -1) {
        icon.setImageResource(imageResId);
      } else {
        icon.setImageDrawable(null);
      }
    } catch (Exception ex) {
      Log.w(TAG, ex.getMessage(), ex);
    } finally {
      // A TypedArray has to be recycled after use, and finally does so on both the normal and the
      // error path.
      typedArray.recycle();
    }
  }

  public void setValue(String newValue) {
    value.setText(newValue);
  }
}
