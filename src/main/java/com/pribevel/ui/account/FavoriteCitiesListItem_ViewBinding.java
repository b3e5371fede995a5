/*
 * Binds the label and checkmark views of a FavoriteCitiesListItem after the base item bindings. On
 * unbind it clears both fields before letting the base binding release its own. A second unbind
 * throws IllegalStateException, and a missing view fails at construction.
 */
package com.pribevel.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class FavoriteCitiesListItem_ViewBinding extends CarouselItem_ViewBinding {
    private FavoriteCitiesListItem target;

    public FavoriteCitiesListItem_ViewBinding(FavoriteCitiesListItem target) {
        this(target, target);
    }

    public FavoriteCitiesListItem_ViewBinding(FavoriteCitiesListItem target, View source) {
        super(target, source);

        this.target = target;

        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.checkmark = Utils.findRequiredView(source, R.id.checkmark, "field 'checkmark'");
    }

    @Override
    public void unbind() {
        FavoriteCitiesListItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;
        target.checkmark = null;

        super.unbind();
    }
}
