// Stand-in for com.prolificinteractive.materialcalendarview.DayViewDecorator of
// material-calendarview 2.x (only 1.4.3 is served).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
