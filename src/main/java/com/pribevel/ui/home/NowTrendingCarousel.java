/*
 * Shows trending items as a horizontal carousel of cards, each with a muted, looping video player,
 * and plays only the card snapped to the start. init installs an adapter whose holders build a
 * player on bind, pause it when detached and release it when recycled. It also attaches a snap
 * helper that moves one card at a time and a scroll listener that hands playback to the snapped
 * card once scrolling settles. The shared state is currentlyPlaying: updatePlaybackForSnappedItem
 * replaces it, and stopPlaying pauses and clears it. setData starts playback after a delay, and
 * onAttachedToWindow pads the end so the last card can reach the start edge.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.NowTrending;

import java.util.List;

public class NowTrendingCarousel extends Carousel<NowTrending> {

    private static final String TAG = "NowTrendingCarousel";

    /**
     * Holder whose player was last started, or null. It is kept so that the previous card can be
     * paused when another card takes over.
     */
    private VideoViewHolder currentlyPlaying;

    public NowTrendingCarousel(Context context) {
        super(context);
    }

    public NowTrendingCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NowTrendingCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Every holder is a VideoViewHolder, so the casts in the detach and recycle callbacks
        // below hold for all holders of this adapter.
        adapter = new Adapter() {

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                NowTrendingCarouselItem item = new NowTrendingCarouselItem(parent.getContext());
                return new VideoViewHolder(item);
            }

            // Pausing on detach stops a card that scrolled out of view but keeps its player, so
            // the card can be reattached without building a new one.
            @Override
            public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                ((VideoViewHolder) holder).stop();
            }

            // Releasing here sets the holder's player to null, so the next bind of this holder
            // builds a fresh ExoPlayer.
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                super.onViewRecycled(holder);
                ((VideoViewHolder) holder).release();
            }

        };

        super.init();

        // Aligns the settled card to the start edge and limits a fling to a single step, so the
        // first visible position is the card to play.
        StartOneByOneSnapHelper snapHelper = new StartOneByOneSnapHelper();
        snapHelper.attachToRecyclerView(this);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled, so playback changes once, after a drag or a snap
                // animation has finished.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePlaybackForSnappedItem();
                }
            }
        });
    }

    /**
     * Find the currently snapped view and start playing the video on it,
     * stopping the one that was being played previously.
     */
    private void updatePlaybackForSnappedItem() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) return;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // After a start-aligned snap, the first visible position is the snapped card.
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

        if (firstVisiblePosition != RecyclerView.NO_POSITION) {
            // This returns null when that position is not laid out yet, and nothing changes in
            // that case.
            ViewHolder holder = findViewHolderForAdapterPosition(firstVisiblePosition);
            if (holder instanceof VideoViewHolder) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

                // When the same card is snapped again it is not paused first; play() is simply
                // called again.
                if (currentlyPlaying != null && currentlyPlaying != videoViewHolder) {
                    currentlyPlaying.stop();
                }

                currentlyPlaying = videoViewHolder;
                currentlyPlaying.play();
            }
        }
    }

    /**
     * Update padding so we can scroll to the last item.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Posted so that getWidth() reflects a finished layout. For example, with a width of 1080,
        // no padding and an item width of 300, 780 is added to the right padding. That lets the
        // last card scroll to the start edge, and turning off padding clipping keeps the cards
        // drawn inside that padding.
        post(() -> {
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.now_trending_carousel_item_width);
            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int remainingWidth = Math.max(0, availableWidth - itemWidth);

            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + remainingWidth, getPaddingBottom());
            setClipToPadding(false);
        });
    }

    /**
     * Stop all playback and release the players of bound items when removed from window.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Bound holders are recycled on detach, which releases their players; they are bound
        // again, with new players, when laid out after the next attach.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // This must be set before the super call, because that call detaches the layout manager,
        // and that is the point at which the children get recycled.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setRecycleChildrenOnDetach(true);
        }
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");
        // Recycling may already have released the player of the current holder, in which case
        // stop() does nothing; the reference is cleared either way.
        stopPlaying();
    }

    @Override
    public void setData(List<NowTrending> values) {
        super.setData(values);
        // With no items there is nothing to play, so any running video is paused and forgotten.
        if (Util.isEmpty(values)) {
            stopPlaying();
        } else {
            // The 500 ms delay gives the new items time to be laid out and bound before the
            // snapped holder is looked up.
            postDelayed(() -> updatePlaybackForSnappedItem(), 500);
        }
    }

    private void stopPlaying() {
        Log.d(TAG, "stopPlaying, current: " + currentlyPlaying);
        if (currentlyPlaying != null) {
            currentlyPlaying.stop();
            currentlyPlaying = null;
        }
    }

    /**
     * Snaps items one at a time, aligned to the start.
     */
    public class StartOneByOneSnapHelper extends SnapHelper {

        /**
         * Cached helper, rebuilt only when a different layout manager is passed in.
         */
        private OrientationHelper horizontalHelper;

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // Only the x distance is ever non-zero. For example, if the target starts at 150 and
            // the start padding is 16, the list scrolls by 134.
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }
            out[1] = 0;
            return out;
        }

        private int distanceToStart(View targetView, OrientationHelper helper) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            if (!(layoutManager instanceof LinearLayoutManager)) return null;

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

            if (firstVisible == RecyclerView.NO_POSITION) return null;

            View firstView = linearLayoutManager.findViewByPosition(firstVisible);
            if (firstView == null) return null;

            // The next card is chosen when more than half of the first card is scrolled off. For
            // example, a 300-wide card starting at -160 is past -150, so the next card is picked,
            // as long as it is visible.
            if (helper.getDecoratedStart(firstView) < -(helper.getDecoratedMeasurement(firstView) / 2)) {
                int nextPosition = firstVisible + 1;
                if (nextPosition <= linearLayoutManager.findLastVisibleItemPosition()) {
                    return linearLayoutManager.findViewByPosition(nextPosition);
                }
            }

            return firstView;
        }

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            if (!(layoutManager instanceof LinearLayoutManager)) return RecyclerView.NO_POSITION;

            int currentPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            if (currentPosition == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION;

            int itemCount = layoutManager.getItemCount();
            if (itemCount == 0) return RecyclerView.NO_POSITION;

            // A fling moves at most one card from the first visible one, whatever its speed:
            // positive velocity moves forward and negative velocity moves back.
            if (velocityX > 0) {
                currentPosition++;
            } else if (velocityX < 0) {
                currentPosition--;
            }

            // Clamped to the list bounds. For example, a forward fling from position 5 of 6 items
            // stays at 5.
            if (currentPosition < 0) currentPosition = 0;
            if (currentPosition >= itemCount) currentPosition = itemCount - 1;

            return currentPosition;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }
    }

    /**
     * Owns one ExoPlayer, which is created lazily on bind and dropped on release; the carousel
     * drives it through play, stop and release.
     */
    public class VideoViewHolder extends Carousel.Adapter.ViewHolder<NowTrending> {

        private static final String TAG = "VideoViewHolder";

        private final PlayerView playerView;

        private ExoPlayer player;

        /**
         * Kept only for the log messages.
         */
        private String title;

        public VideoViewHolder(NowTrendingCarouselItem item) {
            super(item);
            this.playerView = item.getPlayerView();
        }

        @Override
        public void bind(NowTrending data, OnClickListener onClickListener, OnLongClickListener onLongClickListener) {
            super.bind(data, onClickListener, onLongClickListener);

            title = data.getTitle();

            // A player is built only when the holder has none, which is on the first bind or after
            // release(). It repeats one item and is muted.
            if (player == null) {
                player = new ExoPlayer.Builder(NowTrendingCarousel.this.getContext()).build();
                playerView.setPlayer(player);
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
                player.setVolume(0);
            }

            // Each bind swaps in the new video and prepares it paused, so playback waits for
            // play().
            MediaItem mediaItem = MediaItem.fromUri(data.getVideoUrl());
            player.setMediaItem(mediaItem);
            player.prepare();
            player.setPlayWhenReady(false);
        }

        public void play() {
            if (player != null) {
                Log.d(TAG, String.format("playing: %s", title));
                // The item's setData hides the player view, so the card shows its image until its
                // video is first played.
                playerView.setVisibility(View.VISIBLE);
                player.play();
            }
        }

        public void stop() {
            if (player != null) {
                Log.d(TAG, String.format("pausing: %s", title));
                // Pausing keeps the player, its position and the visible player view.
                player.pause();
            }
        }

        public void release() {
            if (player != null) {
                Log.d(TAG, String.format("releasing: %s", title));
                // The view is detached from the player before the player is released.
                playerView.setPlayer(null);
                player.release();
                player = null;
            }
        }
    }

}
