/*
 * A reservation row that shows the party size, date and time, and optionally the venue name,
 * styled by a light or dark theme. The theme and venue visibility come from constructor arguments
 * when a list builds the row, or from XML attributes otherwise. The venue name is fetched
 * asynchronously only if the venue view is visible when setData runs. The result is posted back to
 * the view and dropped if the row has been given other data in the meantime.
 */
package com.pribevel.ui.reservations;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.reservations.opentable.responses.RestaurantReservation;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.widgets.ColorTheme;

public class UpcomingReservationsListItem extends CarouselItem<RestaurantReservation> {
    @BindView(R.id.container)
    protected View container;

    @BindView(R.id.venue)
    protected TextView venue;

    @BindView(R.id.party_size_label)
    protected TextView partySizeLabel;

    @BindView(R.id.separator)
    protected TextView separator;

    @BindView(R.id.datetime)
    protected TextView dateTime;

    @BindView(R.id.chevron)
    protected ImageView chevron;

    /**
     * This constructor reads no XML attributes, and its calls touch the bound views, so the base
     * constructor must already have bound them.
     */
    public UpcomingReservationsListItem(Context context, ColorTheme.Theme theme, boolean showVenue) {
        super(context);
        setColorTheme(theme);
        setShowVenue(showVenue);
    }

    public UpcomingReservationsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UpcomingReservationsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.UpcomingReservationsListItem, 0, 0);
        try {
            // When the attributes are absent, the defaults are a visible venue and the LIGHT
            // theme.
            venue.setVisibility(typedArray.getBoolean(R.styleable.UpcomingReservationsListItem_showVenue, true) ? VISIBLE : GONE);
            setColorTheme(ColorTheme.Theme.parse(typedArray.getInteger(R.styleable.UpcomingReservationsListItem_colorTheme, ColorTheme.Theme.LIGHT.getValue())));
        } finally {
            typedArray.recycle();
        }
    }

    public void setShowVenue(boolean showVenue) {
        venue.setVisibility(showVenue ? VISIBLE : GONE);
    }

    public void setColorTheme(ColorTheme.Theme theme) {
        if (theme == null) {
            return;
        }

        int fontColor = 0;
        switch(theme) {
            case LIGHT:
                container.setBackgroundColor(getContext().getColor(R.color.content_background_slider));
                fontColor = getContext().getColor(R.color.tao_text_black);
                chevron.setImageResource(R.drawable.chevron_right);
                // LIGHT resets the rotation to 0, so a row switched back from DARK, which rotates
                // its chevron by -90, is not left rotated.
                chevron.setRotation(0);
                break;
            case DARK:
                container.setBackgroundColor(getContext().getColor(R.color.content_background));
                fontColor = getContext().getColor(R.color.tao_text_secondary);
                chevron.setImageResource(R.drawable.chevron_down);
                chevron.setRotation(-90);
                break;
        }
        // The theme sets no color on the venue text.
        partySizeLabel.setTextColor(fontColor);
        separator.setTextColor(fontColor);
        dateTime.setTextColor(fontColor);
    }

    @Override
    public void setData(RestaurantReservation data) {
        super.setData(data);
        // Clearing the venue text first keeps a recycled row from showing the previous
        // reservation's venue until the lookup answers.
        venue.setText(null);
        // The tag records which reservation this row currently shows, and the callback compares
        // against it by identity.
        venue.setTag(data);
        if (data == null) {
            partySizeLabel.setText(null);
            dateTime.setText(null);
            return;
        }
        // The lookup depends on the current visibility, so setShowVenue must be called before
        // setData for a newly shown venue to be filled.
        if (venue.getVisibility() == VISIBLE) {
            TAO.getInstance().getVenueByOpenTableVenueId(data.getVenueId(), new Result.Observer<Venue>() {
                @Override
                public void onComplete(Result<Venue> result) {
                    if (!result.isSuccess()) {
                        return;
                    }
                    // The update is posted to the view, so the text is set on the UI thread
                    // whichever thread onComplete runs on.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            // Example: if this row is rebound from reservation A to B before A's
                            // venue arrives, the tag now holds B, and A's name is discarded.
                            if (venue.getTag() == data) {
                                venue.setText(result.getPayload().getName());
                            }
                        }
                    });
                }
            });
        }
        // Example: a party size of 4 gives "4 " followed by the reservation_people string.
        partySizeLabel.setText(String.format("%s %s", data.getPartySize(), getContext().getString(R.string.reservation_people)));
        // The date and the time both come from the same getDateTime value and are joined by the
        // reservation_upcoming_separator string with single spaces.
        dateTime.setText(String.format("%s %s %s",
            FormatHelper.formatReservationDate(data.getDateTime()),
                getContext().getString(R.string.reservation_upcoming_separator),
                FormatHelper.formatReservationTime(data.getDateTime())));
    }

    @Override
    protected int getLayout() {
        return R.layout.upcoming_reservations_list_item;
    }
}
