/*
 * Displays a single state's name as one list row, inflating its layout and binding the text view
 * in every constructor so that setState can be called right after construction.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.model.State;

public class StateItem extends RelativeLayout {

    @BindView(R.id.state)
    protected AppCompatTextView state;

    public StateItem(Context context) {
        super(context);
        init();
    }

    public StateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.state_list_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Shows only the name; a null state throws NullPointerException.
     */
    public void setState(State state) {
        this.state.setText(state.getName());
    }
}
