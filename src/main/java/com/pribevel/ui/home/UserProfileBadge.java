/*
 * A frame layout showing an avatar image and a hideable indicator. init inflates the layout, binds
 * both views, hides the indicator and, when attributes are given, reads a default icon and shows
 * it. setAvatar later loads a remote image with that icon as placeholder, waiting until the avatar
 * has a measured width because the rounding depends on it. The indicator is toggled with GONE, and
 * isIndicatorVisible reads its visibility back.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.common.RoundedTransformation;
import com.pribevel.ui.util.ImageLoader;

public class UserProfileBadge extends FrameLayout {
    private static final String TAG = "UserProfileBadge";

    @BindView(R.id.avatar)
    protected ImageView avatar;

    @BindView(R.id.indicator)
    protected View indicator;

    /**
     * Set in init from widgetIcon, or profile_circle when that attribute is absent or cannot be
     * read; setAvatar uses it as the loading placeholder.
     */
    private int defaultIconId;

    public UserProfileBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public UserProfileBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public UserProfileBadge(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.user_profile_badge, this, true);
        ButterKnife.bind(this);
        // The indicator starts hidden whether or not attributes are given.
        indicator.setVisibility(GONE);
        if (attrs == null) {
            return;
        }

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.UserProfileBadge, 0, 0);
        try {
            defaultIconId = a.getResourceId(R.styleable.UserProfileBadge_widgetIcon, R.drawable.profile_circle);
        } catch(Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
            defaultIconId = R.drawable.profile_circle;
        } finally {
            a.recycle();
        }
        // Shows the icon at once, before any URL is loaded.
        avatar.setImageResource(defaultIconId);
    }

    /**
     * Defers the load to a pre-draw listener because the avatar may not be measured yet and the
     * rounding needs its width. Each call adds its own listener.
     */
    public void setAvatar(final String url) {
        avatar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Returning true lets this draw proceed and keeps the listener, so the check
                        // repeats on the next pre-draw pass.
                        if (avatar.getMeasuredWidth() <= 0) {
                            return true;
                        }

                        // Removed before loading so each listener loads the image only once.
                        avatar.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The first argument is half the measured width with integer division,
                        // e.g. 96 px gives 48 and 97 px also gives 48.
                        ImageLoader.load(avatar, url, getResources().getDrawable(defaultIconId, null), new RoundedTransformation(avatar.getMeasuredWidth() / 2, 0));
                        return true;
                    }
                });
    }

    public void showIndicator(boolean show) {
        // GONE, unlike TopBarBadge's INVISIBLE, frees the indicator's space in the layout.
        indicator.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isIndicatorVisible() {
        // True only for VISIBLE; INVISIBLE and GONE both give false.
        return indicator.getVisibility() == View.VISIBLE;
    }
}
