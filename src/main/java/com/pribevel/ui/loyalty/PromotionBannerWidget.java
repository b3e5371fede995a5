/*
 * A clickable frame that shows one promotion banner image and reports taps to an observer. Setting
 * the banner re-renders it. A null banner clears the image. Otherwise loading waits for a pre-draw
 * pass in which the image view has a nonzero size. Taps are forwarded only while an action
 * observer is set.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.PromotionBanner;
import com.pribevel.ui.util.ImageLoader;

public class PromotionBannerWidget extends FrameLayout {
    private static final String TAG = "PromotionBannerWidget";

    /**
     * Null until setBanner is called. The pre-draw listener reads this field when it fires.
     */
    private PromotionBanner banner;
    private Result.Observer<Void> actionObserver;

    @BindView(R.id.banner)
    protected ImageView bannerImage;

    public PromotionBannerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PromotionBannerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public PromotionBannerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Every constructor calls this. It inflates the layout into this frame, binds bannerImage,
     * installs the click handler and renders the empty state.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.promotion_banner_widget, this, true);
        ButterKnife.bind(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionObserver == null) {
                    return;
                }

                // A tap reports a new Result built from true. The banner itself is not passed, so
                // the observer can read it through getBanner.
                actionObserver.onComplete(new Result<>(true));
            }
        });

        render();
    }

    public PromotionBanner getBanner() {
        return banner;
    }

    public void setBanner(PromotionBanner banner) {
        // render runs on every set, so replacing or clearing the banner updates the image.
        this.banner = banner;
        render();
    }

    public Result.Observer<Void> getActionObserver() {
        return actionObserver;
    }

    public void setActionObserver(Result.Observer<Void> actionObserver) {
        this.actionObserver = actionObserver;
    }

    private void render() {
        PromotionBanner banner = this.banner;
        ImageView image = this.bannerImage;

        // With no banner the image is cleared at once and no listener is added.
        if (banner == null) {
            image.setImageDrawable(null);
            return;
        }

        // Wait until the image has a size before loading it.
        image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (bannerImage.getMeasuredWidth() <= 0 || bannerImage.getMeasuredHeight() <= 0) {
                    // Returning true still lets the frame draw. The listener stays registered and
                    // checks again on each pre-draw pass until both dimensions are positive.
                    return true;
                }

                bannerImage.getViewTreeObserver().removeOnPreDrawListener(this);

                // Reads the field, not the captured local, so the banner current at draw time is
                // loaded. If the banner was cleared meanwhile, the image stays cleared.
                PromotionBanner current = PromotionBannerWidget.this.banner;
                if (current != null) {
                    ImageLoader.load(bannerImage, current.getBannerImageUrl(), null, null, ImageView.ScaleType.CENTER_CROP);
                }

                return true;
            }
        });
    }
}
