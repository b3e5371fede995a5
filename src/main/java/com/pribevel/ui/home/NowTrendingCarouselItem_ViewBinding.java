/*
 * Wires the card's title and video player views by id into its fields, after the base class
 * binding runs. The one-argument constructor uses the card itself as the view source. unbind
 * clears both fields and then the base bindings, and it throws if called a second time.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import butterknife.internal.Utils;

import com.pribevel.R;

public class NowTrendingCarouselItem_ViewBinding extends CarouselItem_ViewBinding {

    private NowTrendingCarouselItem target;

    public NowTrendingCarouselItem_ViewBinding(NowTrendingCarouselItem target) {
        this(target, target);
    }

    public NowTrendingCarouselItem_ViewBinding(NowTrendingCarouselItem target, View source) {
        super(target, source);
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // Fails when the id is missing or the view is not a PlayerView.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'playerView'", PlayerView.class);
    }

    @Override
    public void unbind() {
        NowTrendingCarouselItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.title = null;
        target.playerView = null;

        super.unbind();
    }
}
