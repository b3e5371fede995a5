/*
 * Vertical list, with no spacing between rows, offering one row per
 * AttachmentSourceSelectorItem.Source value (camera, gallery and files) in enum order. init
 * installs an adapter that creates AttachmentSourceSelectorItem rows, runs the Carousel setup, and
 * then loads the fixed data.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.ui.home.Carousel;

import java.util.Arrays;

public class AttachmentSourceSelector extends Carousel<AttachmentSourceSelectorItem.Source> {
    public AttachmentSourceSelector(Context context) {
        super(context);
    }

    public AttachmentSourceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentSourceSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Each row is a new AttachmentSourceSelectorItem built with the parent's context; the
        // adapter is in place before super.init() runs.
        adapter = new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new AttachmentSourceSelectorItem(parent.getContext()));
            }
        };

        super.init();

        // Enum order fixes row order, so CAMERA is always the first row.
        setData(Arrays.asList(AttachmentSourceSelectorItem.Source.values()));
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
