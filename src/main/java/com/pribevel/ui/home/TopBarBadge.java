/*
 * A frame layout that inflates an image and an indicator view and lets callers swap the image and
 * toggle the indicator. Every constructor goes through init, which inflates the layout into this
 * view, binds the two child fields and hides the indicator at runtime.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class TopBarBadge extends FrameLayout {

    @BindView (R.id.image)
    protected ImageView image;

    @BindView (R.id.indicator)
    protected View indicator;

    public TopBarBadge(Context context) {
        super(context);
        init();
    }

    public TopBarBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopBarBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopBarBadge(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this with attach=true makes the inflated views children of the badge, so
        // ButterKnife.bind can find them by id on the next line.
        inflater.inflate(R.layout.topbar_badge, this, true);
        ButterKnife.bind(this);
        // In the layout editor the indicator keeps the visibility its layout gives it; in a
        // running app it starts hidden.
        if (!isInEditMode()) {
            showIndicator(false);
        }
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void setImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void showIndicator(boolean show) {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout while it is hidden.
        indicator.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
