/*
 * Collects a table reservation for one venue, named by an intent extra, and submits it through the
 * SDK. onCreate binds the form, sets the default time to 20:00 today, and fetches the venue with
 * its optional reservation start and end times. render() then fills the instruction text, prefills
 * the contact fields for a signed-in user, and shows the default date and time. The date and time
 * pickers write into the shared dateTime calendar, and validateTime() checks each time against the
 * venue window. Submitting disables the form, sends every field plus dateTime, and on success
 * shows a confirmation that returns to the previous screen.
 */
package com.pribevel.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.PhoneUtils;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.util.UrlHelper;
import com.pribevel.ui.widgets.BusinessHoursWidget;
import com.pribevel.ui.widgets.SpinnerWidget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class SevenRoomsActivity extends BaseActivity {
    private static final String TAG = "SevenRoomsActivity";
    /**
     * Intent extra key for the venue's unique id, which is used for the content lookup.
     */
    public static final String PARAM_VENUE_ID = "venue_id";

    @BindView(R.id.content)
    protected ScrollView content;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @BindView(R.id.instruction)
    protected TextView instruction;

    @BindView(R.id.fname)
    protected EditText fname;

    @BindView(R.id.lname)
    protected EditText lname;

    @BindView(R.id.email)
    protected EditText email;

    @BindView(R.id.phone)
    protected EditText phone;

    @BindView(R.id.party_size)
    protected EditText partySize;

    @BindView(R.id.date)
    protected TextView date;

    @BindView(R.id.time)
    protected TextView time;

    @BindView(R.id.extra)
    protected TextView extra;

    @BindView(R.id.action)
    protected Button action;

    /**
     * Every input plus the submit button, disabled together while a reservation request is in
     * flight.
     */
    private View[] controls;

    private Venue venue;
    /**
     * The single reservation moment, edited by both pickers and sent on submit. Its date part and
     * its time part are set independently.
     */
    private Calendar dateTime = Calendar.getInstance();
    /**
     * Bounds of the venue's reservation window. Only their hour and minute are read, and if either
     * bound is null, time validation is turned off.
     */
    private Calendar minTime = null;
    private Calendar maxTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isExecutable())
            return;

        setContentView(R.layout.activity_sevenrooms);
        ButterKnife.bind(this);
        setupToolbar(BaseActivity.ToolbarType.TEXT_ONLY, R.string.reservation_sevenrooms_title, BaseActivity.ShowUpButton.BACK);

        // Without a venue id the screen closes before the controls are set up or the venue is
        // fetched.
        if (!getIntent().hasExtra(PARAM_VENUE_ID)) {
            finish();
            return;
        }

        controls = new View[]{fname, lname, email, phone, partySize, date, time, extra, action};

        // The default reservation is 20:00 on today's date, with seconds and milliseconds zeroed
        // so later comparisons work on whole minutes.
        dateTime.set(Calendar.HOUR_OF_DAY, 20);
        dateTime.set(Calendar.MINUTE, 0);
        dateTime.set(Calendar.SECOND, 0);
        dateTime.set(Calendar.MILLISECOND, 0);

        // The phone field is formatted as the user types, so its text can contain separators until
        // it is converted on submit.
        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        TAO.getInstance().getContentByUniqueId(Venue.class, getIntent().getStringExtra(PARAM_VENUE_ID), new Result.Observer<Venue>() {
            @Override
            public void onComplete(Result<Venue> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed venue lookup closes the screen. Until the lookup succeeds,
                        // venue stays null and the call and submit handlers do nothing.
                        if (!result.isSuccess()) {
                            finish();
                            return;
                        }

                        venue = result.getPayload();

                        // Each optional bound is copied from a Date into its own Calendar so that
                        // its hour and minute can be read. A missing bound stays null.
                        if (venue.getSevenRoomsReservationStartTime() != null) {
                            minTime = Calendar.getInstance();
                            minTime.setTimeInMillis(venue.getSevenRoomsReservationStartTime().getTime());
                        }

                        if (venue.getSevenRoomsReservationEndTime() != null) {
                            maxTime = Calendar.getInstance();
                            maxTime.setTimeInMillis(venue.getSevenRoomsReservationEndTime().getTime());
                        }

                        render();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    private void render() {
        if (venue == null)
            return;

        // When a start time exists, only the default hour moves to it and the minutes stay at
        // zero. For example, a 17:30 start gives a default of 17:00.
        if (minTime != null)
            dateTime.set(Calendar.HOUR_OF_DAY, minTime.get(Calendar.HOUR_OF_DAY));

        String venueName = TextUtils.isEmpty(venue.getName()) ? "" : venue.getName();
        // Each mapped entry becomes its key and value joined by a space.
        List<String> hours = BusinessHoursWidget.mapHours(getContext(), venue.getHours()).stream().map(x -> x.getKey() + " " + x.getValue()).collect(Collectors.toList());
        // For entries A, B and C this builds "A, B <delimiter> C". With a single entry it is that
        // entry alone, and with none it is an empty string.
        String hoursOfOperation = hours.size() < 2 ?
                String.join(", ", hours).trim() :
                String.join(", ", hours.stream().limit(hours.size() - 1).collect(Collectors.toList())) + " " + getContext().getString(R.string.reservation_sevenrooms_open_hours_last_day_delimiter) + " " + hours.get(hours.size() - 1);
        // The two placeholders in the instruction string are replaced with the venue name (or an
        // empty string) and the hours text.
        instruction.setText(getString(R.string.reservation_sevenrooms_instructions).replace("_venueName_", venueName).replace("_hoursOfOperation_", hoursOfOperation));

        // For a signed-in user the contact fields start with the values stored on the account.
        if (TAO.getInstance().isSignedIn()) {
            AccountInfo account = TAO.getInstance().getAccount();
            fname.setText(account.getUserInfo().getContactInfo().getFirstName());
            lname.setText(account.getUserInfo().getContactInfo().getLastName());
            email.setText(account.getUserInfo().getContactInfo().getEmail());
            phone.setText(account.getUserInfo().getContactInfo().getPhone());
        }

        // The party size defaults to 2, and the date and time fields show dateTime after any hour
        // adjustment above.
        partySize.setText("2");
        date.setText(formatReservationDate(dateTime.getTime()));
        time.setText(FormatHelper.formatReservationTime(dateTime.getTime()));

        content.scrollTo(0, 0);
    }

    /**
     * Focus on the date field opens the same picker as a click. Because dismissal clears focus, a
     * later focus opens the picker again.
     */
    @OnFocusChange(R.id.date)
    public void onDateFocusChanged(boolean focused) {
        if (!focused)
            return;

        onDateClicked();
    }

    @OnClick(R.id.date)
    protected void onDateClicked() {
        UiHelper.hideKeyboard(date);
        // The picker opens at dateTime's current day. Choosing a day changes only the year, month
        // and day, so the chosen time is kept.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateTime.set(Calendar.YEAR, year);
                dateTime.set(Calendar.MONTH, monthOfYear);
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                date.setText(formatReservationDate(dateTime.getTime()));
            }
        }, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiHelper.hideKeyboard(date);
                date.clearFocus();
            }
        });
        dialog.show();
    }

    @OnFocusChange(R.id.time)
    public void onTimeFocusChanged(boolean focused) {
        if (!focused)
            return;

        onTimeClicked();
    }

    @OnClick(R.id.time)
    protected void onTimeClicked() {
        UiHelper.hideKeyboard(time);
        // The picker opens at dateTime's hour and minute; the false argument selects 12-hour mode.
        TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Log.d(TAG, String.format("onTimeSet %02d:%02d", hourOfDay, minute));
                // validateTime fails only when both bounds exist, so minTime and maxTime are
                // non-null here. A rejected time leaves dateTime unchanged and reopens the picker
                // once the error completes.
                if (!validateTime(hourOfDay, minute)) {
                    ErrorHandler.show(getContext(), getString(R.string.error_generic_title), String.format(getString(R.string.error_time_out_of_range), FormatHelper.formatReservationTime(minTime.getTime()), FormatHelper.formatReservationTime(maxTime.getTime())), new Result.Observer<Void>() {
                        @Override
                        public void onComplete(Result<Void> result) {
                            onTimeClicked();
                        }
                    });
                } else {
                    dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    dateTime.set(Calendar.MINUTE, minute);
                    time.setText(FormatHelper.formatReservationTime(dateTime.getTime()));
                }
            }
        }, dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiHelper.hideKeyboard(time);
                time.clearFocus();
            }
        });
        dialog.show();
    }

    @OnClick(R.id.call)
    public void onCall() {
        if (venue == null)
            return;

        UrlHelper.dial(getContext(), venue.getPhoneNumber());
    }

    @OnClick(R.id.action)
    public void onAction() {
        if (venue == null)
            return;

        spinner.displayDelayed();
        enableControls(controls, false);

        // An empty or non-numeric party size is sent as -1, and submission is not stopped here.
        int ps;
        try {
            ps = Integer.parseInt(partySize.getText().toString().trim());
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            ps = -1;
        }

        TAO.getInstance().makeClubReservation(
                venue.getSevenRoomsVenueId(),
                fname.getText().toString().trim(),
                lname.getText().toString().trim(),
                email.getText().toString().trim(),
                PhoneUtils.toNumeric(phone.getText().toString().trim()),
                ps,
                dateTime.getTime(),
                extra.getText().toString().trim(),
                new Result.Observer<Void>() {
                    @Override
                    public void onComplete(Result<Void> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result arriving after the activity is inactive is ignored. The
                                // controls then stay disabled.
                                if (!isActive())
                                    return;

                                // Controls are re-enabled on failure too, so the filled form stays
                                // available for another attempt after the error.
                                enableControls(controls, true);

                                if (!result.isSuccess()) {
                                    ErrorHandler.showError(getContext(), result);
                                    return;
                                }

                                // On success a confirmation appears, and its continue button
                                // closes the dialog and goes back with the slide-out animation.
                                new AlertDialog.Builder(getContext()).setTitle(R.string.reservation_confirmation_title).setMessage(R.string.reservation_sevenrooms_reservation_confirmation).setPositiveButton(R.string.reservation_continue, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                }).show();
                            }
                        });
                    }
                });
    }

    /**
     * Ties the spinner to the control state: disabling shows the delayed spinner and enabling
     * hides it.
     */
    @Override
    protected void enableControls(View[] controls, boolean enabled) {
        super.enableControls(controls, enabled);

        if (!enabled) {
            spinner.displayDelayed();
            return;
        }

        spinner.hide();
    }

    /**
     * Formats as month/day/year, for example 03/07/2024. A null date or a formatting failure gives
     * an empty string.
     */
    private String formatReservationDate(Date d) {
        try {
            if (d != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                return sdf.format(d);
            }

            Log.w(TAG, "no time provided");
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return "";
    }

    /**
     * Checks an hour and minute against the venue window, built on dateTime's date. Both ends are
     * inclusive, and when either bound is missing, any time passes.
     */
    private boolean validateTime(int hour, int minute) {
        if (minTime == null || maxTime == null)
            return true;

        // hours before 6 are treated as belonging to the night after the selected date
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(dateTime.getTimeInMillis());
        min.set(Calendar.HOUR_OF_DAY, minTime.get(Calendar.HOUR_OF_DAY));
        min.set(Calendar.MINUTE, minTime.get(Calendar.MINUTE));
        min.set(Calendar.SECOND, 0);
        min.set(Calendar.MILLISECOND, 0);
        Log.d(TAG, String.format("min time %s", FormatHelper.formatDatetime(min.getTime())));
        // When the window ends before 06:00 and the picked hour is also before 06:00, the start
        // moves back one day. For a window of 18:00 to 02:00 on the 10th, a 01:00 pick is tested
        // between 18:00 on the 9th and 02:00 on the 10th, so it passes.
        if (hour < 6 && maxTime.get(Calendar.HOUR_OF_DAY) < 6) {
            min.add(Calendar.DAY_OF_MONTH, -1);
            Log.d(TAG, String.format("adjusted min time %s", FormatHelper.formatDatetime(min.getTime())));
        }

        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(dateTime.getTimeInMillis());
        max.set(Calendar.HOUR_OF_DAY, maxTime.get(Calendar.HOUR_OF_DAY));
        max.set(Calendar.MINUTE, maxTime.get(Calendar.MINUTE));
        max.set(Calendar.SECOND, 0);
        max.set(Calendar.MILLISECOND, 0);
        Log.d(TAG, String.format("max time %s", FormatHelper.formatDatetime(max.getTime())));
        // When the picked hour is after 06:00 against such a window, the end moves forward a day
        // instead. A 21:00 pick is then tested between 18:00 on the 10th and 02:00 on the 11th. An
        // hour of exactly 6 takes neither shift.
        if (hour > 6 && max.get(Calendar.HOUR_OF_DAY) < 6) {
            max.add(Calendar.DAY_OF_MONTH, 1);
            Log.d(TAG, String.format("adjusted max time %s", FormatHelper.formatDatetime(max.getTime())));
        }

        // The candidate uses dateTime's date with the picked hour and minute, zeroed like the
        // bounds so that equal minutes compare as equal.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateTime.getTimeInMillis());
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Log.d(TAG, String.format("testing if %s is between %s and %s", FormatHelper.formatDatetime(c.getTime()), FormatHelper.formatDatetime(min.getTime()), FormatHelper.formatDatetime(max.getTime())));

        // Rejects the candidate only when it is strictly before min or strictly after max.
        // Matching either end exactly passes.
        if ((c.compareTo(min) != 0 && !c.after(min)) || (c.compareTo(max) != 0 && !c.before(max))) {
            return false;
        }

        return true;
    }
}
