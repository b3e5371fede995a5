/*
 * A muted, looping video view that wraps a media3 ExoPlayer shown in a bound PlayerView.
 * configure() builds the player lazily, loads a URI and can start playback. play() and stop()
 * resume and pause it. release() detaches the player from the view, frees it, and runs
 * automatically when the view leaves its window. The player and the current URI are shared state
 * that release sets back to null, so a later configure builds a fresh player.
 */
package com.pribevel.ui.intro;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

public class VideoPlayerWidget extends FrameLayout {

    private static final String TAG = "VideoPlayerWidget";

    @BindView(R.id.player_view)
    protected PlayerView playerView;

    private Uri videoUri;
    /**
     * Null until the first configure and again after release. play, stop and release do nothing
     * while it is null.
     */
    private ExoPlayer player;

    public VideoPlayerWidget(@NonNull Context context) {
        super(context);

        init();
    }

    public VideoPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public VideoPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_player_widget, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Returns true once the media is set, and false for a null URI or if any step throws; the
     * exception is logged. Repeated calls reuse the same player and replace its media item.
     */
    public boolean configure(Uri videoUri, boolean play) {

        Log.d(TAG, String.format("configure: height %d, uri: %s", getMeasuredHeight(), videoUri));

        if (videoUri == null)
            return false;

        try {

            if (player == null) {

                player = new ExoPlayer.Builder(getContext()).build();

                playerView.setPlayer(player);
                // Scale-with-cropping plus zoom resize make the video fill the view and crop its
                // edges. Repeat-one loops it, and volume 0 mutes it.
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                player.setRepeatMode(ExoPlayer.REPEAT_MODE_ONE);
                player.setVolume(0);
            }

            MediaItem mediaItem = MediaItem.fromUri(videoUri);
            this.videoUri = videoUri;

            player.setMediaItem(mediaItem);
            player.prepare();
            // Preparation alone does not start playback. Only the play flag below starts it.
            player.setPlayWhenReady(false);

            if (play)
                play();

            return true;
        }

        catch (Exception e) {

            Log.w(TAG, e.getMessage(), e);
        }

        return false;
    }

    public void play() {

        if (player != null) {

            Log.d(TAG, String.format("playing: %s", videoUri));
            player.play();
        }
    }

    public void stop() {

        if (player != null) {

            Log.d(TAG, String.format("pausing: %s", videoUri));
            player.pause();
        }
    }

    public void release() {

        if (player != null) {

            Log.d(TAG, String.format("releasing: %s", videoUri));

            // The view lets go of the player before the player is freed.
            playerView.setPlayer(null);

            player.release();
            player = null;
            videoUri = null;
        }
    }

    /**
     * After the view is detached, play does nothing until configure is called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        release();
    }

    public Uri getVideoUri() {

        return videoUri;
    }
}
