package com.pribevel.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.pribevel.R;
import com.pribevel.ui.util.ImageLoader;

/**
 * One item of a Carousel: inflates getLayout() into itself and binds it. The views every item
 * layout may hold (image, image_container, container) are bound by CarouselItem_ViewBinding.
 */
public abstract class CarouselItem<T> extends FrameLayout {
    private static final String TAG = "CarouselItem";

    protected ImageView image;
    protected View imageContainer;
    protected View container;

    private T data;

    private ViewTreeObserver.OnPreDrawListener pendingImageLoad;

    public CarouselItem(Context context) {
        super(context);
        init();
    }

    public CarouselItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        ButterKnife.bind(this);
        resizeIfNeeded();
    }

    protected abstract int getLayout();

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Loads the image into the image view; a null or empty url clears it.
     */
    protected void renderImage(final String url) {
        if (image == null) {
            return;
        }
        if (pendingImageLoad != null) {
            image.getViewTreeObserver().removeOnPreDrawListener(pendingImageLoad);
            pendingImageLoad = null;
        }
        if (TextUtils.isEmpty(url)) {
            image.setImageDrawable(null);
            return;
        }
        // Picasso crops to the view's size, so the load waits for a pre-draw pass with a measured
        // image, as the other image loads of the app do.
        pendingImageLoad = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (image.getMeasuredWidth() > 0 && image.getMeasuredHeight() > 0) {
                    image.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (pendingImageLoad == this) {
                        pendingImageLoad = null;
                    }
                    ImageLoader.load(image, url, null, getImageTransformation(), getImageScaleType());
                }
                return true;
            }
        };
        image.getViewTreeObserver().addOnPreDrawListener(pendingImageLoad);
    }

    /**
     * Rounds the image's corners; null loads the image as it is.
     */
    protected Transformation getImageTransformation() {
        return new RoundedCornersTransformation(getResources().getDimension(R.dimen.carousel_item_corner_radius));
    }

    protected ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.CENTER_CROP;
    }

    /**
     * Whether the item is a cell of a two-column grid, sized to half the screen width.
     */
    protected boolean isTwoColumnGridItem() {
        return false;
    }

    /**
     * Grid cells keep the layout's ratio of width to image height at half the screen width.
     */
    protected void resizeIfNeeded() {
        if (!isTwoColumnGridItem() || image == null) {
            return;
        }
        View sized = imageContainer != null ? imageContainer : image;
        ViewGroup.LayoutParams params = sized.getLayoutParams();
        int layoutWidth = container != null && container.getLayoutParams() != null ? container.getLayoutParams().width : params.width;
        if (params.height <= 0 || layoutWidth <= 0) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float padding = getResources().getDimension(R.dimen.activity_margin) * 2 + getResources().getDimension(R.dimen.grid_spacing);
        int cellWidth = (int) ((metrics.widthPixels - padding) / 2);
        params.height = (int) (1f * cellWidth * params.height / layoutWidth);
        if (container != null) {
            container.getLayoutParams().width = cellWidth;
        }
    }

    /**
     * Draws the bitmap with rounded corners.
     */
    private static class RoundedCornersTransformation implements Transformation {
        private final float radius;

        RoundedCornersTransformation(float radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            if (output != source) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            return "rounded(" + radius + ")";
        }
    }
}
