/*
 * A carousel card that shows a trending item's title and image above a video player view. setData
 * fills the title and image, using an empty title and a null image URL for a null model, and hides
 * the player until the carousel plays it. getPlayerView hands the bound view to the carousel's
 * holder.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.NowTrending;

public class NowTrendingCarouselItem extends CarouselItem<NowTrending> {

    private static final String TAG = "NowTrendingCarouselItem";

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.video_player)
    protected PlayerView playerView;

    public NowTrendingCarouselItem(Context context) {
        super(context);
    }

    public NowTrendingCarouselItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NowTrendingCarouselItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NowTrendingCarouselItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(NowTrending model) {
        super.setData(model);
        title.setText(model != null ? model.getTitle() : "");
        renderImage(model != null ? model.getImageUrl() : null);

        // Hidden on every bind, so a reused card does not show the previous item's video before
        // play() makes it visible again.
        playerView.setVisibility(View.INVISIBLE);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    protected int getLayout() {
        return R.layout.now_trending_carousel_item;
    }

}
