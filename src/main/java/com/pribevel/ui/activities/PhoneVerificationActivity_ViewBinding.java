/*
 * Binds PhoneVerificationActivity's views and click handlers. The constructor looks up each id in
 * the source view and assigns the target's fields. Clicks on gradient and dismiss go to
 * onDismissAction, and clicks on action go to onAction, each through a debouncing listener. unbind
 * clears the target's fields and the three click listeners; a second unbind throws
 * IllegalStateException.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class PhoneVerificationActivity_ViewBinding implements Unbinder {

    private PhoneVerificationActivity target;

    /**
     * References kept so unbind can remove the click listeners after the target's fields are
     * cleared.
     */
    private View gradientView;
    private View dismissView;
    private View actionView;

    public PhoneVerificationActivity_ViewBinding(PhoneVerificationActivity target) {
        // Uses the window's decor view as the root for all id lookups.
        this(target, target.getWindow().getDecorView());
    }

    public PhoneVerificationActivity_ViewBinding(final PhoneVerificationActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout, using the description
        // string in its message.
        target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
        View view;
        view = Utils.findRequiredView(source, R.id.gradient, "field 'gradient' and method 'onDismissAction'");
        target.gradient = view;
        gradientView = view;
        // The debouncing listener collapses rapid repeat taps, so onDismissAction does not fire
        // twice for one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDismissAction();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
        view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onDismissAction'");
        target.dismiss = view;
        dismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDismissAction();
            }
        });
        view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
        // castView checks that the view found for the action id is a Button before assigning it.
        target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAction();
            }
        });
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
    }

    @Override
    public void unbind() {
        PhoneVerificationActivity t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        t.content = null;
        t.gradient = null;
        t.title = null;
        t.subtitle = null;
        t.code = null;
        t.dismiss = null;
        t.action = null;
        t.spinner = null;

        this.gradientView.setOnClickListener(null);
        this.gradientView = null;
        this.dismissView.setOnClickListener(null);
        this.dismissView = null;
        this.actionView.setOnClickListener(null);
        this.actionView = null;

    }
}
