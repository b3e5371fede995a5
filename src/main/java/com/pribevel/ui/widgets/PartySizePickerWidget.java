/*
 * Number picker for party sizes from 1 up to a maximum, with each entry labelled as the count
 * followed by the reservation_people string. The default maximum is 20. setMaxValue rebuilds the
 * labels for a new maximum, while setMinValue is disabled so the minimum stays 1.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.R;

import java.util.ArrayList;
import java.util.List;

public class PartySizePickerWidget extends CustomFontNumberPicker {

    private static final int MAX = 20;

    public PartySizePickerWidget(Context context) {
        super(context);
        init(MAX);
    }

    public PartySizePickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(MAX);
    }

    public PartySizePickerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(MAX);
    }

    public PartySizePickerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(MAX);
    }

    /**
     * Builds labels "1 <people>" to "max <people>", sets the range 1..max and starts on 2.
     */
    protected void init(int max) {
        List<String> values = new ArrayList<>();
        String people = getContext().getString(R.string.reservation_people);
        for (int i = 1; i <= max; i++) {
            values.add(i + " " + people);
        }

        super.setMinValue(1);
        super.setMaxValue(max);
        setValue(getMinValue() + 1);
        setDisplayedValues(values.toArray(new String[0]));
    }

    /**
     * Only maxima above the current minimum are accepted, so the smallest allowed value is 2.
     */
    @Override
    public void setMaxValue(int maxValue) {
        if (maxValue <= getMinValue()) {
            return;
        }

        // Drops the old labels before the range changes, so they are never paired with the new
        // range; init then builds a fresh set.
        setDisplayedValues(null);
        super.setMaxValue(maxValue);
        init(getMaxValue());
    }

    @Override
    public void setMinValue(int minValue) {

    }

    /**
     * Accepts only values from the minimum up to MAX (20); any other value is ignored.
     */
    @Override
    public void setValue(int value) {
        if (value < getMinValue() || value > MAX) {
            return;
        }
        super.setValue(value);
    }
}
