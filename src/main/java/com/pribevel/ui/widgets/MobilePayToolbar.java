/*
 * Toolbar that inflates its own layout holding a back arrow and a done view, binds both, and lets
 * callers attach a click handler to done.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class MobilePayToolbar extends Toolbar {

    @BindView(R.id.up)
    protected ImageView back;

    @BindView(R.id.done)
    protected View done;


    public MobilePayToolbar(Context context) {
        super(context);
        init();
    }

    public MobilePayToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MobilePayToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before binding, because the bound views come from toolbar_mobile_pay.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_mobile_pay, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Can be called as soon as the constructor returns, since done is bound in init.
     */
    public void setDoneOnClickListener(OnClickListener onClickListener) {
        done.setOnClickListener(onClickListener);
    }
}
