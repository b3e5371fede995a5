/*
 * Number picker fixed to months 1 to 12, shown as two-digit labels, with the public range setters
 * disabled so the range cannot change after construction.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class MonthPickerWidget extends CustomFontNumberPicker {

    private static final int MAX = 12;

    public MonthPickerWidget(Context context) {
        super(context);
        init(1);
    }

    public MonthPickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(1);
    }

    public MonthPickerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(1);
    }

    public MonthPickerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(1);
    }

    /**
     * Uses the superclass setters directly because the overrides below ignore range changes.
     * Example: min 1 gives labels "01" through "12" and starts on 1.
     */
    protected void init(int min) {
        List<String> values = new ArrayList<>();
        for (int i = min; i <= MAX; i++) {
            values.add(String.format("%02d", i));
        }

        super.setMinValue(min);
        super.setMaxValue(MAX);
        setDisplayedValues(values.toArray(new String[0]));
        setValue(getMinValue());
    }

    /**
     * Deliberately empty: outside range changes are ignored.
     */
    @Override
    public void setMaxValue(int maxValue) {

    }

    @Override
    public void setMinValue(int minValue) {

    }

    /**
     * Values outside min..12 are dropped silently instead of clamped.
     */
    @Override
    public void setValue(int value) {
        if (value < getMinValue() || value > MAX) {
            return;
        }
        super.setValue(value);
    }
}
