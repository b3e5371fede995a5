/*
 * A NumberPicker that wraps its selector wheel, sets its descendant focusability, and gives the
 * text views it holds the REGULAR font, the body text size and the primary text colour. Styling
 * happens in the addView overrides, so each text child is styled as it is attached, whichever
 * overload attaches it. During construction, init also reads font type, colour and size from the
 * CustomFontTextView attributes when an attribute set is supplied. CountryPicker and
 * DatePickerWidget build their fixed lists on top of this class.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.ui.util.FontFactory;

public class CustomFontNumberPicker extends NumberPicker {
    private Typeface typeface;
    private int textColor;
    private float textSize;

    public CustomFontNumberPicker(Context context) {
        super(context);
        this.init((AttributeSet)null);
    }

    public CustomFontNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public CustomFontNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(attrs);
    }

    public CustomFontNumberPicker(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Wrapping lets scrolling past the last entry continue at the first.
        this.setWrapSelectorWheel(true);
        this.setDescendantFocusability(393216);
        // The context-only constructor passes null, so no attributes are read and typeface,
        // textColor and textSize keep their defaults of null and zero.
        if(attrs != null) {
            TypedArray array = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, 0, 0);
            if(this.isInEditMode()) {
                return;
            }

            try {
                this.typeface = FontFactory.getTypeface(this.getContext(), array.getInteger(R.styleable.CustomFontTextView_fontType, FontFactory.FontType.REGULAR.getValue()));
                // Colour and size fall back to the primary text colour and body size resources
                // when the attributes are missing.
                this.textColor = array.getColor(R.styleable.CustomFontTextView_fontColor, this.getContext().getColor(R.color.tao_text_primary));
                this.textSize = array.getDimension(R.styleable.CustomFontTextView_fontSize, this.getContext().getResources().getDimension(R.dimen.font_size_body));
            } finally {
                array.recycle();
            }
        }

    }

    @Override
    public void addView(View child) {
        super.addView(child);
        this.updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        this.updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        this.updateView(child);
    }

    // Applies the app font, size and colour to the picker's inner text views.
    private void updateView(View view) {
        // Only TextView children are restyled; other children are attached unchanged.
        if(view instanceof TextView) {
            TextView textView = (TextView)view;
            textView.setTypeface(FontFactory.getTypeface(this.getContext(), FontFactory.FontType.REGULAR.getValue()));
            // getDimension already returns pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.font_size_body));
            textView.setTextColor(this.getContext().getColor(R.color.tao_text_primary));
        }
    }
}
