/*
 * Home-screen toolbar that shows an up or close button or the user profile badge, notification and
 * ticket badges, and a city label with a filter control. It inflates its own layout and binds its
 * views in every constructor. The filter and up-button taps cast the context, so the toolbar must
 * be hosted by a HomeActivity for the filter and by an Activity for the up button. Other badge
 * listeners and indicator states are supplied by the caller through setters.
 */
package com.pribevel.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.widgets.HomeMenuItem;
import com.pribevel.ui.widgets.UserProfileEnabledToolbar;

public class HomeToolbar extends Toolbar implements UserProfileEnabledToolbar {
    private static final String TAG = "HomeToolbar";

    /**
     * Starts as NORMAL, but setMode is the only place the filter's visibility is changed.
     */
    private Mode mode = Mode.NORMAL;

    @BindView(R.id.up)
    protected ImageView back;
    @BindView(R.id.notifications)
    protected TopBarBadge notificationsBadge;
    @BindView(R.id.tickets)
    protected TopBarBadge ticketsBadge;
    @BindView(R.id.profile)
    protected UserProfileBadge userProfileBadge;

    @BindView(R.id.filter)
    protected View filter;

    @BindView(R.id.city)
    protected TextView city;

    public HomeToolbar(Context context) {
        super(context);
        init();
    }

    public HomeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_home, this, true);
        ButterKnife.bind(this);

        // The click casts the context to HomeActivity, so a tap in any other host throws a
        // ClassCastException.
        filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getContext()).showCityFilter();
            }
        });

        notificationsBadge.setImage(R.drawable.inbox);
        ticketsBadge.setImage(R.drawable.tickets);

        // In layout-editor preview, construction stops here, so the unread-count reset below is
        // skipped.
        if (isInEditMode()) {
            return; // nothing else to do
        }

        // Starts with the notifications indicator off until a real count arrives.
        setUnreadNotificationsCount(0);
    }

    public void setShowUpButton(BaseActivity.ShowUpButton showUpButton) {
        // BACK and CLOSE both show the up button and hide the profile badge, differing only in the
        // icon; any other value shows the profile badge and hides the up button.
        switch (showUpButton) {
            case BACK:
                // INVISIBLE rather than GONE keeps the badge's space, so the toolbar layout does
                // not shift when switching.
                userProfileBadge.setVisibility(View.INVISIBLE);
                back.setVisibility(View.VISIBLE);
                back.setImageDrawable(getContext().getDrawable(R.drawable.arrow_up));
                break;
            case CLOSE:
                userProfileBadge.setVisibility(View.INVISIBLE);
                back.setVisibility(View.VISIBLE);
                back.setImageDrawable(getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
                break;
            default:
                userProfileBadge.setVisibility(View.VISIBLE);
                back.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;

        // Only NORMAL has a case: it makes the filter visible, while NONE stores the mode and
        // changes no view.
        switch (mode) {
            case NORMAL:
                filter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAvatar(String avatarUrl) {
        userProfileBadge.setAvatar(avatarUrl);
    }

    @Override
    public void showIndicator(boolean show) {
        userProfileBadge.showIndicator(show);
    }

    @OnClick(R.id.up)
    protected void onUpButton() {
        ((Activity) getContext()).onOptionsItemSelected(new HomeMenuItem());
    }

    public void setNotificationsOnClickListener(View.OnClickListener listener) {
        notificationsBadge.setOnClickListener(listener);
    }
    public void setUnreadNotificationsCount(int count) {
       // The indicator is on for any positive count; zero or a negative count turns it off.
       notificationsBadge.showIndicator(count > 0);
    }
    public void setTicketsOnClickListener(View.OnClickListener listener) {
        ticketsBadge.setOnClickListener(listener);
    }

    public void turnOnTicketsAvailability(boolean status) {
        // The status only turns the tickets indicator on or off; the badge image set in init stays
        // the same.
        ticketsBadge.showIndicator(status);
    }
    @Override
    public void setAvatarOnClickListener(View.OnClickListener listener) {
        userProfileBadge.setOnClickListener(listener);
    }

    public String getSelectedCity() {
        // Returns whatever the city label currently shows, which is empty until setSelectedCity is
        // called.
        return city.getText().toString();
    }

    public void setSelectedCity(String cityName) {
        // Updates only the label; the filter control and any stored city elsewhere are not
        // touched.
        city.setText(cityName);
        Log.d(TAG, "setSelectedCity: " + cityName);
    }

    /**
     * NORMAL shows the filter; NONE leaves the filter's visibility as it was.
     */
    public enum Mode {
        NORMAL,
        NONE
    }
}
