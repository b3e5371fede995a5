/*
 * Connects AddGiftCardActivity's four view fields and its two tap handlers to views under a given
 * root, and unbind clears them again. The action button is both a field and a click target, so it
 * is looked up once, cast for the field and given the onAction listener. The lookups throw when a
 * required view is absent or has the wrong type.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class AddGiftCardActivity_ViewBinding implements Unbinder {
    private AddGiftCardActivity target;

    /**
     * Both click views are kept so unbind can remove their listeners.
     */
    private View view7f0a0380;
    private View view7f0a0030;

    public AddGiftCardActivity_ViewBinding(AddGiftCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddGiftCardActivity_ViewBinding(final AddGiftCardActivity target, View source) {
        this.target = target;

        target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", EditText.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
        // One lookup serves both the field and the click handler, and castView checks that it is a
        // Button.
        View view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
        target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
        view7f0a0030 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAction();
            }
        });
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);

        view7f0a0380 = Utils.findRequiredView(source, R.id.sub_headline, "method 'onSubHeadline'");
        view7f0a0380.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSubHeadline();
            }
        });
    }

    @Override
    public void unbind() {
        AddGiftCardActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call throw instead of running twice.
        this.target = null;

        target.number = null;
        target.code = null;
        target.action = null;
        target.spinner = null;

        // Detaching the listeners stops taps after unbind from reaching an activity whose fields
        // are already null.
        view7f0a0030.setOnClickListener(null);
        view7f0a0030 = null;
        view7f0a0380.setOnClickListener(null);
        view7f0a0380 = null;
    }
}
