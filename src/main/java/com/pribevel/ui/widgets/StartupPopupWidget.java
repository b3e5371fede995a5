/*
 * Shows a startup popup as a banner image and reports what happens to it through an observer.
 * setPopup stores the popup, waits until the banner view has a measured size, then loads the
 * banner image into it and calls onDisplayed when loading completes. Touches on the banner go to a
 * gesture detector, which turns a single tap into either a close or an action callback depending
 * on where the tap lands. setObserver can be called before or after setPopup, since the callbacks
 * read the observer field when they fire.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.StartupPopup;
import com.pribevel.ui.util.ImageLoader;

public class StartupPopupWidget extends RelativeLayout {
    private static final String TAG = "StartupPopupWidget";

    /**
     * Callbacks for the popup's lifecycle; each receives the popup being shown.
     */
    public interface StartupPopupActionObserver {
        void onDisplayed(StartupPopup popup);
        void onActionTap(StartupPopup popup);
        void onCloseTap(StartupPopup popup);
    }

    @BindView(R.id.banner)
    protected ImageView banner;

    private StartupPopup popup;
    private StartupPopupActionObserver observer;

    public StartupPopupWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StartupPopupWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * attrs is not read.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.starup_popup_widget, this, true);
        ButterKnife.bind(this);
    }

    public StartupPopup getPopup() {
        return popup;
    }

    /**
     * Without a banner the popup is stored, but no image is loaded and no tap handling is
     * installed, so no observer callback fires for it.
     */
    public void setPopup(StartupPopup popup) {
        this.popup = popup;

        if (popup.getBanner() == null) {
            return;
        }

        // Used only in the log message below.
        String iurl = popup.getBanner().url();

        banner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                Log.d(TAG, String.format("image size: %dx%d, url: %s", banner.getMeasuredWidth(), banner.getMeasuredHeight(), iurl));
                // Returning false cancels this drawing pass; the listener stays registered and
                // tries again on each later pass until layout gives the banner a non-zero size.
                if (banner.getMeasuredWidth() <= 0 || banner.getMeasuredHeight() <= 0) {
                    return false;
                }
                // Removing the listener here means each listener added by setPopup loads the image
                // only once.
                banner.getViewTreeObserver().removeOnPreDrawListener(this);

                ImageLoader
                        .load(
                                banner,
                                popup.getBanner().url(),
                                null,
                                null,
                                ImageView.ScaleType.CENTER_INSIDE,
                                true,
                                new Result.Observer<String>() {
                                    @Override
                                    public void onComplete(Result<String> result) {
                                        if (observer != null) {
                                            observer.onDisplayed(popup);
                                        }
                                    }
                                });
                return true;
            }
        });

        final GestureDetector gestureDetector =
                new GestureDetector(
                        getContext(),
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                if (observer == null || popup == null) {
                                    return false;
                                }

                                Log.d(TAG, String.format("onSingleTapUp(%s)", e));
                                // Taps in the top area close the popup, the rest trigger its action
                                if (e.getY() < 300) {
                                    observer.onCloseTap(popup);
                                } else {
                                    observer.onActionTap(popup);
                                }
                                return true;
                            }
                        });

        // Every banner touch is fed to the detector, and its return value tells the view whether
        // the event was consumed.
        banner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setObserver(StartupPopupActionObserver observer) {
        this.observer = observer;
    }
}
