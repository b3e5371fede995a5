/*
 * Combines a party-size picker, a date picker and a time picker into a ReservationFilter. Every
 * value change in any of the three rebuilds the whole filter from the current picker state and
 * pushes it to the change observer, if one is set. setReservationFilter loads a filter into the
 * pickers. The done and close buttons notify the ok and cancel observers with a bare successful
 * Result.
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
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.sdk.services.Result;

import java.util.Calendar;
import java.util.Date;

public class ReservationFilterPickerWidget extends LinearLayout {

  @BindView(R.id.party_size) protected PartySizePickerWidget partySize;
  @BindView(R.id.date) protected DatePickerWidget           datePicker;
  @BindView(R.id.time) protected TimePickerWidget           timePicker;

  private Result.Observer<ReservationFilter> reservationFilterChangeObserver;
  private Result.Observer<Void>              cancelObserver;
  private Result.Observer<Void>              okObserver;

  public ReservationFilterPickerWidget(Context context) {
    super(context);
    init();
  }

  public ReservationFilterPickerWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ReservationFilterPickerWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public ReservationFilterPickerWidget(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes
  ) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.reservation_filter_picker_widget, this, true);
    ButterKnife.bind(this);
    // One listener is shared by all three pickers. It ignores the old and new values because the
    // filter is rebuilt from every picker each time.
    NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        notifyReservationFilterChangeObserver();
      }
    };
    partySize.setOnValueChangedListener(listener);
    datePicker.setOnValueChangedListener(listener);
    timePicker.setOnValueChangedListener(listener);
  }

  private int getPartySize() {
    return partySize.getValue();
  }

  // Combines the picked date with the picked time of day
  private Date getDatetime() {
    // Seconds and milliseconds are kept from the picked date; only the hour and minute are
    // replaced.
    final int timeInMinutes = timePicker.getTimeInMinutes();
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(datePicker.getDate());
    // Example: 1170 minutes gives hour 1170 / 60 = 19.
    calendar.set(Calendar.HOUR_OF_DAY, timeInMinutes / 60);
    // Reads back the hour just set, so for 1170 the minute is 1170 - 19 * 60 = 30. For a time
    // within one day this equals the remainder by 60.
    calendar.set(Calendar.MINUTE, timeInMinutes - calendar.get(Calendar.HOUR_OF_DAY) * 60);
    return calendar.getTime();
  }

  public void setReservationFilter(ReservationFilter filter) {
    // A null filter leaves all pickers as they are.
    if (filter == null) {
      return;
    }
    partySize.setValue(filter.getPartySize());
    datePicker.setDate(filter.getDateTime());
    final Calendar calendar = Calendar.getInstance();
    // Example: a filter at 19:30 sets the time picker to 19 * 60 + 30 = 1170 minutes, the inverse
    // of getDatetime.
    calendar.setTime(filter.getDateTime());
    final int hours = calendar.get(Calendar.HOUR_OF_DAY);
    final int minutes = calendar.get(Calendar.MINUTE);
    timePicker.setTimeInMinutes(hours * 60 + minutes);
  }

  public ReservationFilter getReservationFilter() {
    // Builds a new filter on each call, so callers never share one instance with the widget.
    return new ReservationFilter(getPartySize(), getDatetime(), false);
  }

  public void setReservationFilterChangeObserver(Result.Observer<ReservationFilter> reservationFilterChangeObserver) {
    this.reservationFilterChangeObserver = reservationFilterChangeObserver;
  }

  public void setCancelObserver(Result.Observer<Void> cancelObserver) {
    this.cancelObserver = cancelObserver;
  }

  public void setOkObserver(Result.Observer<Void> okObserver) {
    this.okObserver = okObserver;
  }

  private void notifyReservationFilterChangeObserver() {
    // With no observer set, picker changes are simply not reported.
    if (reservationFilterChangeObserver != null) {
      reservationFilterChangeObserver.onComplete(new Result<>(true, getReservationFilter()));
    }
  }

  @OnClick(R.id.done)
  protected void onOk() {
    if (okObserver != null) {
      // The Result carries only the success flag, no payload.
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
