/*
 * Wraps a month calendar so the user can pick a date range from today onward. init sets a
 * month-name title formatter, the header and weekday styles, four decorators and a selection
 * listener. The listener keeps SelectedDateDecorator's day list in step with the calendar's
 * selection and moves selectionState between begin and end. It calls OnDateChangeListener with
 * Dates at local midnight once two days are selected, or when the last picked day is tapped again.
 * setSelectionState writes the instruction text from a string array indexed by state, and reset()
 * clears the selection and returns the view to today.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.pribevel.R;
import com.pribevel.sdk.common.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarWidget
  extends RelativeLayout
{
  private static final String TAG = "CalendarWidget";
  @BindView(R.id.material_calendar_view)
  protected MaterialCalendarViewEx calendar;
  private OnDateChangeListener listener;
  @BindView(R.id.selection_state_instructions)
  protected TextView selectionStateInstructions;
  /**
   * Shared by the selection listener and reset(). It tints the listed days and keeps its own list
   * apart from the calendar's selection.
   */
  private SelectedDateDecorator selectedDateDecorator = new SelectedDateDecorator();
  private SelectionState selectionState = SelectionState.SELECTED_NONE;
  
  public CalendarWidget(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(attrs);
  }
  
  public CalendarWidget(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }
  
  private void init(AttributeSet attrs)
  {
    LayoutInflater.from(getContext()).inflate(R.layout.calendar_widget, this, true);
    ButterKnife.bind(this);
    this.calendar.setTitleFormatter(new TitleFormatter()
    {
      public CharSequence format(CalendarDay day)
      {
        // Setting day 1 before the year and month keeps a current day such as 31 from rolling into
        // the next month when Calendar resolves a shorter month.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.DAY_OF_MONTH, 1);
        // CalendarDay months are 1-based and Calendar months 0-based, so CalendarDay month 3
        // becomes Calendar month 2, March.
        instance.set(Calendar.YEAR, day.getYear());
        instance.set(Calendar.MONTH, day.getMonth() - 1);
        // The pattern shows only the full month name, without the year.
        return new SimpleDateFormat("MMMM").format(instance.getTime());
      }
    });
    this.calendar.setHeaderTextAppearance(R.style.CalendarHeader);
    this.calendar.setWeekDayTextAppearance(R.style.CalendarWeekDays);
    // Today gets a background, today and later days the primary text colour, and earlier days the
    // secondary colour; selected days also get the secondary colour.
    this.calendar.addDecorators(new DayViewDecorator[] { new TodayDecorator(), new AvailableDateDecorator(), new UnavailableDateDecorator(), selectedDateDecorator });
    this.calendar.setOnDateChangedListener(new OnDateSelectedListener()
    {
      // The most recently selected day, used to tell a second tap on it apart from a tap on an
      // older selected day.
      private CalendarDay lastSelection = null;
      
      public void onDateSelected(MaterialCalendarView view, CalendarDay day, boolean selected)
      {
        Log.d("CalendarWidget", String.format("onDateSelected(%s,%s), total selected: %s", new Object[] { day, Boolean.valueOf(selected), calendar.getSelectedDates() }));
        List<CalendarDay> dates;
        boolean notify;
        if (selected)
        {
          // Past days cannot be selected
          if (day.isBefore(CalendarDay.today()))
          {
            calendar.setDateSelected(day, false);
            return;
          }
          this.lastSelection = day;
          selectedDateDecorator.addDay(day);
          dates = getSortedSelectedDates();
          // Exactly two selected days complete a range, which is reported sorted with the earlier
          // day first. A third selected day changes neither the state nor the text and sends
          // nothing.
          if (dates.size() == 2)
          {
            setSelectionState(CalendarWidget.SelectionState.SELECTED_END_DATE, dates);
            notify = true;
          }
          else
          {
            if (dates.size() < 2) {
              setSelectionState(CalendarWidget.SelectionState.SELECTED_BEGIN_DATE, dates);
            }
            notify = false;
          }
        }
        else if (!day.equals(this.lastSelection))
        {
          // Deselecting any other day drops it from the decorator and goes back to the begin
          // state. Because days is null, setSelectionState changes only the state field and not
          // the text.
          selectedDateDecorator.removeDay(day);
          setSelectionState(CalendarWidget.SelectionState.SELECTED_BEGIN_DATE, null);
          dates = null;
          notify = false;
        }
        else
        {
          // Tapping the last selected day again selects that single day
          dates = Arrays.asList(new CalendarDay[] { day });
          // With a single day, setSelectionState records SELECTED_END_DATE but leaves the text as
          // it was. The listener still gets a one-element list, and the decorator keeps the day.
          setSelectionState(CalendarWidget.SelectionState.SELECTED_END_DATE, dates);
          notify = true;
        }
        if ((notify) && (listener != null))
        {
          List<Date> result = new ArrayList<>();
          for (CalendarDay selectedDay : dates)
          {
            // Each day is reported at local midnight.
            result.add(convert(selectedDay));
          }
          listener.onSelectedDayChange(CalendarWidget.this, result);
        }
      }
    });
    setSelectionState(SelectionState.SELECTED_NONE, null);
  }
  
  /**
   * Builds a Date at 00:00:00.000 local time, moving CalendarDay's 1-based month to Calendar's
   * 0-based one; for example, month 12 becomes Calendar month 11, December.
   */
  private Date convert(CalendarDay day)
  {
    Calendar instance = Calendar.getInstance();
    instance.set(Calendar.YEAR, day.getYear());
    instance.set(Calendar.MONTH, day.getMonth() - 1);
    instance.set(Calendar.DAY_OF_MONTH, day.getDay());
    instance.set(Calendar.HOUR_OF_DAY, 0);
    instance.set(Calendar.MINUTE, 0);
    instance.set(Calendar.SECOND, 0);
    instance.set(Calendar.MILLISECOND, 0);
    return instance.getTime();
  }
  
  private SelectionState getSelectionState()
  {
    return this.selectionState;
  }
  
  private List<CalendarDay> getSortedSelectedDates()
  {
    // The dates are copied into a new list, so sorting leaves the calendar's own list untouched.
    List<CalendarDay> list = new ArrayList<>(calendar.getSelectedDates());
    Collections.sort(list, new Comparator<CalendarDay>()
    {
      // Orders the days by isBefore; any unequal day that is not before counts as after.
      public int compare(CalendarDay day, CalendarDay other)
      {
        if (day.isBefore(other)) {
          return -1;
        }
        if (day.equals(other)) {
          return 0;
        }
        return 1;
      }
    });
    return list;
  }
  
  /**
   * Picks the text from calendar_selection_states by ordinal, so the array must follow the enum
   * order. With null or empty days, only the state field changes and the text view keeps its text.
   * The begin state formats the first day into one placeholder. The end state needs at least two
   * days and fills two placeholders with the first and last day, so [d1, d2, d3] shows d1 and d3.
   */
  private void setSelectionState(SelectionState state, List<CalendarDay> days)
  {
    this.selectionState = state;
    String text = getResources().getStringArray(R.array.calendar_selection_states)[state.ordinal()];
    SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy");
    if (Util.isEmpty(days)) {
      return;
    }
    int ordinal = state.ordinal();
    // Ordinal 1 is SELECTED_BEGIN_DATE and ordinal 2 is SELECTED_END_DATE.
    if (ordinal != 1)
    {
      if (ordinal == 2)
      {
        if (days.size() < 2) {
          return;
        }
        text = String.format(text, new Object[] { format.format(convert(days.get(0))), format.format(convert(days.get(days.size() - 1))) });
      }
    }
    else {
      text = String.format(text, new Object[] { format.format(convert(days.get(0))) });
    }
    selectionStateInstructions.setText(text);
  }
  
  public OnDateChangeListener getOnDateChangeListener()
  {
    return this.listener;
  }
  
  public void reset()
  {
    calendar.setCurrentDate(CalendarDay.today());
    setSelectionState(SelectionState.SELECTED_NONE, null);
    if (Util.isEmpty(this.calendar.getSelectedDates())) {
      this.selectedDateDecorator.reset();
      return;
    }
    // Deselects the first remaining date until none are left. This relies on each
    // setDateSelected(..., false) call removing that date from getSelectedDates. The decorator is
    // cleared on both paths.
    while (!Util.isEmpty(this.calendar.getSelectedDates()))
    {
      calendar.setDateSelected(calendar.getSelectedDates().get(0), false);
    }
    this.selectedDateDecorator.reset();
  }
  
  /**
   * Only moves the displayed month to the one that holds date; no day is selected. Calendar's
   * 0-based month gets one added for CalendarDay.
   */
  public void setDate(Date date)
  {
    Calendar instance = Calendar.getInstance();
    instance.setTime(date);
    CalendarDay day = CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));
    calendar.setCurrentDate(day);
  }
  
  public void setOnDateChangeListener(OnDateChangeListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Colours today and every later day with the primary text colour.
   */
  public class AvailableDateDecorator
    implements DayViewDecorator
  {
    public AvailableDateDecorator() {}
    
    public void decorate(DayViewFacade facade)
    {
      facade.addSpan(new ForegroundColorSpan(getContext().getColor(R.color.tao_text_primary)));
    }
    
    public boolean shouldDecorate(CalendarDay day)
    {
      return (day.equals(CalendarDay.today())) || (day.isAfter(CalendarDay.today()));
    }
  }
  
  /**
   * Gets the picked days as Dates at local midnight, either two sorted days for a range or one
   * day.
   */
  public static abstract interface OnDateChangeListener
  {
    public abstract void onSelectedDayChange(CalendarWidget widget, List<Date> dates);
  }
  
  public class SelectedDateDecorator
    implements DayViewDecorator
  {
    private List<CalendarDay> days = new ArrayList<>();
    
    public SelectedDateDecorator() {}
    
    /**
     * Duplicates are ignored, so the list holds each day once.
     */
    public void addDay(CalendarDay day)
    {
      if (this.days.contains(day)) {
        return;
      }
      this.days.add(day);
      Log.d("CalendarWidget", "addDay: " + this.days);
    }
    
    public void decorate(DayViewFacade facade)
    {
      facade.addSpan(new ForegroundColorSpan(getContext().getColor(R.color.tao_text_secondary)));
    }
    
    public List<CalendarDay> getDays()
    {
      return this.days;
    }
    
    public void removeDay(CalendarDay day)
    {
      this.days.remove(day);
      Log.d("CalendarWidget", "removeDay: " + this.days);
    }
    
    public void reset()
    {
      this.days.clear();
    }
    
    public boolean shouldDecorate(CalendarDay day)
    {
      return (!this.days.isEmpty()) && (this.days.contains(day));
    }
  }
  
  /**
   * The ordinal picks the instruction string in setSelectionState, so this order must match
   * calendar_selection_states.
   */
  static enum SelectionState
  {
    SELECTED_NONE,  SELECTED_BEGIN_DATE,  SELECTED_END_DATE;
  }
  
  public class TodayDecorator
    implements DayViewDecorator
  {
    public TodayDecorator() {}
    
    public void decorate(DayViewFacade facade)
    {
      facade.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_today_background, null));
    }
    
    public boolean shouldDecorate(CalendarDay day)
    {
      return day.equals(CalendarDay.today());
    }
  }
  
  /**
   * Uses the secondary colour for days before today, which the listener refuses to select.
   */
  public class UnavailableDateDecorator
    implements DayViewDecorator
  {
    public UnavailableDateDecorator() {}
    
    public void decorate(DayViewFacade facade)
    {
      facade.addSpan(new ForegroundColorSpan(getContext().getColor(R.color.tao_text_secondary)));
    }
    
    public boolean shouldDecorate(CalendarDay day)
    {
      return day.isBefore(CalendarDay.today());
    }
  }
}
