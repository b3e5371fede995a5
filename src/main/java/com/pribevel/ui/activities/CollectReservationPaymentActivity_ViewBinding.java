/*
 * Connects CollectReservationPaymentActivity's view fields and handlers to the views of a layout,
 * and detaches them again. The constructor finds each required view by id and assigns it to the
 * matching activity field. It forwards focus changes of the expiry field to onExpiryFocused,
 * clicks on done to onDone, and clicks on the expiry area to onExpiryClicked. The three wired
 * views are kept in fields so that unbind can remove their listeners. unbind also nulls the
 * activity's fields and may be called only once.
 */
package com.pribevel.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.widgets.SpinnerWidget;

public class CollectReservationPaymentActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which also marks the binding as cleared.
     */
    private CollectReservationPaymentActivity target;

    /**
     * Holds the expiry field so unbind can remove its focus listener.
     */
    private View view2131362189;

    /**
     * Holds the expiry area, which is bound only for its click handler.
     */
    private View view2131362190;

    /**
     * Holds the done button so unbind can remove its click listener.
     */
    private View view2131362096;

    @UiThread
    public CollectReservationPaymentActivity_ViewBinding(CollectReservationPaymentActivity target)
    {
        // Searches the activity's whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CollectReservationPaymentActivity_ViewBinding(final CollectReservationPaymentActivity target, View source)
    {
        this.target = target;

        View view;
        // The description strings name the field or method for the failure message when a required
        // view is missing.
        target.instructions = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'instructions'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", EditText.class);
        // Found untyped first, so the same view can be cast to EditText and also given the focus
        // listener.
        view = Utils.findRequiredView(source, R.id.expiry, "field 'expiry' and method 'onExpiryFocused'");
        target.expiry = Utils.castView(view, R.id.expiry, "field 'expiry'", EditText.class);
        view2131362189 = view;
        // Every focus change is forwarded with its hasFocus flag. The activity acts only when
        // focus is gained.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View p0, boolean p1)
            {
                target.onExpiryFocused(p1);
            }
        });
        target.cvv = Utils.findRequiredViewAsType(source, R.id.cvv, "field 'cvv'", EditText.class);
        target.zipCode = Utils.findRequiredViewAsType(source, R.id.zip_code, "field 'zipCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onDone'");
        target.done = Utils.castView(view, R.id.done, "field 'done'", Button.class);
        view2131362096 = view;
        // Debounced listener, so rapid repeat taps on done are filtered before reaching onDone.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onDone();
            }
        });
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
        // No activity field is bound for this view, only its click handler.
        view = Utils.findRequiredView(source, R.id.expiry_area, "method 'onExpiryClicked'");
        view2131362190 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onExpiryClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        CollectReservationPaymentActivity target = this.target;
        // A second unbind fails instead of passing silently.
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.instructions = null;
        target.name = null;
        target.cardNumber = null;
        target.expiry = null;
        target.cvv = null;
        target.zipCode = null;
        target.done = null;
        target.spinner = null;

        // Listeners are removed so the views no longer call into the activity after unbinding.
        view2131362189.setOnFocusChangeListener(null);
        view2131362189 = null;
        view2131362096.setOnClickListener(null);
        view2131362096 = null;
        view2131362190.setOnClickListener(null);
        view2131362190 = null;
    }
}
