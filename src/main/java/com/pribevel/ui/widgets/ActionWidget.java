/*
 * Layout widget with one text label, whose text can be set from the widgetLabel XML attribute.
 * Construction inflates the layout, binds the label, then reads the styled attributes.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class ActionWidget extends RelativeLayout {

    private static final String TAG = "ActionWidget";

    @BindView(R.id.label)
    protected TextView label;

    /**
     * There is no context-only constructor, so the widget can only be built with an attribute set,
     * as layout inflation does.
     */
    public ActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ActionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.action_widget, this, true);
        ButterKnife.bind(this);

        // Without attributes the label keeps the text from the inflated layout.
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ActionWidget, 0, 0);
        try {
            // A missing attribute returns null, which clears the label text.
            label.setText(ta.getString(R.styleable.ActionWidget_widgetLabel));

        } catch (Exception e) {
            // Errors while reading attributes are logged and swallowed, so construction still
            // completes.
            Log.w(TAG, e.getMessage(), e);

        } finally {
            // The typed array is recycled on every path, including after an exception.
            ta.recycle();
        }
    }
}
