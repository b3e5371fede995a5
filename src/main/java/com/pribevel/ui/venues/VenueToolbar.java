/*
 * Toolbar that shows a venue's header media: a video player when the venue has a playable video
 * link, otherwise a swipeable image gallery with a dot indicator. Every constructor inflates the
 * layout, binds the views, then installs a pager adapter that reads the gallery directly from the
 * venue field, so the page count follows whatever setVenue last stored. setVenue refreshes the
 * adapter and calls resume, which chooses between video and gallery through render. pause only
 * stops the video, and a later resume runs the choice again.
 */
package com.pribevel.ui.venues;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.contentful.vault.Asset;
import com.google.android.material.tabs.TabLayout;
import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.intro.VideoPlayerWidget;
import com.pribevel.ui.widgets.HomeMenuItem;

public class VenueToolbar extends Toolbar {

    private static final String TAG = "VenueToolbar";

    /**
     * Null until setVenue is called; the adapter and resume both treat null as nothing to show.
     */
    private Venue venue;

    @BindView(R.id.video_player)
    protected VideoPlayerWidget videoPlayer;

    @BindView(R.id.carousel)
    protected ViewPager carousel;

    @BindView(R.id.carousel_indicator)
    protected TabLayout carouselIndicator;

    public VenueToolbar(Context context) {
        super(context);
        init();
    }

    public VenueToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VenueToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaches the inflated layout to this toolbar so the bind call that follows can find the
        // video player, carousel and indicator; binding first would find none of them.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_venue, this, true);
        ButterKnife.bind(this);

        carousel.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                VenueGalleryItem item = new VenueGalleryItem(container.getContext());
                // Only called for positions below getCount(), so a venue is set here. This
                // assumes every gallery entry is an Asset.
                item.setData(venue.getGallery().get(position));
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // A null venue or an empty gallery gives zero pages, for example before setVenue
                // or for a venue with no images.
                if ((venue == null) || Util.isEmpty(venue.getGallery())) {
                    return 0;
                }

                return venue.getGallery().size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        // The indicator makes one tab per adapter page, and the true flag makes it rebuild its
        // tabs when the adapter reports a change, so the dots follow setVenue.
        carouselIndicator.setupWithViewPager(carousel, true);
    }

    /**
     * Forwards the up press to the host as a home menu item selection; the view's context must be
     * an Activity, otherwise the cast throws ClassCastException.
     */
    @OnClick(R.id.up)
    protected void onUpButton() {
        ((Activity) getContext()).onOptionsItemSelected(new HomeMenuItem());
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
        // Runs before resume so the adapter count is current when render decides whether to show
        // the indicator.
        carousel.getAdapter().notifyDataSetChanged();
        resume();
    }

    public void resume() {
        // With no venue set, the current video and carousel visibility is left unchanged.
        if (venue == null) {
            return;
        }

        render(venue.getVideoLink());
    }

    public void pause() {
        videoPlayer.stop();
    }

    private void render(String videoUrl) {
        Log.d(TAG, "render: " + videoUrl);
        // Both gallery views start hidden, and only the no-video branch shows them again, so a
        // playable video leaves the carousel hidden.
        carousel.setVisibility(View.INVISIBLE);
        carouselIndicator.setVisibility(View.INVISIBLE);

        if (TextUtils.isEmpty(videoUrl)) {
            videoPlayer.setVisibility(View.INVISIBLE);
            carousel.setVisibility(View.VISIBLE);
            // Dots appear only for two or more pages; a gallery with one image shows the carousel
            // without an indicator.
            carouselIndicator.setVisibility(carousel.getAdapter().getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // fall back to the gallery when the video can't be played
            if (!videoPlayer.configure(Uri.parse(venue.getVideoLink()), true)) {
                // Calls render again with null, which takes the empty branch, so a video that
                // cannot be configured ends with the gallery shown; the call goes only one level
                // deep.
                render((String) null);
            }
        }
    }
}
