/*
 * Fills a number picker with 15-minute time slots labelled by FormatHelper and preselects the slot
 * that contains the current time. The constructors start the slots at today's midnight. Picker
 * values start at 1, so value v stands for (v - 1) * 15 minutes after the start, and
 * getTimeInMinutes and setTimeInMinutes convert between the two. The minimum stays fixed at 1, and
 * raising the maximum rebuilds all labels and resets the selection.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.ui.util.FormatHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerWidget extends CustomFontNumberPicker {

  /**
   * 96 slots of 15 minutes cover 24 hours.
   */
  private static final int MAX_SLOTS = 96;

  private static final int STARTING_VALUE = 1;

  private static final long MS_IN_MINUTES = 60000L;

  public TimePickerWidget(Context context) {
    super(context);
    init(null, MAX_SLOTS);
  }

  public TimePickerWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(null, MAX_SLOTS);
  }

  public TimePickerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(null, MAX_SLOTS);
  }

  public TimePickerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(null, MAX_SLOTS);
  }

  /**
   * hour null starts the labels at today's midnight; otherwise they start at hour, cut to whole
   * minutes.
   */
  protected void init(Date hour, int maxSlots) {
    // Calls super directly because this class's setMinValue override ignores every call.
    super.setMinValue(STARTING_VALUE);
    super.setMaxValue(maxSlots);
    List<String> values = new ArrayList<>();
    Calendar now = Calendar.getInstance();
    Calendar time = Calendar.getInstance();

    if (hour == null) {
      time.set(Calendar.HOUR_OF_DAY, 0);
      time.set(Calendar.MINUTE, 0);
      time.set(Calendar.SECOND, 0);
      time.set(Calendar.MILLISECOND, 0);
    } else {
      time.setTime(hour);
      time.set(Calendar.SECOND, 0);
      time.set(Calendar.MILLISECOND, 0);
    }

    int index = getMinValue();
    boolean selected = false;

    // populate time slot labels in 15 minute steps
    for (int i = STARTING_VALUE; i <= maxSlots; ++i) {
      values.add(FormatHelper.formatReservationTime(time.getTime()));
      time.add(Calendar.MINUTE, 15);

      // After the add, time is the end of slot i, so the first slot that ends after now is the one
      // containing now. At 09:07 from midnight, slot 37 ends at 09:15 and its label is 09:00. If
      // no slot qualifies, slot 1 stays selected.
      if (!selected && time.getTime().after(now.getTime())) {
        // found time slot to auto-select
        long diff = now.getTime().getTime() - time.getTime().getTime();
        if (diff < (MS_IN_MINUTES * 15)) {
          index = i;
          selected = true;
        }
      }
    }

    setValue(index);

    String[] valuesArray = values.toArray(new String[]{});
    setDisplayedValues(valuesArray);
  }

  @Override
  public void setMinValue(int minValue) {
    // no action
  }

  @Override
  public void setMaxValue(int maxValue) {
    if (maxValue <= getMinValue()) {
      return;
    }

    // Drops the old labels before the range grows so the picker is never left with labels sized
    // for the old range. init then builds a fresh set.
    setDisplayedValues(null);
    super.setMaxValue(maxValue);
    this.init(null, getMaxValue());
  }

  public int getTimeInMinutes() {
    // Value 37 gives (37 - 1) * 15 = 540 minutes.
    return (getValue() - STARTING_VALUE) * 15;
  }

  public void setTimeInMinutes(int timeInMinutes) {
    // Integer division rounds down to a slot start, so 545 gives 545 / 15 + 1 = 37.
    setValue(timeInMinutes / 15 + STARTING_VALUE);
  }
}
