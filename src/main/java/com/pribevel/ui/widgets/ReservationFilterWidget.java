/*
 * Shows a ReservationFilter as a party-size label and a "date, at-text, time" line. The colorTheme
 * attribute picks light or dark styling. The widget always holds a non-null filter: construction
 * installs the default, and setFilter replaces null with it. Styling is applied once, in init, to
 * the container background, the icons and the three text views.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.model.ReservationFilter;
import com.pribevel.ui.util.FormatHelper;

public class ReservationFilterWidget extends LinearLayout {

  @BindView(R.id.container)       protected View      container;
  @BindView(R.id.party_size_icon) protected ImageView partySizeIcon;
  @BindView(R.id.party_size_label)    protected TextView  partySizeLabel;
  @BindView(R.id.separator)           protected TextView  separator;
  @BindView(R.id.datetime)            protected TextView  dateTime;
  @BindView(R.id.chevron)         protected ImageView chevron;

  private ReservationFilter       filter;

  public ReservationFilterWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public ReservationFilterWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  public ReservationFilterWidget(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes
  ) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.reservation_filter_widget, this, true);
    ButterKnife.bind(this);
    // Runs before the attribute check, so the labels show the default filter even when there are
    // no attributes.
    setFilter(null);
    if (attrs == null) {
      return;
    }
    TypedArray a = getContext()
        .getTheme()
        .obtainStyledAttributes(attrs, R.styleable.ReservationFilterWidget, 0, 0);
    try {
      // A missing attribute defaults to LIGHT. If parse returns null for an unknown value, all
      // theme styling is skipped and the layout's own look remains.
      final ColorTheme.Theme colorThemeIndex = ColorTheme.Theme.parse(a.getInteger(
          R.styleable.ReservationFilterWidget_colorTheme,
          ColorTheme.Theme.LIGHT.getValue()
      ));
      if (colorThemeIndex != null) {
        int color = 0;
        Drawable backgroundDrawable = null;
        switch (colorThemeIndex) {
          case DARK:
            backgroundDrawable = getContext().getDrawable(R.drawable.neutral_button_background);
            color = getContext().getColor(R.color.tao_text_primary);
            partySizeIcon.setImageResource(R.drawable.upcoming_reservations_white);
            chevron.setImageResource(R.drawable.chevron_down);
            // The dark theme uses the down chevron unrotated, while the light theme rotates the
            // right chevron by 90 degrees.
            chevron.setRotation(0);
            break;
          case LIGHT:
            backgroundDrawable = getContext().getDrawable(R.drawable.general_button_background);
            color = getContext().getColor(R.color.tao_text_black);
            partySizeIcon.setImageResource(R.drawable.upcoming_reservations_black);
            chevron.setImageResource(R.drawable.chevron_right);
            chevron.setRotation(90);
            break;
        }
        // Shared by both themes: one background and one text colour for the party size, the
        // separator and the date-time.
        container.setBackground(backgroundDrawable);
        partySizeLabel.setTextColor(color);
        separator.setTextColor(color);
        dateTime.setTextColor(color);
      }
    } finally {
      // There is no catch here, so attribute errors propagate to the caller, but the array is
      // still recycled.
      a.recycle();
    }
  }

  public ReservationFilter getFilter() {
    return filter;
  }

  public void setFilter(ReservationFilter filter) {
    this.filter = filter;
    if (this.filter == null) {
      // Null is replaced with ReservationFilter.getDefault(null), so getFilter never returns null
      // after construction.
      this.filter = ReservationFilter.getDefault(null);
    }
    partySizeLabel.setText(String.valueOf(this.filter.getPartySize()));
    // Joins three parts with single spaces: the long date, the localized at-string, then the time,
    // all formatted from the same date-time.
    dateTime.setText(
        String.format("%s %s %s",
            FormatHelper.formatReservationDateLong(this.filter.getDateTime()),
            getContext().getString(R.string.reservation_filter_at),
            FormatHelper.formatReservationTime(this.filter.getDateTime())
        )
    );
  }
}
