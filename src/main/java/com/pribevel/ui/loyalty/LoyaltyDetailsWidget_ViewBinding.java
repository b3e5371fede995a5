/*
 * Binds and clears the web field of a LoyaltyDetailsWidget. The constructor looks up the WebView
 * by id in the given root, and unbind sets the field back to null.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class LoyaltyDetailsWidget_ViewBinding implements Unbinder {
    private LoyaltyDetailsWidget target;

    @UiThread
    public LoyaltyDetailsWidget_ViewBinding(LoyaltyDetailsWidget target, View source) {
        this.target = target;

        target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoyaltyDetailsWidget target = this.target;
        // A second unbind throws, because the first one has already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.web = null;
    }
}
