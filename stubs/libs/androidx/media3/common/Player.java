// Stand-in for androidx.media3.common.Player (media3 is not served here): player states, repeat
// modes and the listener that is told of state changes.
package androidx.media3.common;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    int getPlaybackState();

    boolean isPlaying();

    interface Listener {

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }
    }
}
