/*
 * Calendar view whose maximum date, as read through getMaximumDate, is always the current day,
 * whatever maximum was configured.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class MaterialCalendarViewEx extends MaterialCalendarView {
    public MaterialCalendarViewEx(Context context) {
        super(context);
    }

    public MaterialCalendarViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CalendarDay getMaximumDate() {
        // Evaluated on each call, so the limit moves forward as days pass.
        return CalendarDay.today();
    }
}
