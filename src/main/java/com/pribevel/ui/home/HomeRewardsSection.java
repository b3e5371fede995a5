/*
 * Home-screen rewards block that shows either the loyalty section or a guest sign-up area, never
 * both. setBalances chooses between them: non-null balances show the loyalty view, null shows the
 * guest view. A tap on the guest area is passed to the sign-up observer. Location calls are passed
 * through to the loyalty section.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;

public class HomeRewardsSection extends LinearLayout {

    @BindView(R.id.loyalty_section)
    protected LoyaltySection loyaltySection;

    @BindView(R.id.guest_section)
    protected View guestSection;

    /**
     * May be null; the guest-area tap is then ignored.
     */
    private Result.Observer<Void> onSignUpTapObserver;

    @SuppressWarnings("unused")
    public HomeRewardsSection(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("unused")
    public HomeRewardsSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public HomeRewardsSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressWarnings("unused")
    public HomeRewardsSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflates into this layout and binds the child views, so every constructor leaves the
        // fields ready.
        LayoutInflater.from(getContext()).inflate(R.layout.home_rewards_section, this, true);
        ButterKnife.bind(this);
    }

    public void setBalances(LoyaltySection.Balances balances) {
        // Null balances mean there is no loyalty data, so the guest view is shown instead of the
        // loyalty section.
        if (balances != null) {
            guestSection.setVisibility(View.GONE);

            loyaltySection.setVisibility(View.VISIBLE);
            loyaltySection.setBalances(balances);
        } else {
            guestSection.setVisibility(View.VISIBLE);

            // The loyalty section keeps its previous balances while hidden; nothing here clears
            // them.
            loyaltySection.setVisibility(View.GONE);
        }
    }

    public void setOnSignUpTapObserver(Result.Observer<Void> observer) {
        onSignUpTapObserver = observer;
    }

    @OnClick(R.id.guest_section)
    protected void onJoinNowTap() {
        if (onSignUpTapObserver != null) {
            // The observer receives a Result built with no arguments, because the tap carries no
            // payload.
            onSignUpTapObserver.onComplete(new Result<>());
        }
    }

    public LoyaltySection.Location getLocation() {
        // Returns null instead of throwing if the loyalty view is not bound.
        return loyaltySection != null ? loyaltySection.getLocation() : null;
    }

    public void setLocation(LoyaltySection.Location location) {
        // A null location is ignored, so the loyalty section keeps its current location.
        if (loyaltySection != null && location != null) {
            loyaltySection.setLocation(location);
        }
    }
}
