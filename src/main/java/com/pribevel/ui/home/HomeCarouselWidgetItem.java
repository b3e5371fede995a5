/*
 * Shows one carousel page: an image with a headline and a sub-headline taken from a
 * HomeCarouselItem. setData stores the item and either clears the views (null) or calls render.
 * renderImage first fetches the image's dimensions and sizes the ImageView to keep that aspect
 * ratio at the current width. It then waits for a pre-draw pass in which the view has a non-zero
 * measured size before loading the image with center crop.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.HomeCarouselItem;
import com.pribevel.ui.util.ImageLoader;

public class HomeCarouselWidgetItem extends RelativeLayout {

    private static final String TAG = "HomeCarouselWidgetItem";

    @BindView(R.id.image)
    protected ImageView image;

    @BindView(R.id.headline)
    protected TextView headline;

    @BindView(R.id.subheadline)
    protected TextView subHeadline;

    /**
     * Null until setData is given an item; render dereferences it and so must not be called while
     * it is null.
     */
    private HomeCarouselItem data;

    @SuppressWarnings("unused")
    public HomeCarouselWidgetItem(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("unused")
    public HomeCarouselWidgetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public HomeCarouselWidgetItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_carousel_widget_item, this, true);
        ButterKnife.bind(this);

        // Starting from null leaves the image and both texts empty until real data arrives.
        setData(null);
    }

    public void setData(HomeCarouselItem data) {
        this.data = data;
        if (data == null) {
            image.setImageBitmap(null);
            headline.setText(null);
            subHeadline.setText(null);
        } else {
            render();
        }
    }

    public HomeCarouselItem getData() {
        return data;
    }

    public void render() {
        // An item without an image passes a null URL on to renderImage.
        String imageUrl = data.getImage() != null ? data.getImage().url() : null;

        renderImage(imageUrl);

        headline.setText(data.getHeadline());
        subHeadline.setText(data.getSubHeadline());
    }

    protected void renderImage(final String url) {
        ImageLoader.fetchDimensions(getContext(), url, new Result.Observer<Size>() {
            @Override
            public void onComplete(Result<Size> result) {
                // On a failed dimension lookup the view keeps its current size and no image load
                // is started.
                if (!result.isSuccess()) {
                    Log.w(TAG, String.format("image: %s, %s", getData().getLabel(), result.getErrorDescription()));
                    return;
                }

                final Size imageSize = result.getPayload();

                Log.d(TAG, String.format("image size: %s for %s", imageSize, getData().getLabel()));

                // The load is deferred to a pre-draw pass because it needs the ImageView laid out
                // at its new height.
                image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Log.v(TAG, String.format("onPreDraw for size: %s for %s", new Size(image.getMeasuredWidth(), image.getMeasuredHeight()), getData().getLabel()));

                        // The listener stays registered through any pass with a zero width or
                        // height, then removes itself on the first pass where both are positive,
                        // so the image loads only once.
                        if (image.getMeasuredWidth() > 0 && image.getMeasuredHeight() > 0) {
                            image.getViewTreeObserver().removeOnPreDrawListener(this);

                            ImageLoader.load(image, url, null, null, ImageView.ScaleType.CENTER_CROP);
                        }
                        // Returning true lets each draw proceed whether or not the load has
                        // started.
                        return true;
                    }
                });

                // Height is width times the image's height/width ratio; the 1f forces float math.
                // Example: a 1200x800 image in a 600-pixel-wide view gives 800/1200*600 = 400.
                image.getLayoutParams().height = (int) (imageSize.getHeight() * 1f / imageSize.getWidth() * image.getWidth());

                Log.d(TAG, String.format("requesting layout for size: %s for %s", new Size(image.getWidth(), image.getLayoutParams().height), getData().getLabel()));
                // The new layout height takes effect only after this layout request, which in turn
                // brings about the pre-draw pass the listener waits for.
                image.requestLayout();
            }
        });
    }
}
