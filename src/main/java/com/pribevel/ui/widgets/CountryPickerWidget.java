/*
 * A linear layout that inflates the country picker layout, binds its picker and two buttons
 * through ButterKnife, and exposes the selection as a Country. Clicks on the done and close
 * buttons are reported to the ok and cancel observers the caller sets; until an observer is set,
 * its button does nothing.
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
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.services.Result;

public class CountryPickerWidget extends LinearLayout {
    @BindView(R.id.country)
    protected CountryPicker country;
    private Result.Observer<Void> okObserver;
    private Result.Observer<Void> cancelObserver;

    public CountryPickerWidget(Context context) {
        super(context);
        this.init();
    }

    public CountryPickerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CountryPickerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public CountryPickerWidget(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.init();
    }

    /**
     * Inflation has to come before bind, because binding looks up the country, done and close
     * views inside this layout and requires them to be present.
     */
    private void init() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.country_picker_widget, this, true);
        ButterKnife.bind(this);
    }

    public Country getCountry() {
        return this.country.getSelectedCountry();
    }

    public void setCountry(Country country) {
        this.country.setSelectedCountry(country);
    }

    public void setCancelObserver(Result.Observer<Void> cancelObserver) {
        this.cancelObserver = cancelObserver;
    }

    public void setOkObserver(Result.Observer<Void> okObserver) {
        this.okObserver = okObserver;
    }

    /**
     * Both observers receive a result built from true; which button was pressed is told only by
     * which observer is called.
     */
    @OnClick({R.id.done})
    protected void onOk() {
        if(this.okObserver != null) {
            this.okObserver.onComplete(new Result<>(true));
        }

    }

    @OnClick({R.id.close})
    protected void onCancel() {
        if(this.cancelObserver != null) {
            this.cancelObserver.onComplete(new Result<>(true));
        }

    }
}
