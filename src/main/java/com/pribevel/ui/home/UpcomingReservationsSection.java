/*
 * A section that inflates a container, caption, reservations list and bottom border, styles them
 * once from XML attributes, and passes data and item clicks straight through to the list. Without
 * attributes the list gets the dark theme and shows venues; with them, showVenue, colorTheme and
 * sectionPadding set list options, background colours, border visibility and side padding. getData
 * and setData read and replace the list's reservations, so the section keeps no list of its own.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.ui.reservations.UpcomingReservationsList;
import com.pribevel.ui.widgets.ColorTheme;

import java.util.List;

public class UpcomingReservationsSection extends LinearLayout {
    @BindView (R.id.section)
    protected View container;

    @BindView (R.id.caption)
    protected View caption;

    @BindView (R.id.carousel)
    protected UpcomingReservationsList carousel;

    @BindView (R.id.bottom_border)
    protected View bottomBorder;

    private Result.Observer<Void> onViewAllClickObserver;

    /**
     * Applied to the list only in the no-attributes branch of init.
     */
    private ColorTheme.Theme theme = ColorTheme.Theme.DARK;

    public UpcomingReservationsSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UpcomingReservationsSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attr) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.upcoming_reservations_section, this, true);
        ButterKnife.bind(this);

        // In this case only the list is configured; the container, caption and border keep
        // whatever the layout file gives them.
        if (attr == null) {
            carousel.setColorTheme(theme);
            carousel.setShowVenue(true);
            return;
        }

        // Default style attribute and default style resource are both 0, so only values from the
        // attribute set or the current theme apply.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attr, R.styleable.UpcomingReservationsSection, 0, 0);
        try {
            // showVenue defaults to true, matching the no-attributes branch.
            boolean showVenue = a.getBoolean(R.styleable.UpcomingReservationsSection_showVenue, true);
            carousel.setShowVenue(showVenue);

            // colorTheme is stored as an integer and mapped back through Theme.parse; when the
            // attribute is absent, DARK's value is used.
            ColorTheme.Theme theme = ColorTheme.Theme.parse(a.getInteger(R.styleable.UpcomingReservationsSection_colorTheme, ColorTheme.Theme.DARK.getValue()));
            carousel.setColorTheme(theme);
            // LIGHT uses the light background and shows the bottom border; DARK uses the dark
            // background and removes the border from the layout with GONE.
            switch (theme) {
                case LIGHT:
                    container.setBackgroundColor(getContext().getColor(R.color.upcoming_reservations_light_background));
                    caption.setBackgroundColor(getContext().getColor(R.color.common_button_background));
                    bottomBorder.setVisibility(VISIBLE);
                    break;
                case DARK:
                    container.setBackgroundColor(getContext().getColor(R.color.upcoming_reservations_dark_background));
                    caption.setBackgroundColor(getContext().getColor(R.color.content_background));
                    bottomBorder.setVisibility(GONE);
                    break;
            }

            // getDimension resolves the attribute to pixels, e.g. 8dp at density 2 gives 16.0;
            // when the attribute is absent the result is 0, so the list gets no side padding.
            float padding = a.getDimension(R.styleable.UpcomingReservationsSection_sectionPadding, 0);
            padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, padding, getResources().getDisplayMetrics());
            // The same value pads the left and right; top and bottom are set to 0.
            carousel.setPadding((int)padding, 0, (int)padding, 0);
        } finally {
            // recycle runs in finally so the TypedArray is released even if a lookup throws; it
            // must not be read after this.
            a.recycle();
        }
    }

    public void setOnViewAllClickObserver(Result.Observer<Void> observer) {
        this.onViewAllClickObserver = observer;
    }

    /**
     * Returns whatever the list returns; the section holds no copy.
     */
    public List<RestaurantReservation> getData() {
        return carousel.getData();
    }

    public void setData(List<RestaurantReservation> data) {
        carousel.setData(data);
    }

    public void setOnItemClickObserver(Result.Observer<RestaurantReservation> observer) {
        carousel.setOnItemClickObserver(observer);
    }
}
