/*
 * Binds the bannerImage field of a PromotionBannerWidget to its ImageView by id, and clears it on
 * unbind.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class PromotionBannerWidget_ViewBinding implements Unbinder {
    private PromotionBannerWidget target;

    /**
     * The one-argument form searches the widget itself, because the widget's layout is inflated
     * into it.
     */
    @UiThread
    public PromotionBannerWidget_ViewBinding(PromotionBannerWidget target) {
        this(target, target);
    }

    @UiThread
    public PromotionBannerWidget_ViewBinding(PromotionBannerWidget target, View source) {
        this.target = target;

        target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PromotionBannerWidget target = this.target;
        // Throws on a second unbind, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerImage = null;
    }
}
