// Stand-in for androidx.media3.ui.AspectRatioFrameLayout (media3 is not served here): a frame
// that keeps its resize mode.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * In this stub the resize mode is only stored, unlike media3, which sizes the frame by aspect
 * ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_ZOOM = 4;

    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }
}
