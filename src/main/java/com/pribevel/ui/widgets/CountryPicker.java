/*
 * Turns the number picker into a country chooser: positions 1 to N show the names of the N Country
 * constants in declaration order, and the selection is read and written as a Country. init sets
 * the range through the superclass setters, because this class's own range setters ignore calls,
 * so the position-to-country mapping stays fixed. Every constructor runs the parent's setup first
 * and then init.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.sdk.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryPicker extends CustomFontNumberPicker {
    public CountryPicker(Context context) {
        super(context);
        init();
    }

    public CountryPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CountryPicker(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    protected void init() {
        List<String> countries = new ArrayList<>();
        Country[] allCountries = Country.values();
        int count = allCountries.length;

        for(int i = 0; i < count; ++i) {
            Country c = allCountries[i];
            countries.add(c.getName());
        }

        // Position p maps to Country.values()[p - 1]; with three countries the range is 1 to 3 and
        // position 2 shows the second constant.
        super.setMinValue(1);
        super.setMaxValue(countries.size());
        this.setDisplayedValues(countries.toArray(new String[0]));
        this.setValue(this.getMinValue());
    }

    /**
     * Out-of-range values are ignored rather than clamped, so the current selection stays.
     */
    public void setValue(int value) {
        if(value >= this.getMinValue() && value <= this.getMaxValue()) {
            super.setValue(value);
        }

    }

    // The range is fixed by the country list and cannot be changed from outside.
    public void setMinValue(int minValue) {
    }

    public void setMaxValue(int maxValue) {
    }

    public Country getSelectedCountry() {
        // Relies on the range staying 1 to N; position 1 reads index 0.
        return Country.values()[this.getValue() - 1];
    }

    public void setSelectedCountry(Country country) {
        // A null country falls back to the first position.
        if(country == null) {
            this.setValue(this.getMinValue());
        } else {
            // The position counter starts at 1 and rises with the loop index, so the constant at
            // index i is selected at position i + 1.
            int value = this.getMinValue();
            Country[] allCountries = Country.values();
            int count = allCountries.length;

            for(int i = 0; i < count; ++i) {
                Country c = allCountries[i];
                if(c.equals(country)) {
                    this.setValue(value);
                    break;
                }

                ++value;
            }
        }

    }
}
