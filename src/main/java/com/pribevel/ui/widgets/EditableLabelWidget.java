/*
 * Shows a piece of text as a TextView label and, when the label is tapped, swaps it for an
 * EditText with the keyboard raised. Pressing the keyboard's Done action trims the typed text,
 * hands it to an optional observer, copies it to the label and swaps back. init inflates the
 * layout, binds both views and wires the Done handler. It then applies the optional XML attributes
 * (input type, colours, pixel font size, font type) and finally enters label mode. The editMode
 * flag is shared by onLabel and setMode, and setMode is where visibility and the keyboard are
 * toggled.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.util.FontFactory;
import com.pribevel.ui.util.UiHelper;

/**
 * Encapsulates a label that can be switched to edit mode
 */

public class EditableLabelWidget extends RelativeLayout {

    private static final String TAG = "EditableLabelWidget";

    @BindView(R.id.input)
    protected EditText input;
    @BindView(R.id.label)
    protected TextView label;

    /**
     * Optional; when it is null, Done still updates the label and leaves edit mode, but nothing is
     * notified.
     */
    private Result.Observer<String> inputObserver;

    /**
     * True while the EditText is shown; onLabel checks it so that a tap in edit mode does nothing.
     */
    private boolean editMode = false;

    public EditableLabelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditableLabelWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Load view layout resource
        LayoutInflater.from(getContext()).inflate(R.layout.editable_label, this, true);

        // Inject view members (they're ready as soon we've loaded the view layout)
        ButterKnife.bind(this);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action commits; any other action leaves both the text and the mode
                // unchanged.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(inputObserver != null) {
                        inputObserver.onComplete(new Result<>(true, getInput()));
                    }
                    // The label gets the trimmed text, while the EditText keeps what was typed,
                    // spaces included.
                    label.setText(getInput());
                    setMode(false);
                }
                // Returning false marks the action as not consumed, so the platform's default
                // handling for it still runs.
                return false;
            }
        });

        // Without attributes this returns before setMode(false), so the starting visibility of
        // both views is whatever the layout declares.
        if (attrs == null) {
            return;
        }

        // Read parameters from attributes
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EditableLabelWidget, 0, 0);

        try {
            // With TYPE_NULL as the default, the layout's own input type is kept when the
            // attribute is absent.
            int inputType = a.getInt(R.styleable.EditableLabelWidget_android_inputType, EditorInfo.TYPE_NULL);
            if (inputType != EditorInfo.TYPE_NULL) {
                input.setInputType(inputType);
            }

            // Both colours fall back to the same primary text colour when their attribute is
            // unset.
            int textColor = a.getColor(R.styleable.EditableLabelWidget_inputTextColor,
                    getContext().getColor(R.color.tao_text_primary));
            input.setTextColor(textColor);
            textColor = a.getColor(R.styleable.EditableLabelWidget_labelTextColor,
                    getContext().getColor(R.color.tao_text_primary));
            label.setTextColor(textColor);

            // The dimension arrives already converted to whole pixels, so both sizes are applied
            // in COMPLEX_UNIT_PX to avoid a second scaling.
            float size = a.getDimensionPixelSize(R.styleable.EditableLabelWidget_fontSize,
                    getContext().getResources().getDimensionPixelSize(R.dimen.font_size_title_1));
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            // Note: this fails on WYSIWYG design view - cannot call methods on custom classes (?)
            if(!isInEditMode()) {
                // An unset fontType falls back to the REGULAR font type's value.
                int fontTypeId = a.getInteger(R.styleable.EditableLabelWidget_fontType, FontFactory.FontType.REGULAR.getValue());

                Typeface font = FontFactory.getTypeface(getContext(), fontTypeId);
                // If no typeface is found, both views keep their current font.
                if (font != null) {
                    input.setTypeface(font);
                    label.setTypeface(font);
                }
            } else {
                // In the layout editor the initial mode is left untouched
                return;
            }
        } catch (Exception e) {
            // A failure while reading attributes is only logged; whatever was applied before it
            // stays, and init still ends in label mode.
            Log.w(TAG, e.getMessage(), e);
        } finally {
            // Runs on every path, including the early return taken in the layout editor.
            a.recycle();
        }

        setMode(false);
    }

    /**
     * Sets both views without changing the mode or notifying the observer; a watcher added through
     * addTextChangedListener does see this change.
     */
    public void setText(String text) {
        input.setText(text);
        label.setText(text);
    }

    public void setInputObserver(Result.Observer<String> observer) {
        this.inputObserver = observer;
    }

    /**
     * The watcher is attached to the EditText only, so it fires for typing and for setText, not
     * for the label.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    @OnClick(R.id.label)
    protected void onLabel() {
        if(editMode) {
            return;
        }
        setMode(true);
    }

    /**
     * Trims leading and trailing whitespace; for example, "  Ann " gives "Ann".
     */
    public String getInput() {
        return input.getText().toString().trim();
    }

    private void setMode(boolean editMode) {
        this.editMode = editMode;

        input.setVisibility(editMode ? View.VISIBLE : View.GONE);
        label.setVisibility(editMode ? View.GONE : View.VISIBLE);

        if(editMode) {
            input.requestFocus();
            // Puts the cursor after the last character so that typing appends; for "abc" the
            // cursor goes to index 3.
            input.setSelection(input.getText().toString().length());
            UiHelper.showKeyboard(input);
        } else {
            UiHelper.hideKeyboard(input);
        }
    }
}
