/*
 * Connects a NotificationListItem to its date, message and "more" views and releases them later.
 * The base CarouselItem binding runs first for the inherited views.
 */
package com.pribevel.ui.notifications;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class NotificationListItem_ViewBinding
        extends CarouselItem_ViewBinding
{
    private NotificationListItem target;

    public NotificationListItem_ViewBinding(NotificationListItem target)
    {
        // With one argument, the item is both the target and the view searched for child ids.
        this(target, target);
    }

    public NotificationListItem_ViewBinding(NotificationListItem target, View source)
    {
        super(target, source);

        this.target = target;

        // Each required lookup throws if its id is missing; the first two also throw if the view
        // is not a TextView.
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.more = Utils.findRequiredView(source, R.id.more, "field 'more'");
    }

    @Override
    public void unbind()
    {
        NotificationListItem target = this.target;
        // A second unbind call throws. This class's three fields are nulled before the base
        // binding clears its own.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.date = null;
        target.message = null;
        target.more = null;

        super.unbind();
    }
}
