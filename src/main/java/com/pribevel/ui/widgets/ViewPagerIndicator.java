/*
 * Draws a horizontal row of equal circles, one per page, centred in the view, and fills the
 * selected circle in its own colour. Count, selected index, gap and both colours come from XML
 * attributes at construction. Setters can change them later, and each setter requests a redraw.
 * Setters ignore values outside their range instead of clamping them.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.pribevel.R;

public class ViewPagerIndicator extends View {

    private static final String LOG_TAG = "ViewPagerIndicator";

    // --------------------
    // data members
    // --------------------

    private int count = 0;
    /**
     * Index of the highlighted dot. A value outside 0..count-1 highlights no dot.
     */
    private int selected = 0;
    /**
     * Space between neighbouring dots, in pixels.
     */
    private int gap = 0;
    private int color = 0xFF000000;
    private int selectedColor = 0xFFCCCCCC;

    private Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);

    // --------------------
    // construction
    // --------------------

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes missing from the XML fall back to a 5-pixel gap, a count of 5 and a selected
        // index of 3. The selected index is not range-checked here.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ViewPagerIndicator,
                0,
                0);

        try {
            gap = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_gap, 5);
            count = a.getInteger(R.styleable.ViewPagerIndicator_count, 5);
            selected = a.getInteger(R.styleable.ViewPagerIndicator_selected, 3);
            color = a.getColor(R.styleable.ViewPagerIndicator_color, 0xFF000000);
            selectedColor = a.getColor(R.styleable.ViewPagerIndicator_selectedColor, 0xFFCCCCCC);
        } finally {
            // The TypedArray must be recycled once it has been read, and finally does this even if
            // a read throws.
            a.recycle();
        }
        // Makes sure onDraw runs for this view.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.count <= 0) {
            return;
        }

        int fullWidth = this.getWidth();
        int unitHeight = this.getHeight();
        // Each dot's diameter equals the view height, with a minimum of 1 pixel.
        int unitWidth = Math.max(1, unitHeight);

        // Reserves count - 1 gaps, but never fewer than one, so a single dot sits gap / 2 to the
        // left of centre.
        int fullGapWidth = gap * Math.max(1, (this.count - 1));
        int totalWidth = unitWidth * this.count;
        // Centres the row. For example, width 200, height 10, count 5 and gap 5 give gaps
        // totalling 20, dots totalling 50 and startX = (200 - 50 - 20) / 2 = 65, so dots start at
        // x = 65, 80, 95, 110 and 125. A row wider than the view gets a negative start and is
        // clipped.
        int startX = (fullWidth - totalWidth - fullGapWidth) / 2;
        int startY = (unitHeight - unitWidth) / 2;

        int x = startX;
        int y = startY;

        for (int i = 0; i < this.count; ++i) {
            brush.setAntiAlias(true);
            brush.setStyle(Paint.Style.FILL);

            brush.setColor(i == this.selected ? this.selectedColor : this.color);

            // draw unit
            RectF rect = new RectF(x, y, x + unitWidth, y + unitWidth);
            canvas.drawOval(rect, brush);

            x += gap + unitWidth;
        }
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Leaves selected unchanged, so shrinking count below it leaves no dot highlighted.
     */
    public void setCount(int count) {
        if (count < 0) {
            return;
        }
        this.count = count;
        this.invalidate();
    }

    public int getSelected() {
        return this.selected;
    }

    public void setSelected(int selected) {
        // Checked against the current count, so set count before selected.
        if (selected < 0 || selected >= this.count) {
            return;
        }

        Log.d(LOG_TAG, String.format("setSelected(%d)", selected));
        this.selected = selected;
        this.invalidate();
    }

    public int getGap() {
        return this.gap;
    }

    public void setGap(int gap) {
        if (gap < 0) {
            return;
        }
        this.gap = gap;
        this.invalidate();
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
        this.invalidate();
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        this.invalidate();
    }
}
