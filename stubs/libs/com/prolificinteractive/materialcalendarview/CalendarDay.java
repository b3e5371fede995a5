// Stand-in for com.prolificinteractive.materialcalendarview.CalendarDay of material-calendarview
// 2.x (only 1.4.3 is served, with 0-based months): a date whose months count from 1.
package com.prolificinteractive.materialcalendarview;

import java.time.LocalDate;

public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay today() {
        return new CalendarDay(LocalDate.now());
    }

    /** month 1 to 12 */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    /**
     * from(LocalDate) and getDate are package-private over java.time here, whereas in the
     * library's 2.x release both are public and use threetenbp's LocalDate.
     */
    static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    public boolean isBefore(CalendarDay other) {
        return date.isBefore(other.date);
    }

    public boolean isAfter(CalendarDay other) {
        return date.isAfter(other.date);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + getYear() + "-" + getMonth() + "-" + getDay() + "}";
    }
}
