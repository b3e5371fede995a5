/*
 * A toolbar with an up arrow and a tappable image loaded from a URL. Up forwards a HomeMenuItem to
 * the hosting Activity's onOptionsItemSelected. A tap on the image reports a Result to the
 * observer, if one is set. setImageUrl stores the URL and renders it: first it fetches the image's
 * dimensions, then it sets the view's height to match the image's aspect ratio at the current
 * width, and it loads the pixels only once layout gives the view a nonzero size.
 */
package com.pribevel.ui.landingpage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.util.ImageLoader;
import com.pribevel.ui.widgets.HomeMenuItem;

public class LandingPageToolbar extends Toolbar {

    private static final String TAG = "LandingPageToolbar";

    @BindView(R.id.up)
    protected ImageView back;
    @BindView(R.id.image)
    protected ImageView image;

    private Result.Observer<Void> observer;
    private String imageUrl;

    public LandingPageToolbar(Context context) {
        super(context);

        init();
    }

    public LandingPageToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LandingPageToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_landing_page, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Casts the context to Activity, so this toolbar must be created with an Activity context.
     */
    @OnClick(R.id.up)
    protected void onUpButton() {

        ((Activity)getContext()).onOptionsItemSelected(new HomeMenuItem());
    }

    @OnClick(R.id.image)
    protected void onActionTap() {

        // Without an observer, taps on the image are ignored.
        if (observer != null) {

            observer.onComplete(new Result<>(true));
        }
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {

        this.imageUrl = imageUrl;

        render();
    }

    public void setObserver(Result.Observer<Void> observer) {
        this.observer = observer;
    }

    /**
     * A null or empty URL clears the image and fetches nothing.
     */
    private void render() {

        if (TextUtils.isEmpty(imageUrl)) {

            image.setImageDrawable(null);
        }

        else {

            ImageLoader.fetchDimensions(getContext(), imageUrl, new Result.Observer<Size>() {
                @Override
                public void onComplete(Result<Size> result) {

                    // A failed size lookup is only logged, and the view keeps its current height
                    // and drawable.
                    if (!result.isSuccess()) {

                        Log.w(TAG, String.format("image: %s, %s", imageUrl, result.getErrorDescription()));
                        return;
                    }

                    Size size = result.getPayload();

                    Log.d(TAG, String.format("image size: %s for %s", size, imageUrl));

                    // Waits for a pre-draw pass in which the view has a nonzero size, then removes
                    // itself and loads the image, so the crop uses the new height. Returning true
                    // lets every frame draw.
                    image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {

                            Log.v(TAG, String.format("onPreDraw for size: %s for %s", new Size(image.getMeasuredWidth(), image.getMeasuredHeight()), imageUrl));

                            if ((image.getMeasuredWidth() > 0) && (image.getMeasuredHeight() > 0)) {

                                image.getViewTreeObserver().removeOnPreDrawListener(this);

                                ImageLoader.load(image, imageUrl, null, null, ImageView.ScaleType.CENTER_CROP);
                            }

                            return true;
                        }
                    });

                    // The height follows the image's aspect ratio at the current width. An 800x400
                    // image in a 1080-pixel-wide view gives 1.0*400/800*1080 = 540. The 1.0f keeps
                    // the division in floating point; integer division would give 0 here.
                    image.getLayoutParams().height = (int) (1.0f * size.getHeight() / size.getWidth() * image.getWidth());

                    Log.d(TAG, String.format("requesting layout for size: %s for %s", new Size(image.getWidth(), image.getLayoutParams().height), imageUrl));

                    // This triggers the layout pass whose pre-draw starts the load above.
                    image.requestLayout();
                }
            });
        }
    }
}
