/*
 * Vertical list, with no spacing between rows, offering one row per ImageSourceSelectorItem.Source
 * value (camera and gallery) in enum order. init installs an adapter that creates
 * ImageSourceSelectorItem rows, runs the Carousel setup, and then loads the fixed data, so the
 * list is filled as soon as it is built.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.ui.home.Carousel;

import java.util.Arrays;

public class ImageSourceSelector extends Carousel<ImageSourceSelectorItem.Source> {

    public ImageSourceSelector(Context context) {
        super(context);
    }

    public ImageSourceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSourceSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        adapter = new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new ImageSourceSelectorItem(parent.getContext()));
            }
        };

        super.init();

        // Enum order fixes row order, so a row's position equals its value's ordinal.
        setData(Arrays.asList(ImageSourceSelectorItem.Source.values()));
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }

    @Override
    protected int getListSpacing() {
        return 0;
    }
}
