/*
 * An abstract carousel fixed to grid mode with two columns, whose side spacing comes from the
 * grid_spacing dimension resource. Subclasses still supply the item type and whatever Carousel
 * leaves abstract; init adds nothing beyond the superclass.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.pribevel.R;

public abstract class TwoColumnGrid<T> extends Carousel<T> {
    private static final String TAG = "TwoColumnGrid";

    public TwoColumnGrid(Context context) {
        super(context);
    }

    public TwoColumnGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoColumnGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.GRID;
    }

    @Override
    protected int getSideSpacing() {
        // getDimension returns pixels as a float and the cast truncates, so 15.75 becomes 15.
        return (int)getResources().getDimension(R.dimen.grid_spacing);
    }

    @Override
    protected int getGridColumnsCount() {
        return 2;
    }
}
