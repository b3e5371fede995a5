/*
 * Custom Toolbar for the notifications screen. Every constructor inflates the toolbar layout into
 * itself and binds the back and profile-badge views. The UserProfileEnabledToolbar methods pass
 * avatar, click and indicator calls straight to the bound UserProfileBadge.
 */
package com.pribevel.ui.notifications;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.ui.home.UserProfileBadge;
import com.pribevel.ui.widgets.UserProfileEnabledToolbar;

public class NotificationsToolbar
        extends Toolbar
        implements UserProfileEnabledToolbar
{
    @BindView(R.id.up)
    protected ImageView back;

    @BindView(R.id.profile)
    protected UserProfileBadge userProfileBadge;


    public NotificationsToolbar(Context context)
    {
        super(context);

        init();
    }

    public NotificationsToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public NotificationsToolbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this toolbar. That
     * must happen before ButterKnife.bind, or the required view lookups would fail.
     */
    private void init()
    {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.toolbar_notifications, this, true);

        // Fills the @BindView fields, so every later call on userProfileBadge needs an init that
        // has already completed.
        ButterKnife.bind(this);
    }

    @Override
    public void setAvatar(String imageUrl)
    {
        userProfileBadge.setAvatar(imageUrl);
    }

    /**
     * The listener goes on the badge view, not on the whole toolbar.
     */
    @Override
    public void setAvatarOnClickListener(View.OnClickListener listener)
    {
        userProfileBadge.setOnClickListener(listener);
    }

    @Override
    public void showIndicator(boolean show)
    {
        userProfileBadge.showIndicator(show);
    }
}
