/*
 * An extended floating action button with zero letter spacing and a typeface chosen by the
 * fontType attribute, loaded through FontFactory when the view is built from XML attributes.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.pribevel.R;
import com.pribevel.ui.util.FontFactory;

public class CustomFontExtendedFloatingActionButton extends ExtendedFloatingActionButton {
    public CustomFontExtendedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public CustomFontExtendedFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs);
    }

    /**
     * Font type comes from the CustomFontTextView attributes, defaulting to MEDIUM.
     */
    private void init(AttributeSet attrs) {
        TypedArray array = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        // Set before the edit-mode check, so the layout preview also shows zero letter spacing;
        // only the font is skipped there.
        this.setLetterSpacing(0);
        if(this.isInEditMode()) {
            return;
        }

        try {
            Typeface face = FontFactory.getTypeface(this.getContext(), array.getInteger(R.styleable.CustomFontTextView_fontType, FontFactory.FontType.MEDIUM.getValue()));
            if(face != null) {
                // A null typeface leaves the button's default font.
                this.setTypeface(face);
            }
        } finally {
            array.recycle();
        }

    }
}
