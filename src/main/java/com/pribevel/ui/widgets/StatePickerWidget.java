/*
 * Wraps a StatePicker with done and close buttons inside an inflated layout. getState and setState
 * pass straight through to the picker. Tapping done or close notifies the matching observer, if
 * one is set, with a Result built from true; the widget does not dismiss itself.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.model.State;
import com.pribevel.sdk.services.Result;

public class StatePickerWidget extends LinearLayout {
    @BindView(R.id.state)
    protected StatePicker state;

    /**
     * Both observers are optional; when one is unset, its button tap does nothing.
     */
    private Result.Observer<Void> cancelObserver;
    private Result.Observer<Void> okObserver;

    public StatePickerWidget(Context context) {
        super(context);
        init();
    }

    public StatePickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatePickerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StatePickerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.state_picker_widget, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Returns whatever the picker currently shows; without a setState call that is the first
     * state.
     */
    public State getState() {
        return state.getSelectedState();
    }

    public void setState(State value) {
        state.setSelectedState(value);
    }

    public void setCancelObserver(Result.Observer<Void> cancelObserver) {
        this.cancelObserver = cancelObserver;
    }

    public void setOkObserver(Result.Observer<Void> okObserver) {
        this.okObserver = okObserver;
    }

    @OnClick(R.id.done)
    protected void onOk() {
        if (okObserver != null) {
            okObserver.onComplete(new Result<>(true));
        }
    }

    @OnClick(R.id.close)
    protected void onCancel() {
        if (cancelObserver != null) {
            cancelObserver.onComplete(new Result<>(true));
        }
    }
}
