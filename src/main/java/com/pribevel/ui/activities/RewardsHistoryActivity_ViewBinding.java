/*
 * Binds the activity's container, list and spinner fields to views found under a source view, by
 * default the window's decor view, and sets those fields back to null on unbind.
 */
package com.pribevel.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.loyalty.RewardsHistoryList;
import com.pribevel.ui.widgets.SpinnerWidget;

public class RewardsHistoryActivity_ViewBinding implements Unbinder {
    private RewardsHistoryActivity target;

    public RewardsHistoryActivity_ViewBinding(RewardsHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RewardsHistoryActivity_ViewBinding(RewardsHistoryActivity target, View source) {
        this.target = target;

        // Each required lookup fails with the quoted field name when the layout lacks that view
        // id.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.rewardsHistoryList = Utils.findRequiredViewAsType(source, R.id.list, "field 'rewardsHistoryList'", RewardsHistoryList.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    }

    @Override
    public void unbind() {
        RewardsHistoryActivity target = this.target;
        // The target is nulled on the first unbind, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.rewardsHistoryList = null;
        target.spinner = null;
    }
}
