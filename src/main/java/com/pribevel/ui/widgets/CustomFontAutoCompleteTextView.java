/*
 * An auto-complete text field whose typeface is chosen by a fontType attribute in XML and loaded
 * through FontFactory. Only the attribute-taking constructors exist, so the view is built by
 * layout inflation or with an explicit attribute set.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.pribevel.R;
import com.pribevel.ui.util.FontFactory;

public class CustomFontAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public CustomFontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public CustomFontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs);
    }

    /**
     * Reads the font type from the CustomFontTextView attributes, defaulting to
     * REGULAR.
     */
    private void init(AttributeSet attrs) {
        TypedArray array = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
        // In the layout editor preview the font lookup is skipped and the default typeface stays.
        if(this.isInEditMode()) {
            return;
        }

        try {
            Typeface face = FontFactory.getTypeface(this.getContext(), array.getInteger(R.styleable.CustomFontTextView_fontType, FontFactory.FontType.REGULAR.getValue()));
            // A null typeface from the factory leaves the default font in place.
            if(face != null) {
                this.setTypeface(face);
            }
        } finally {
            array.recycle();
        }

    }
}
