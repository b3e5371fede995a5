/*
 * Binds the four text fields of a RewardsBonusListItem on top of the bindings its CarouselItem
 * base class makes. unbind clears both sets.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class RewardsBonusListItem_ViewBinding extends CarouselItem_ViewBinding {
    private RewardsBonusListItem target;

    @UiThread
    public RewardsBonusListItem_ViewBinding(RewardsBonusListItem target) {
        // Uses the item view itself as the root to search.
        this(target, target);
    }

    @UiThread
    public RewardsBonusListItem_ViewBinding(RewardsBonusListItem target, View source) {
        // The base class binds its own fields first, from the same root.
        super(target, source);

        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RewardsBonusListItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This class keeps its own target reference, so a repeated unbind throws here before the
        // base class is reached.
        this.target = null;

        target.title = null;
        target.location = null;
        target.description = null;
        target.action = null;

        // The base bindings are released last, after this class's four fields.
        super.unbind();
    }
}
