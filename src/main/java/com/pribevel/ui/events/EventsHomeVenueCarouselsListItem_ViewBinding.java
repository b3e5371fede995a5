/*
 * Binding for EventsHomeVenueCarouselsListItem built on CarouselItem_ViewBinding: the base
 * constructor binds the inherited fields first, then the required section view is looked up as an
 * EventsHomeEventsSection. unbind clears the section field and then lets the base binding clear
 * its own.
 */
package com.pribevel.ui.events;

import android.view.View;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;
import com.pribevel.ui.home.EventsHomeEventsSection;

public class EventsHomeVenueCarouselsListItem_ViewBinding extends CarouselItem_ViewBinding
{
    private EventsHomeVenueCarouselsListItem target;

    public EventsHomeVenueCarouselsListItem_ViewBinding(EventsHomeVenueCarouselsListItem target)
    {
        this(target, target);
    }

    public EventsHomeVenueCarouselsListItem_ViewBinding(EventsHomeVenueCarouselsListItem target, View source)
    {
        // The base binding runs first, so inherited views are bound before this class's own field.
        super(target, source);

        this.target = target;

        target.section = Utils.findRequiredViewAsType(source, R.id.section, "field 'section'", EventsHomeEventsSection.class);
    }

    @Override
    public void unbind()
    {
        EventsHomeVenueCarouselsListItem target = this.target;
        // A second unbind throws here, before reaching the base binding's unbind.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.section = null;

        // The base class's fields are cleared after this class's own, the reverse of the binding
        // order.
        super.unbind();
    }
}
