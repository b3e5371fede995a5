/*
 * Lets a TextView pass taps on its URLSpan links to a listener before the stock LinkMovementMethod
 * handles them. On a finger lift, onTouchEvent finds the character under the touch and, if a link
 * span covers it, passes that span's URL to the listener. A true return consumes the tap; false,
 * or any other event, falls through to the default handling.
 */
package com.pribevel.ui.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class InternalLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickedListener {
        boolean onLinkClicked(String url);
    }

    private OnLinkClickedListener onLinkClickedListener;

    public InternalLinkMovementMethod(OnLinkClickedListener onLinkClickedListener) {
        this.onLinkClickedListener = onLinkClickedListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int ACTION = event.getAction();

        if (ACTION == MotionEvent.ACTION_UP) {
            // Touch coordinates are moved into layout space by subtracting the padding and adding
            // the scroll offset, so the line and character lookups match the text as drawn.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String url = link[0].getURL();

                if (onLinkClickedListener.onLinkClicked(url))
                    return true;
                else
                    return super.onTouchEvent(widget, buffer, event);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
