/*
 * A toolbar for the reservation screen that inflates its own layout, shows a title for the given
 * reservation mode and forwards the up arrow to the hosting activity. onUpButton casts the context
 * to Activity, so the toolbar has to be created with an Activity context.
 */
package com.pribevel.ui.reservations;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.ui.activities.ReservationActivity;
import com.pribevel.ui.widgets.HomeMenuItem;

public class ReservationToolbar extends Toolbar {
  private static final String TAG = "ReservationToolbar";

  @BindView(R.id.title)
  protected TextView title;

  @BindView(R.id.up)
  protected ImageView back;

  private ReservationActivity.Mode mode;

  public ReservationToolbar(Context context) {
    super(context);
    init();
  }

  public ReservationToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ReservationToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.toolbar_reservation, this, true);
    ButterKnife.bind(this);
  }

  @OnClick(R.id.up)
  protected void onUpButton() {
    ((Activity)getContext()).onOptionsItemSelected(new HomeMenuItem());
  }

  public void setMode(ReservationActivity.Mode mode) {
    // Modes other than these two leave the title unchanged. A null mode throws when the switch
    // reads it.
    switch (mode) {
      case MAKE_RESERVATION:
        title.setText(getContext().getString(R.string.reservation_title_reserve));
        break;
      case CANCEL_RESERVATION:
        title.setText(getContext().getString(R.string.reservation_title_cancel));
        break;
    }
  }
}
