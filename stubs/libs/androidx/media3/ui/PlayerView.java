// Stand-in for androidx.media3.ui.PlayerView (media3 is not served here): a view that holds a
// player in a content frame and keeps the screen on while that player plays.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {

    private final AspectRatioFrameLayout contentFrame;
    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            setKeepScreenOn(isPlaying);
        }
    };
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentFrame = new AspectRatioFrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub only tracks playing; media3's setPlayer also gives the player this view's video
     * surface.
     */
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        setKeepScreenOn(player != null && player.isPlaying());
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }
}
