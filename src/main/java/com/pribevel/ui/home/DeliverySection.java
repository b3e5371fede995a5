package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home section of online deliveries. Deliveries are events shown like happenings, so it is a
 * HappeningsSection; its title and venue-name flag come from the Section attributes.
 */
public class DeliverySection extends HappeningsSection {

    @SuppressWarnings("unused")
    public DeliverySection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public DeliverySection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
