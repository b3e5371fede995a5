/*
 * Shows a carousel of Event items as one home-screen section, built on ExpandableCarouselSection.
 * The carousel view is attached by id, both by the binding class and by initCarousel. After the
 * base init, init reads the Section styleable attributes. It applies one text color to the title,
 * the view-all link and the carousel items, switches venue names on or off, and replaces the title
 * when a non-empty one is given.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Event;

public class HappeningsSection extends ExpandableCarouselSection<Event> {

    @BindView(R.id.carousel)
    protected HappeningsCarousel carousel;

    @SuppressWarnings("unused")
    public HappeningsSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public HappeningsSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initCarousel(ViewGroup parent) {
        carousel = parent.findViewById(R.id.carousel);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        // Attributes are resolved through the theme, so values set in a style apply as well as
        // those set on the view tag.
        TypedArray typedArray =
                getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Section, 0, 0);
        try {
            // If no color is set, tao_text_primary is used.
            int textColor =
                    typedArray.getColor(R.styleable.Section_sectionTextColor, getContext().getColor(R.color.tao_text_primary));

            // The same color goes to all three views so the header and the carousel items always
            // match.
            title.setTextColor(textColor);
            viewAll.setTextColor(textColor);
            carousel.setItemTitleColor(textColor);

            // Venue names are shown unless the attribute is explicitly false.
            boolean showVenueName =
                    typedArray.getBoolean(R.styleable.Section_showVenue, true);
            carousel.setShowVenueName(showVenueName);

            String titleText = typedArray.getString(R.styleable.Section_widgetTitle);
            // A missing or empty widgetTitle keeps whatever title text was already set.
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if one of the setters throws.
            typedArray.recycle();
        }
    }

    @Override
    protected Carousel getCarousel() {
        return carousel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.happenings_section;
    }

}
