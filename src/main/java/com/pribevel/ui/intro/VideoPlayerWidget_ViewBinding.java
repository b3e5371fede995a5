/*
 * Assigns a VideoPlayerWidget's playerView field from its player_view child and nulls it on
 * unbind. init() binds with the widget as both target and source.
 */
package com.pribevel.ui.intro;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.media3.ui.PlayerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class VideoPlayerWidget_ViewBinding implements Unbinder {
  private VideoPlayerWidget target;

  @UiThread
  public VideoPlayerWidget_ViewBinding(VideoPlayerWidget target) {
    this(target, target);
  }

  @UiThread
  public VideoPlayerWidget_ViewBinding(VideoPlayerWidget target, View source) {
    this.target = target;

    // Fails, naming the field, if player_view is absent or is not a PlayerView.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerWidget target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
  }
}
