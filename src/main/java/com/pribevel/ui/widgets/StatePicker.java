/*
 * A number picker whose values 1 to N stand for the N states loaded from a raw resource, shown by
 * name. init fixes the range once through the superclass, and the overridden setters then ignore
 * later range changes, so value v always maps to list index v-1 in getSelectedState and
 * setSelectedState.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.R;
import com.pribevel.sdk.common.StatesRepository;
import com.pribevel.sdk.model.State;

import java.util.ArrayList;
import java.util.List;

public class StatePicker extends CustomFontNumberPicker {
    private StatesRepository statesRepo;

    public StatePicker(Context context) {
        super(context);
        init();
    }

    public StatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Each constructor runs this, so every picker instance loads the states resource itself.
     */
    protected void init() {
        statesRepo = new StatesRepository(getContext());
        statesRepo.init(R.raw.states);

        List<String> states = new ArrayList<>();
        for (State state : statesRepo.getStates()) {
            states.add(state.getName());
        }

        super.setMinValue(1);
        super.setMaxValue(states.size());
        setDisplayedValues(states.toArray(new String[0]));
        setValue(getMinValue());
    }

    @Override
    public void setValue(int value) {
        // Out-of-range values are dropped silently rather than clamped.
        if (value < getMinValue() || value > getMaxValue()) {
            return;
        }

        super.setValue(value);
    }

    @Override
    public void setMinValue(int minValue) { }

    @Override
    public void setMaxValue(int maxValue) { }

    /**
     * Value 1 selects the first state, so value 3 returns index 2.
     */
    public State getSelectedState() {
        return statesRepo.getStates().get(getValue() - 1);
    }

    /**
     * A null state resets the picker to the first entry, and a code that matches no state leaves
     * the selection unchanged. Example: a match at the third position sets value 3.
     */
    public void setSelectedState(State state) {
        if (state == null) {
            setValue(getMinValue());
            return;
        }

        int value = getMinValue();

        for (State s : statesRepo.getStates()) {
            if (s.getCode().equals(state.getCode())) {
                setValue(value);
                return;
            }
            value++;
        }
    }
}
