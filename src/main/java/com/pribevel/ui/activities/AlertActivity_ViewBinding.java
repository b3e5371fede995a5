/*
 * Looks up the alert screen's views under a given root view and assigns them into the
 * AlertActivity's fields. It also wires the dismiss, first-action and second-action views to the
 * activity's handler methods through debouncing click listeners. The constructor must run after
 * the activity's layout is in place, because every lookup is required and fails when a view is
 * absent. unbind reverses the work: it nulls each assigned field, detaches the three listeners and
 * drops its own target, so a second call throws.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class AlertActivity_ViewBinding implements Unbinder {
    @UiThread
    public AlertActivity_ViewBinding(AlertActivity target) {
        // Searching from the window's decor view reaches views anywhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlertActivity_ViewBinding(AlertActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is not found, naming the field in the message; the
        // AsType variant also checks the view's class.
        target.gradient = Utils.findRequiredView(source, R.id.gradient, "field 'gradient'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        // The view is also kept in this binding's own field so that unbind can still remove its
        // listener after the target's field has been cleared.
        view2131362087 = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onDismissAction'");
        target.dismiss = view2131362087;
        ((View)view2131362087).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDismissAction();
            }
        } );
        target.firstActionContainer = Utils.findRequiredView(source, R.id.first_action_container, "field 'firstActionContainer'");
        view2131362201 = Utils.findRequiredView(source, R.id.first_action, "field 'firstAction' and method 'onFirstAction'");
        // castView checks that the view already found is a Button, while the listener below is set
        // on the uncast reference.
        target.firstAction = Utils.castView(view2131362201, R.id.first_action, "field 'firstAction'", Button.class);
        ((View)view2131362201).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFirstAction();
            }
        } );
        target.firstActionSpinner = Utils.findRequiredViewAsType(source, R.id.first_action_spinner, "field 'firstActionSpinner'", SpinnerWidget.class);
        target.secondActionContainer = Utils.findRequiredView(source, R.id.second_action_container, "field 'secondActionContainer'");
        view2131362612 = Utils.findRequiredView(source, R.id.second_action, "field 'secondAction' and method 'onSecondAction'");
        target.secondAction = Utils.castView(view2131362612, R.id.second_action, "field 'secondAction'", Button.class);
        ((View)view2131362612).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSecondAction();
            }
        } );
        target.secondActionSpinner = Utils.findRequiredViewAsType(source, R.id.second_action_spinner, "field 'secondActionSpinner'", SpinnerWidget.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled so its views can still be
        // cleared below; a null field means unbind already ran.
        AlertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gradient = null;
        target.title = null;
        target.subtitle = null;
        target.dismiss = null;
        target.firstActionContainer = null;
        target.firstAction = null;
        target.firstActionSpinner = null;
        target.secondActionContainer = null;
        target.secondAction = null;
        target.secondActionSpinner = null;

        // Removing the listeners stops the views from holding anonymous classes that reference the
        // activity.
        view2131362087.setOnClickListener(null);
        view2131362087 = null;
        view2131362201.setOnClickListener(null);
        view2131362201 = null;
        view2131362612.setOnClickListener(null);
        view2131362612 = null;
    }

    private AlertActivity target;

    private View view2131362087;

    private View view2131362201;

    private View view2131362612;
}
