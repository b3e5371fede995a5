// Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener of
// material-calendarview 2.x (only 1.4.3 is served).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
