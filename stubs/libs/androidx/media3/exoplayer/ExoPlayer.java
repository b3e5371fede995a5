// Stand-in for androidx.media3.exoplayer.ExoPlayer (media3 is not served here). It decodes
// nothing: it takes its media item, moves through the player states (IDLE, BUFFERING, READY),
// plays and pauses, and tells its listeners.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer implements Player {

    private static final String TAG = ExoPlayer.class.getSimpleName();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean playing;
    private boolean released;

    private ExoPlayer() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        // A new item stops what was playing until it is prepared again.
        setState(STATE_IDLE);
    }

    /** Buffers the item; it is ready on the next turn of the main looper. */
    public void prepare() {
        if (mediaItem == null || mediaItem.getUri() == null) {
            Log.w(TAG, "prepare: no media item");
            return;
        }
        setState(STATE_BUFFERING);
        final MediaItem preparing = mediaItem;
        handler.post(() -> {
            if (!released && preparing == mediaItem && playbackState == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        updatePlaying();
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void release() {
        if (released) {
            return;
        }
        Log.d(TAG, "release: " + mediaItem);
        setState(STATE_IDLE);
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    // Nothing is decoded or shown, so repeat, scaling and volume change nothing: a ready item
    // plays on without end.
    public void setRepeatMode(int repeatMode) {
    }

    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void setVolume(float volume) {
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    private void setState(int state) {
        if (state != playbackState) {
            playbackState = state;
            Log.d(TAG, "state " + state + ": " + mediaItem);
            for (Listener listener : listeners) {
                listener.onPlaybackStateChanged(state);
            }
        }
        updatePlaying();
    }

    private void updatePlaying() {
        boolean now = playWhenReady && playbackState == STATE_READY;
        if (now != playing) {
            playing = now;
            for (Listener listener : listeners) {
                listener.onIsPlayingChanged(now);
            }
        }
    }
}
