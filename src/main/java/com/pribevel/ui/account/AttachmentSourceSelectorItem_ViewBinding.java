/*
 * Binds the label view of an AttachmentSourceSelectorItem on top of the base item bindings set up
 * by the superclass. unbind clears this class's field first and then lets the base binding release
 * its own; calling it twice throws IllegalStateException.
 */
package com.pribevel.ui.account;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class AttachmentSourceSelectorItem_ViewBinding extends CarouselItem_ViewBinding {
    private AttachmentSourceSelectorItem target;

    public AttachmentSourceSelectorItem_ViewBinding(AttachmentSourceSelectorItem target) {
        this(target, target);
    }

    /**
     * super runs first so the base item views are bound before the label lookup, which throws if
     * the layout has no TextView under the label id.
     */
    public AttachmentSourceSelectorItem_ViewBinding(AttachmentSourceSelectorItem target, View source) {
        super(target, source);

        this.target = target;

        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    }

    @Override
    public void unbind() {
        AttachmentSourceSelectorItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.label = null;

        super.unbind();
    }
}
