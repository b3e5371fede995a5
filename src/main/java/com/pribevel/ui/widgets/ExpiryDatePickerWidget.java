/*
 * A month and year picker made of a MonthPickerWidget and a YearPickerWidget, with done and close
 * buttons. init inflates the layout, binds the views, attaches one shared value-change listener to
 * both pickers, and presets the month to the current one. Callers read the choice through getMonth
 * and getYear. The buttons only signal success to optional observers and carry no value.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;

import java.util.Calendar;

/**
 * Encapsulates a date picker consisting of a month / year spinner.
 */

public class ExpiryDatePickerWidget extends LinearLayout {

    @BindView(R.id.month)
    protected MonthPickerWidget monthPicker;
    @BindView(R.id.year)
    protected YearPickerWidget yearPicker;

    /**
     * Each observer is optional; a click with no observer set does nothing.
     */
    private Result.Observer<Void> cancelObserver;
    private Result.Observer<Void> okObserver;

    public ExpiryDatePickerWidget(Context context) {
        super(context);
        init();
    }

    public ExpiryDatePickerWidget(Context context, AttributeSet attribs) {
        super(context, attribs);
        init();
    }

    public ExpiryDatePickerWidget(Context context, AttributeSet attribs, int defStyle) {
        super(context, attribs, defStyle);
        init();
    }

    public ExpiryDatePickerWidget(Context context, AttributeSet attribs, int defStyle, int defStyleRes) {
        super(context, attribs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        // Load view layout resource
        LayoutInflater.from(getContext()).inflate(R.layout.expiry_date_picker_widget, this, true);

        // Inject view members (they're ready as soon we've loaded the view layout)
        ButterKnife.bind(this);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
            }
        };
        monthPicker.setOnValueChangedListener(listener);
        yearPicker.setOnValueChangedListener(listener);

        //Default expiry month to the current month (Calendar months are zero-based).
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        // Converts to the 1-based value the month picker is given; in March, get returns 2, so the
        // picker is set to 3.
        monthPicker.setValue(month + 1);
    }

    /**
     * Returns the picker's current value, which init presets in 1-based form.
     */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public void setCancelObserver(Result.Observer<Void> observer) {
        this.cancelObserver = observer;
    }

    public void setOkObserver(Result.Observer<Void> observer) {
        this.okObserver = observer;
    }

    /**
     * The Result carries no date, so an OK observer must call getMonth and getYear itself.
     */
    @OnClick(R.id.done)
    protected void onOk() {
        if (okObserver != null) {
            okObserver.onComplete(new Result<>(true));
        }
    }

    @OnClick(R.id.close)
    protected void onCancel() {
        if (cancelObserver != null) {
            cancelObserver.onComplete(new Result<>(true));
        }
    }
}
