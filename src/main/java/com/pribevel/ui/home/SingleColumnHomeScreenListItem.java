/*
 * Content row for the home list whose image height follows the picture's own aspect ratio. setData
 * passes the image URL, or null when there is no image, to renderImage, which fetches the image
 * dimensions, sets the image view height from them and requests layout. The picture itself loads
 * only once a pre-draw pass sees a measured non-zero size. A per-call token in pendingRender lets
 * a reused row ignore callbacks left over from an earlier setData.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;
import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.HomeScreenItem;
import com.pribevel.ui.util.ImageLoader;

public class SingleColumnHomeScreenListItem extends CarouselItem<HomeScreenItem> {

    private static final String TAG = "SingleColumnHomeScreenListItem";

    /**
     * Token of the latest renderImage call, compared by identity in every callback.
     */
    private Object pendingRender;

    public SingleColumnHomeScreenListItem(Context context) {
        super(context);
    }

    public SingleColumnHomeScreenListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleColumnHomeScreenListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(HomeScreenItem data) {
        super.setData(data);

        String url = null;
        if (data.getImage() != null) {
            url = data.getImage().url();
        }

        renderImage(url);
    }

    @Override
    protected void renderImage(final String url) {
        // A new Object is unique, so an identity check tells this call's callbacks apart from
        // those of any earlier call.
        final Object token = new Object();
        pendingRender = token;
        ImageLoader.fetchDimensions(getContext(), url, new Result.Observer<Size>() {
            @Override
            public void onComplete(Result<Size> result) {
                // Drops a dimensions result for a URL this row no longer shows.
                if (token != pendingRender) {
                    return;
                }
                // On failure the height and image stay as they were.
                if (!result.isSuccess()) {
                    Log.w(TAG, String.format("image: %s, %s", getData().getLabel(), result.getErrorDescription()));
                    return;
                }

                final Size size = result.getPayload();

                // set size of item view based on measured width and original aspect ratio
                Log.d(TAG, String.format("image size: %s for %s", size, getData().getLabel()));

                // defer modification till view is on screen
                image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // A stale listener removes itself but returns true, so the current frame
                        // still draws.
                        if (token != pendingRender) {
                            image.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }

                        Log.v(TAG, String.format("onPreDraw for size: %s for %s", new Size(image.getMeasuredWidth(), image.getMeasuredHeight()), getData().getLabel()));

                        // Measured size is zero until layout has run, so the listener keeps
                        // waiting until both sides are positive, then removes itself so the image
                        // loads once.
                        if (image.getMeasuredWidth() > 0 && image.getMeasuredHeight() > 0) {

                            image.getViewTreeObserver().removeOnPreDrawListener(this);

                            ImageLoader.load(
                                    image,
                                    url,
                                    null,
                                    getImageTransformation(),
                                    getImageScaleType());
                        }

                        return true;
                    }
                });

                // Height is image height divided by image width times the current view width; a
                // 1200x800 image in a 600-pixel-wide view gives 800/1200 * 600 = 400. The 1f makes
                // the division floating point, so 800/1200 is not truncated to 0.
                image.getLayoutParams().height = (int) ((1f * size.getHeight() / size.getWidth()) * image.getWidth());
                Log.d(TAG, String.format("requesting layout for size: %s for %s", new Size(image.getWidth(), image.getLayoutParams().height), getData().getLabel()));
                image.requestLayout();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.single_column_home_screen_list_item;
    }

    @Override
    protected ImageView.ScaleType getImageScaleType() {
        // CENTER_CROP fills the view at the computed height, cropping whatever overflows.
        return ImageView.ScaleType.CENTER_CROP;
    }

    @Override
    protected Transformation getImageTransformation() {
        return null;
    }
}
