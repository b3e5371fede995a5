/*
 * A vertical section that inflates its layout into itself and binds the reservations carousel. The
 * data, the click observer and getData all pass through to that carousel.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.model.Reservation;
import com.pribevel.sdk.services.Result;

import java.util.List;

public class ReservationsSection extends LinearLayout {

    @BindView(R.id.carousel)
    protected ReservationsCarousel carousel;

    public ReservationsSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ReservationsSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // Inflation must come before binding, since ButterKnife looks the carousel up in the
        // inflated views.
        LayoutInflater.from(getContext()).inflate(R.layout.reservations_section, this, true);
        ButterKnife.bind(this);
    }

    public List<Reservation> getData() {
        // Returns whatever list the carousel holds.
        return carousel.getData();
    }

    public void setData(List<Reservation> items) {
        carousel.setData(items);
    }

    public void setOnItemClickObserver(Result.Observer<Reservation> observer) {
        carousel.setOnItemClickObserver(observer);
    }

}
