/*
 * One row of the profile image source picker, showing an icon and a label for a Source value taken
 * from the profile image source resource arrays by the value's ordinal. It uses the same row
 * layout as the attachment source picker, and renderImage is overridden to do nothing because the
 * icon comes from resources.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem;

public class ImageSourceSelectorItem extends CarouselItem<ImageSourceSelectorItem.Source> {
    @BindView(R.id.label)
    protected TextView label;


    public ImageSourceSelectorItem(Context context) {
        super(context);
    }

    public ImageSourceSelectorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSourceSelectorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(Source data) {
        super.setData(data);

        if (data == null) return;

        // The ordinal indexes both arrays, so they must list their entries in enum order: CAMERA
        // at 0, GALLERY at 1.
        int i = data.ordinal();

        // Recycled right after its single lookup; a missing entry yields the -1 default id.
        TypedArray imageIds = getResources().obtainTypedArray(R.array.profile_image_source_icons);
        image.setImageResource(imageIds.getResourceId(i, -1));
        imageIds.recycle();

        label.setText(getContext().getResources().getTextArray(R.array.profile_image_source_labels)[i]);
    }

    @Override
    protected int getLayout() {
        return R.layout.image_source_selector_item;
    }

    @Override
    protected void renderImage(String url) {

    }

    public enum Source {
        CAMERA, GALLERY
    }
}
