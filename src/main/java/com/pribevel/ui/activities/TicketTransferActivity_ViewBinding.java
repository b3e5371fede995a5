/*
 * Connects the activity's views and click handlers: it looks up each required view by id under a
 * source view, assigns it to the target's fields, and unbind reverses every step. Clicks on the
 * gradient and on the close control both go to onDismissAction, the action button to onAction, and
 * the phone entry button to onEnterPhoneNumber, each through a debouncing listener. The four view
 * fields keep the clickable views so unbind can detach their listeners.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.TicketTransferList;

/**
 * Butterknife-generated view binding for the tickets transfer activity
 *
 */
public class TicketTransferActivity_ViewBinding implements Unbinder {

    private TicketTransferActivity target;
    private View view7f0a01b7;
    private View view7f0a0127;
    private View view7f0a0030;
    private View view7f0a014f;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set.
     */
    public TicketTransferActivity_ViewBinding(TicketTransferActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TicketTransferActivity_ViewBinding(final TicketTransferActivity target,
                                              View source) {
        this.target = target;

        // Throws when the id is missing from the layout, using the quoted field description in the
        // message.
        target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");

        View view;
        view = Utils.findRequiredView(source, R.id.gradient, "field 'gradient' and method 'onDismissAction'");
        target.gradient = view;
        view7f0a01b7 = view;
        // The debouncing listener drops extra clicks that arrive before the previous click has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDismissAction();
            }
        });

        target.titleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'titleContainer'");

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);

        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);

        view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onDismissAction'");
        target.dismiss = view;
        view7f0a0127 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDismissAction();
            }
        });

        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");

        target.ticketsList = Utils.findRequiredViewAsType(source, R.id.tickets, "field 'ticketsList'", TicketTransferList.class);

        target.actionContainer = Utils.findRequiredView(source, R.id.action_container, "field 'actionContainer'");

        view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onAction'");
        // Fails with the given field description if the found view is not a Button.
        target.action = Utils.castView(view, R.id.action, "field 'action'", Button.class);
        view7f0a0030 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAction();
            }
        });

        view = Utils.findRequiredView(source, R.id.enter_phone_number, "field 'enterPhoneNumber' and method 'onEnterPhoneNumber'");
        target.enterPhoneNumber = Utils.castView(view, R.id.enter_phone_number, "field 'enterPhoneNumber'", Button.class);
        view7f0a014f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnterPhoneNumber();
            }
        });

        target.actionSpinner = Utils.findRequiredViewAsType(source, R.id.action_spinner, "field 'actionSpinner'", SpinnerWidget.class);
    }

    @Override
    public void unbind() {
        TicketTransferActivity target = this.target;
        // A second unbind call fails immediately instead of clearing fields that are already null.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the target first marks this binding as released.
        this.target = null;

        target.content = null;
        target.gradient = null;
        target.titleContainer = null;
        target.title = null;
        target.subtitle = null;
        target.dismiss = null;
        target.divider = null;
        target.ticketsList = null;
        target.actionContainer = null;
        target.action = null;
        target.enterPhoneNumber = null;
        target.actionSpinner = null;

        // Detaching the listeners stops the views from keeping references back to the activity.
        view7f0a01b7.setOnClickListener(null);
        view7f0a01b7 = null;
        view7f0a0127.setOnClickListener(null);
        view7f0a0127 = null;
        view7f0a0030.setOnClickListener(null);
        view7f0a0030 = null;
        view7f0a014f.setOnClickListener(null);
        view7f0a014f = null;
    }
}
