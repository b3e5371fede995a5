/*
 * A tour carousel page that inflates the tour_carousel_item layout into itself, binds an image and
 * three text views, and fills them through chainable setters. Every constructor runs init(), so
 * the fields are bound before any setter is used. Each setter writes straight to its view and
 * returns this.
 */
package com.pribevel.ui.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class TourCarouselItem extends FrameLayout {

    @BindView(R.id.image)
    protected ImageView image;
    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.head)
    protected TextView head;
    @BindView(R.id.body)
    protected TextView body;

    public TourCarouselItem(Context context) {
        super(context);

        init();
    }

    public TourCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TourCarouselItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public TourCarouselItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {

        // The layout must be attached to this view before binding, since binding searches this
        // view's children for the four ids.
        LayoutInflater.from(getContext()).inflate(R.layout.tour_carousel_item, this, true);
        ButterKnife.bind(this);

    }

    /**
     * Returns this so page setup can chain, e.g. setTitle(t).setHead(h).setBody(b).
     */
    public TourCarouselItem setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public TourCarouselItem setHead(String head) {
        this.head.setText(head);
        return this;
    }

    public TourCarouselItem setBody(String body) {
        this.body.setText(body);
        return this;
    }

    /**
     * The argument is a drawable resource id, not a bitmap or URL.
     */
    public TourCarouselItem setImage(int image) {
        this.image.setImageResource(image);
        return this;
    }

}
