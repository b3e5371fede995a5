// Stand-in for com.prolificinteractive.materialcalendarview.format.TitleFormatter of
// material-calendarview 2.x (only 1.4.3 is served): the month title text.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface TitleFormatter {

    CharSequence format(CalendarDay day);
}
