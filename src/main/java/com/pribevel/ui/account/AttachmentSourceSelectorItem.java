/*
 * One row of the attachment source picker: it shows an icon and a label for a Source value, both
 * taken from parallel resource arrays by the value's ordinal. The icon is set directly from
 * resources, so renderImage is overridden to do nothing.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem;

public class AttachmentSourceSelectorItem extends CarouselItem<AttachmentSourceSelectorItem.Source> {
    @BindView(R.id.label)
    protected TextView label;

    public AttachmentSourceSelectorItem(Context context) {
        super(context);
    }

    public AttachmentSourceSelectorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentSourceSelectorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(Source data) {
        super.setData(data);

        // A null value returns right after the base call and leaves the icon and label as they
        // were.
        if (data == null) return;

        // The ordinal indexes both resource arrays, so their entries must follow the enum order:
        // CAMERA is 0, GALLERY 1, FILES 2.
        int i = data.ordinal();

        // The TypedArray is recycled right after reading the one id it needs; getResourceId
        // returns the -1 default if that index holds no resource.
        TypedArray imageIds = getResources().obtainTypedArray(R.array.webview_attachment_source_icons);
        image.setImageResource(imageIds.getResourceId(i, -1));
        imageIds.recycle();

        label.setText(getContext().getResources().getTextArray(R.array.webview_attachment_source_labels)[i]);
    }

    @Override
    protected int getLayout() {
        return R.layout.image_source_selector_item;
    }

    @Override
    protected void renderImage(String url) {

    }

    public enum Source {
        CAMERA, GALLERY, FILES
    }
}
