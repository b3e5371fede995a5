/*
 * An expandable carousel section for venues that styles its title, view-all link and carousel
 * items from XML attributes. getLayoutId supplies venues_section, initCarousel looks up the venues
 * carousel by id inside a given parent, and getCarousel hands it to the base class. init runs the
 * base setup, then applies one text colour and an optional title.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Venue;

public class VenuesSection extends ExpandableCarouselSection<Venue>{
    private static final String TAG = "VenuesSection";

    @BindView (R.id.carousel)
    protected VenuesCarousel carousel;

    public VenuesSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VenuesSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void initCarousel(ViewGroup parent) {
        // The cast throws if the view with id carousel is not a VenuesCarousel.
        carousel = (VenuesCarousel)parent.findViewById(R.id.carousel);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Section, 0, 0);
        try {
            // One colour, defaulting to tao_text_primary, styles the title, the view-all link and
            // the item titles.
            int textColor = a.getColor(R.styleable.Section_sectionTextColor, getContext().getColor(R.color.tao_text_primary));
            title.setTextColor(textColor);
            viewAll.setTextColor(textColor);
            carousel.setItemTitleColor(textColor);

            // An empty or missing widgetTitle keeps whatever text the title already has.
            String txtTitle = a.getString(R.styleable.Section_widgetTitle);
            if (!TextUtils.isEmpty(txtTitle)) {
                title.setText(txtTitle);
            }

            // Logs the raw attribute value, which is null when the attribute is absent.
            Log.d(TAG, "title: " + txtTitle);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected Carousel getCarousel() {
        return carousel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.venues_section;
    }
}
