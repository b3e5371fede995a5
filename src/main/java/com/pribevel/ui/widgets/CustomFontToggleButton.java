/*
 * A platform ToggleButton, not an AppCompat one, that applies a typeface chosen by the fontType
 * attribute, REGULAR by default, through FontFactory when built from XML attributes.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.pribevel.R;
import com.pribevel.ui.util.FontFactory;

public class CustomFontToggleButton extends ToggleButton {
    public CustomFontToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public CustomFontToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray array = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        // The editor preview returns before any font is loaded.
        if(this.isInEditMode()) {
            return;
        }

        try {
            Typeface face = FontFactory.getTypeface(this.getContext(), array.getInteger(R.styleable.CustomFontTextView_fontType, FontFactory.FontType.REGULAR.getValue()));
            if(face != null) {
                // A null typeface leaves the button's own font in place.
                this.setTypeface(face);
            }
        } finally {
            // Recycled in finally so the array is released even if the lookup throws.
            array.recycle();
        }

    }
}
