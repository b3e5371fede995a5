/*
 * Shows a continuously rotating image as a loading indicator whose appearance can be deferred.
 * displayDelayed posts a task that makes the view visible after a delay, but only if no hide call
 * has cleared the scheduled flag in between, so operations that finish quickly never flash the
 * spinner. Both showing and hiding notify an optional observer.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;

public class SpinnerWidget extends RelativeLayout {
    /**
     * Default delay in milliseconds for displayDelayed().
     */
    private static final int DELAY = 500;

    @BindView(R.id.image)
    protected ImageView image;

    /**
     * Set while a delayed show is pending; hide clears it so the posted task does nothing when it
     * runs.
     */
    private boolean scheduled = false;

    private Result.Observer<Boolean> onVisibilityChangedObserver = null;

    public SpinnerWidget(Context context) {
        super(context);
        init();
    }

    public SpinnerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpinnerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SpinnerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.spinner_widget, this, true);
        ButterKnife.bind(this);

        // The rotation is started once here; showing and hiding only change visibility.
        Animation animRotate = AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotation);
        image.startAnimation(animRotate);
    }

    public void displayDelayed(int delay) {
        scheduled = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: calling displayDelayed() and then hide() after 200 ms clears the flag,
                // so when the task fires at 500 ms the spinner stays gone.
                if (scheduled) {
                    setVisibility(View.VISIBLE);
                    scheduled = false;

                    if (onVisibilityChangedObserver != null) {
                        // Only a show that actually happens is reported; the last Result argument
                        // is true here and false in hide.
                        onVisibilityChangedObserver.onComplete(new Result<>(true, true));
                    }
                }
            }
        }, delay);
    }

    public void displayDelayed() {
        displayDelayed(DELAY);
    }

    public void hide() {
        scheduled = false;
        setVisibility(View.GONE);

        if (onVisibilityChangedObserver != null) {
            onVisibilityChangedObserver.onComplete(new Result<>(true, false));
        }
    }

    public void setOnVisibilityChangedObserver(Result.Observer<Boolean> onVisibilityChangedObserver) {
        this.onVisibilityChangedObserver = onVisibilityChangedObserver;
    }
}
