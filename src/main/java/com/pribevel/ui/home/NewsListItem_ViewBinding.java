/*
 * Wires a NewsListItem's five text views to views found by id in the source view, after the base
 * binding runs, and clears them again on unbind. findRequiredViewAsType fails when a view is
 * missing or of another type, so the layout must hold all five ids as TextViews.
 */
package com.pribevel.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;

public class NewsListItem_ViewBinding extends CarouselItem_ViewBinding {
    private NewsListItem target;

    public NewsListItem_ViewBinding(NewsListItem target) {
        this(target, target);
    }

    public NewsListItem_ViewBinding(NewsListItem target, View source) {
        super(target, source);
        this.target = target;

        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.headline = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headline'", TextView.class);
        target.subheadline = Utils.findRequiredViewAsType(source, R.id.subheadline, "field 'subheadline'", TextView.class);
        target.paragraph = Utils.findRequiredViewAsType(source, R.id.paragraph, "field 'paragraph'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
    }

    @Override
    public void unbind() {
        NewsListItem target = this.target;
        // A second unbind throws; the fields are cleared before the base bindings are released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.date = null;
        target.headline = null;
        target.subheadline = null;
        target.paragraph = null;
        target.action = null;

        super.unbind();
    }
}
