// Stand-in for material-calendarview 2.x MaterialCalendarView (only 1.4.3 is served, on the old
// support library): a title with month arrows, weekday names and six weeks of day cells for one
// month. Cells apply the decorators that accept their day; a tap toggles the day in the selection
// and tells the listener. Each cell's content description is its date (yyyy-MM-dd).
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    private final TextView title;
    private final TextView[] weekDays = new TextView[7];
    private final TextView[] cells = new TextView[42];
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private TitleFormatter titleFormatter;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        // Only these arrows change the month here, whereas the library's month pager also changes
        // it by swiping.
        cell(header, "\u2039").setOnClickListener(v -> setMonth(month.minusMonths(1)));
        title = cell(header, "");
        cell(header, "\u203A").setOnClickListener(v -> setMonth(month.plusMonths(1)));
        LinearLayout names = row();
        for (int i = 0; i < 7; i++) {
            weekDays[i] = cell(names, firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
        }
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cell(i % 7 == 0 ? row() : (LinearLayout) getChildAt(getChildCount() - 1), "");
            cells[i].setOnClickListener(v -> {
                if (v.getTag() != null) {
                    onDayTapped((CalendarDay) v.getTag());
                }
            });
        }
        refresh();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setTitleFormatter(TitleFormatter titleFormatter) {
        this.titleFormatter = titleFormatter;
        refresh();
    }

    public void setHeaderTextAppearance(int resId) {
        title.setTextAppearance(resId);
    }

    public void setWeekDayTextAppearance(int resId) {
        for (TextView view : weekDays) {
            view.setTextAppearance(resId);
        }
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** None is set. */
    public CalendarDay getMaximumDate() {
        // Always null here, as this stub offers no way to set a maximum date.
        return null;
    }

    /** In the order they were selected. */
    public List<CalendarDay> getSelectedDates() {
        return new ArrayList<>(selectedDates);
    }

    /** Does not tell the listener. */
    public void setDateSelected(CalendarDay day, boolean selected) {
        selectedDates.remove(day);
        if (selected && day != null) {
            selectedDates.add(day);
        }
        refresh();
    }

    /** Shows the month holding this day. */
    public void setCurrentDate(CalendarDay day) {
        setMonth(day.getDate().withDayOfMonth(1));
    }

    private void setMonth(LocalDate first) {
        month = first;
        refresh();
    }

    /**
     * Each tap toggles its day and keeps earlier ones, as the library's multiple selection mode
     * does; the library's default single mode instead leaves just the tapped date selected.
     */
    private void onDayTapped(CalendarDay day) {
        boolean selected = !selectedDates.contains(day);
        setDateSelected(day, selected);
        if (listener != null) {
            listener.onDateSelected(this, day, selected);
        }
    }

    private void refresh() {
        title.setText(titleFormatter != null ? titleFormatter.format(CalendarDay.from(month))
                : month.format(DateTimeFormatter.ofPattern("MMMM yyyy")));
        LocalDate start = month.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        for (int i = 0; i < cells.length; i++) {
            LocalDate date = start.plusDays(i);
            boolean inMonth = date.getMonth() == month.getMonth();
            CalendarDay day = inMonth ? CalendarDay.from(date) : null;
            DayViewFacade facade = new DayViewFacade();
            for (int d = 0; inMonth && d < decorators.size(); d++) {
                if (decorators.get(d).shouldDecorate(day)) {
                    decorators.get(d).decorate(facade);
                }
            }
            SpannableString label = new SpannableString(inMonth ? String.valueOf(date.getDayOfMonth()) : "");
            for (Object span : facade.spans) {
                label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            boolean selected = selectedDates.contains(day);
            TextView cell = cells[i];
            cell.setText(label);
            cell.setTag(day);
            cell.setContentDescription(inMonth ? date.toString() : null);
            cell.setClickable(inMonth);
            cell.setSelected(selected);
            cell.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            // Selection shows as bold text and a fixed tint here, and a decorator's background
            // hides that tint, whereas the library draws its own selection drawable separately
            // from the background.
            cell.setBackground(facade.background != null ? facade.background : selected ? new ColorDrawable(0x3300897B) : null);
        }
    }
}
