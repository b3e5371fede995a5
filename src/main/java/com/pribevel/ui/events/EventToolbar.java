/*
 * Header for an event screen that shows either the event's video or a swipeable image gallery with
 * a page indicator, plus up, share and party-pass icons. setEvent stores the event that the pager
 * adapter, the share click and render all read, refreshes the pager, schedules the party-pass icon
 * load for once the icon has a size, and then calls resume. resume re-renders from the stored
 * event and pause stops the video player. When the player rejects the video link, render falls
 * back to the gallery.
 */
package com.pribevel.ui.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.ui.intro.VideoPlayerWidget;
import com.pribevel.ui.util.ImageLoader;
import com.pribevel.ui.venues.VenueGalleryItem;
import com.pribevel.ui.widgets.HomeMenuItem;

public class EventToolbar extends Toolbar
{
    private static final String TAG = "EventToolbar";

    @BindView(R.id.video_player)
    protected VideoPlayerWidget videoPlayer;
    @BindView(R.id.carousel)
    protected ViewPager carousel;
    @BindView(R.id.carousel_indicator)
    protected TabLayout carouselIndicator;
    @BindView(R.id.up)
    protected ImageView back;
    @BindView(R.id.share)
    protected ImageView share;
    @BindView(R.id.party_pass_indicator)
    protected ImageView partyPassIndicator;

    /**
     * Null until setEvent runs; the adapter, share and render all read this field at the moment
     * they run rather than taking a copy.
     */
    private Event event;

    public EventToolbar(Context context)
    {
        super(context);
        init();
    }

    public EventToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public EventToolbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_event, this, true);
        ButterKnife.bind(this);
        // The adapter reads the event lazily; while it is null getCount returns 0, so
        // instantiateItem is only asked for positions inside a non-empty gallery.
        carousel.setAdapter(new PagerAdapter()
        {
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                VenueGalleryItem item = new VenueGalleryItem(container.getContext());
                // Each page is a new VenueGalleryItem showing the gallery asset at that position.
                item.setData(event.getGallery().get(position));
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Removes the page view that instantiateItem added and returned.
                container.removeView((View)object);
            }

            @Override
            public int getCount()
            {
                // A null event or an empty gallery both give zero pages.
                if (event == null || Util.isEmpty(event.getGallery()))
                    return 0;
                return event.getGallery().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        // With autoRefresh set to true the indicator rebuilds its tabs whenever the adapter
        // reports a data change.
        carouselIndicator.setupWithViewPager(carousel, true);
    }

    /**
     * Same precondition as the delivery toolbar: the context must be an Activity or the cast
     * throws.
     */
    @OnClick(R.id.up)
    protected void onUpButton()
    {
        ((Activity)getContext()).onOptionsItemSelected(new HomeMenuItem());
    }

    public void setEvent(final Event event)
    {
        this.event = event;
        Log.d(TAG, "event: " + event);
        // Sharing is offered only for a non-null event with a non-empty share link; otherwise the
        // icon is hidden and its listener removed.
        boolean useShare = event != null && !TextUtils.isEmpty(event.getShareLink());
        share.setOnClickListener(useShare ? new View.OnClickListener() { @Override public void onClick(View v) { shareEvent(); } } : null);
        share.setVisibility(useShare ? View.VISIBLE : View.INVISIBLE);
        // Makes the pager query getCount again and rebuild its pages for the new gallery.
        carousel.getAdapter().notifyDataSetChanged();
        // The icon is loaded only for party-pass events that have an icon URL; otherwise it is
        // cleared so a previous event's icon does not remain.
        if(event != null && event.isPartyPass() && !TextUtils.isEmpty(event.getPartyPassEventDetailsIconUrl()))
        {
            ViewTreeObserver vto = partyPassIndicator.getViewTreeObserver();
            // The load waits for a pre-draw pass with a nonzero measured size so the loader gets
            // real dimensions. Passes that still measure zero keep the listener, the first sized
            // pass removes it so the load runs once, and returning true never cancels the draw.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw()
                {
                    if(partyPassIndicator.getMeasuredWidth() > 0 && partyPassIndicator.getMeasuredHeight() > 0) {
                        partyPassIndicator.getViewTreeObserver().removeOnPreDrawListener(this);
                        ImageLoader.load(partyPassIndicator, event.getPartyPassEventDetailsIconUrl(), null, null, ImageView.ScaleType.CENTER_CROP);
                    }
                    return true;
                }
            });
        }
        else partyPassIndicator.setImageDrawable(null);
        // Renders the new event at once instead of waiting for the host to call resume.
        resume();
    }

    public void resume()
    {
        // Without an event there is nothing to show, and the current views stay as they are.
        if (event == null) return;

        render(event.getVideoLink());
    }

    public void pause()
    {
        videoPlayer.stop();
    }

    /**
     * The player is made visible first, and the empty-link branch swaps back to the gallery. The
     * indicator appears only with more than one page, for example hidden for 1 image and shown for
     * 3. When configure returns false, render(null) takes the empty-link branch, so the recursion
     * stops after one step.
     */
    private void render(String videoLink)
    {
        Log.d(TAG, "render: " + videoLink);
        (carousel).setVisibility(View.INVISIBLE);
        (carouselIndicator).setVisibility(View.INVISIBLE);
        videoPlayer.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(videoLink))
        {
            videoPlayer.setVisibility(View.INVISIBLE);
            (carousel).setVisibility(View.VISIBLE);
            (carouselIndicator).setVisibility(carousel.getAdapter().getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        }
        else if (!videoPlayer.configure(Uri.parse(event.getVideoLink()), true))
            render(null);
    }

    private void shareEvent()
    {
        // The share listener reads the field at click time, so the condition is checked again
        // here.
        if(event == null || TextUtils.isEmpty(event.getShareLink()))
            return;

        try
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, event.getName());
            sendIntent.putExtra(Intent.EXTRA_TEXT, event.getShareLink());
            getContext().startActivity(sendIntent);
        }
        catch (Exception ex)
        {
            // Failures starting the share activity are logged and swallowed.
            Log.w(TAG, ex.getMessage(), ex);
        }
    }
}
