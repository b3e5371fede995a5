/*
 * Binds the section's title and carousel views by id and clears them on unbind. It has no base
 * binding to chain to, so it implements Unbinder directly. A second unbind throws.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class NowTrendingSection_ViewBinding implements Unbinder {

    private NowTrendingSection target;

    public NowTrendingSection_ViewBinding(NowTrendingSection target) {
        this(target, target);
    }

    public NowTrendingSection_ViewBinding(NowTrendingSection target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.carousel = Utils.findRequiredViewAsType(source, R.id.carousel, "field 'carousel'", NowTrendingCarousel.class);
    }

    @Override
    public void unbind() {
        NowTrendingSection target = this.target;
        // The target is set to null first, so a repeat call is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.title = null;
        target.carousel = null;
    }

}
