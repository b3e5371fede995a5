/*
 * Assigns a NewsWidget's news list and empty-state view from views found by id in the source view,
 * failing if either is absent; unbind clears both fields, and a second unbind throws
 * IllegalStateException because the target is already null.
 */
package com.pribevel.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class NewsWidget_ViewBinding implements Unbinder {
    private NewsWidget target;

    public NewsWidget_ViewBinding(NewsWidget target) {
        this(target, target);
    }

    public NewsWidget_ViewBinding(NewsWidget target, View source) {
        this.target = target;

        target.newsList = Utils.findRequiredViewAsType(source, R.id.news_list, "field 'newsList'", NewsList.class);
        target.noDataFound = Utils.findRequiredView(source, R.id.no_data_found, "field 'noDataFound'");
    }

    @Override
    public void unbind() {
        NewsWidget target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsList = null;
        target.noDataFound = null;
    }
}
