/*
 * Connects a NotificationsToolbar to its up-arrow ImageView and its UserProfileBadge, and can
 * release them. It implements Unbinder directly because the toolbar has no bound base class.
 */
package com.pribevel.ui.notifications;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.UserProfileBadge;

public class NotificationsToolbar_ViewBinding
        implements Unbinder
{
    private NotificationsToolbar target;

    public NotificationsToolbar_ViewBinding(NotificationsToolbar target)
    {
        // With one argument, the toolbar is both the target and the view searched for R.id.up and
        // R.id.profile.
        this(target, target);
    }

    public NotificationsToolbar_ViewBinding(NotificationsToolbar target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type.
        target.back = Utils.findRequiredViewAsType(source, R.id.up, "field 'back'", ImageView.class);
        target.userProfileBadge = Utils.findRequiredViewAsType(source, R.id.profile, "field 'userProfileBadge'", UserProfileBadge.class);
    }

    @Override
    public void unbind()
    {
        NotificationsToolbar target = this.target;
        // A second unbind call throws. Otherwise both fields are set to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.userProfileBadge = null;
    }
}
