/*
 * Binds EventToolbar's six views by id: video player, gallery pager, page indicator, up, share and
 * party-pass icon, with clicks on up routed through a debouncing listener to onUpButton. Every
 * lookup is required, so a missing id or a view of the wrong type fails while the binding is
 * constructed. EventToolbar.init configures the carousel and indicator right after binding, so
 * these two fields must be assigned here. unbind clears every field and the up listener, and it
 * can succeed only once.
 */
package com.pribevel.ui.events;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.ui.intro.VideoPlayerWidget;

public class EventToolbar_ViewBinding implements Unbinder
{
    private EventToolbar target;
    
    private View upView;

    public EventToolbar_ViewBinding(EventToolbar target)
    {
        this(target, target);
    }

    public EventToolbar_ViewBinding(final EventToolbar target, View source)
    {
        this.target = target;

        View view;
        // All fields are assigned before the constructor returns; the order among them has no
        // effect.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPlayerWidget.class);
        target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", ViewPager.class);
        target.carouselIndicator = Utils.findRequiredViewAsType(source, R.id.carousel_indicator, "field 'carouselIndicator'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.up, "field 'back' and method 'onUpButton'");
        target.back = Utils.castView(view, R.id.up, "field 'back'", ImageView.class);
        // Kept so unbind can detach the click listener after target.back is cleared.
        upView = view;
        // The debouncing listener filters rapid repeat clicks before they reach onUpButton.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onUpButton();
            }
        });
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
        target.partyPassIndicator = Utils.findRequiredViewAsType(source, R.id.party_pass_indicator, "field 'partyPassIndicator'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        EventToolbar target = this.target;
        // A second unbind throws because target is already null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoPlayer = null;
        target.carousel = null;
        target.carouselIndicator = null;
        target.back = null;
        target.share = null;
        target.partyPassIndicator = null;

        // Detaching the listener stops later clicks from calling into the toolbar once the binding
        // is cleared.
        upView.setOnClickListener(null);
        upView = null;
    }
}
