// Stand-in for com.prolificinteractive.materialcalendarview.DayViewFacade of material-calendarview
// 2.x (only 1.4.3 is served): the spans and background decorators give a day cell.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable background;

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        background = drawable;
    }
}
