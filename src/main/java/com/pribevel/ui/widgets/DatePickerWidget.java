/*
 * A number picker that offers consecutive calendar days starting today, each shown as a label from
 * FormatHelper.formatReservationDate and stored as that day's midnight in milliseconds. Position p
 * in the range 1 to count maps to dates index p - 1, which getDate and setDate use to translate
 * between the selection and a Date. Calling setMaxValue with a larger value rebuilds both lists
 * for that many days. Every constructor runs the parent's setup and then init with -1.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.ui.util.FormatHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerWidget extends CustomFontNumberPicker {
    private static final int DAYS = 90;
    /**
     * Midnight timestamps, one per position, in the same order as the displayed labels.
     */
    private List<Long> dates = new ArrayList();

    public DatePickerWidget(Context context) {
        super(context);
        // -1 asks init to work out the count from a three-month window starting today.
        this.init(-1);
    }

    public DatePickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(-1);
    }

    public DatePickerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(-1);
    }

    public DatePickerWidget(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.init(-1);
    }

    protected void init(int count) {
        // Without an explicit count, offer every day from today up to three months ahead.
        if(count <= 0) {
            Calendar day = Calendar.getInstance();
            Calendar max = Calendar.getInstance();
            // If the next three months span 90 days, count becomes 90.
            max.add(Calendar.MONTH, 3);

            for(count = 0; day.before(max); ++count) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        super.setMinValue(1);
        super.setMaxValue(count);
        List labels = new ArrayList();
        Calendar cal = Calendar.getInstance();
        // Zeroing the time makes every stored date midnight, which setDate relies on.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        this.dates.clear();
        // With a count of 3, dates holds today's midnight and the next two, shown at positions 1,
        // 2 and 3, and getDate at position 2 returns tomorrow's midnight.
        for(int i = 1; i <= count; ++i) {
            this.dates.add(Long.valueOf(cal.getTime().getTime()));
            labels.add(FormatHelper.formatReservationDate(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        this.setValue(this.getMinValue());
        this.setDisplayedValues((String[])labels.toArray(new String[0]));
    }

    // The minimum is always the first day and cannot be changed from outside.
    public void setMinValue(int minValue) {
    }

    /**
     * Only values above the fixed minimum of 1 are accepted; 1 or less does nothing.
     */
    public void setMaxValue(int maxValue) {
        if(maxValue > this.getMinValue()) {
            // Clearing the labels first means the picker never holds an array shorter than the
            // range while the maximum grows; init then supplies the new labels and resets the
            // selection to the first day.
            this.setDisplayedValues((String[])null);
            super.setMaxValue(maxValue);
            this.init(this.getMaxValue());
        }

    }

    public Date getDate() {
        return new Date(this.dates.get(this.getValue() - 1).longValue());
    }

    public void setDate(Date date) {
        if(date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Normalising to midnight lets any time on a listed day match; a day outside the list,
            // such as yesterday, leaves the selection unchanged, as does a null date.
            int index = this.dates.indexOf(Long.valueOf(cal.getTime().getTime()));
            if(index >= 0) {
                this.setValue(index + 1);
            }
        }

    }
}
