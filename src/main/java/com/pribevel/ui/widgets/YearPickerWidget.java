/*
 * A number picker limited to 21 consecutive years, starting by default at the current calendar
 * year. init builds the displayed strings for start through start+20 and sets the bounds. The
 * overrides keep the range tied to the minimum: setMinValue shifts the whole window, setMaxValue
 * does nothing and setValue ignores out-of-range values.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearPickerWidget extends CustomFontNumberPicker {
  private static final int MAX = 20;

  public YearPickerWidget(Context context) {
    super(context);
    init(-1);
  }

  public YearPickerWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(-1);
  }

  public YearPickerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(-1);
  }

  public YearPickerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(-1);
  }

  protected void init(int newStartYear) {
    // Any non-positive argument, such as the constructors' -1, falls back to the current year.
    final int startingYear = (newStartYear > 0) ? newStartYear : Calendar.getInstance().get(Calendar.YEAR);
    final List<String> displayedValues = new ArrayList<>();

    for (int i = startingYear; i <= startingYear + YearPickerWidget.MAX; i++) {
      displayedValues.add(String.format("%d", i));
    }

    // These call super directly because the overridden setMaxValue ignores its argument, and the
    // overridden setMinValue calls init, which would recurse.
    super.setMinValue(startingYear);
    super.setMaxValue(startingYear + YearPickerWidget.MAX);

    setDisplayedValues(displayedValues.toArray(new String[0]));
    setValue(getMinValue());
  }

  @Override
  public void setMinValue(int minValue) {
    // The new minimum must lie between 1 and the current maximum. With a range of Y..Y+20,
    // setMinValue(Y+20) moves the range to Y+20..Y+40, while setMinValue(Y+21) is ignored.
    if (minValue >= 1 && minValue <= this.getMaxValue()) {
      super.setMinValue(minValue);

      init(this.getMinValue());
    }
  }

  @Override
  public void setMaxValue(int maxValue) {
    // Do nothing; max value is set based on change to minValue
  }

  @Override
  public void setValue(int value) {
    if (value >= this.getMinValue() && value <= this.getMaxValue()) {
      super.setValue(value);
    }
  }
}
