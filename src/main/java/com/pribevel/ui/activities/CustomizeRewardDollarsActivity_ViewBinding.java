/*
 * Connects CustomizeRewardDollarsActivity's view fields and handlers to the views of a layout, and
 * detaches them again. The constructor assigns the amount field and attaches a TextWatcher whose
 * onTextChanged calls onApplicableRewardDollarsChanged. It also assigns the two labels and the
 * spinner, and gives the confirm button a click listener that calls onConfirm. The watcher and
 * both wired views are kept so unbind can remove them. unbind nulls the activity's view fields and
 * throws if called a second time.
 */
package com.pribevel.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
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

public class CustomizeRewardDollarsActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which also marks the binding as cleared.
     */
    private CustomizeRewardDollarsActivity target;

    /**
     * Holds the amount field so unbind can remove its watcher.
     */
    private View view2131362558;

    /**
     * Kept because removeTextChangedListener needs the same watcher instance that was added.
     */
    private TextWatcher view2131362558TextWatcher;

    /**
     * Holds the confirm button so unbind can remove its click listener.
     */
    private View view2131362019;

    @UiThread
    public CustomizeRewardDollarsActivity_ViewBinding(CustomizeRewardDollarsActivity target)
    {
        // Searches the activity's whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CustomizeRewardDollarsActivity_ViewBinding(final CustomizeRewardDollarsActivity target, View source)
    {
        this.target = target;

        View view;
        // Found untyped first, so the same view can be cast to EditText and also given the
        // watcher.
        view = Utils.findRequiredView(source, R.id.reward_dollars, "field 'amount' and method 'onApplicableRewardDollarsChanged'");
        target.amount = Utils.castView(view, R.id.reward_dollars, "field 'amount'", EditText.class);
        view2131362558 = view;
        view2131362558TextWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                // Runs during every text change, including the ones made by the handler's own
                // setText.
                target.onApplicableRewardDollarsChanged();
            }

            // Only onTextChanged forwards to the activity. The other two callbacks do nothing.
            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
            }

            @Override
            public void afterTextChanged(Editable p0)
            {
            }
        };
        ((TextView)view).addTextChangedListener(view2131362558TextWatcher);
        target.maxAmount = Utils.findRequiredViewAsType(source, R.id.max_amount, "field 'maxAmount'", TextView.class);
        target.availableRewardDollars = Utils.findRequiredViewAsType(source, R.id.available_reward_dollars, "field 'availableRewardDollars'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", SpinnerWidget.class);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirm'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
        view2131362019 = view;
        // Debounced listener, so rapid repeat taps on confirm are filtered before reaching
        // onConfirm.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onConfirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        CustomizeRewardDollarsActivity target = this.target;
        // A second unbind fails instead of passing silently.
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.amount = null;
        target.maxAmount = null;
        target.availableRewardDollars = null;
        target.spinner = null;
        target.confirm = null;

        ((TextView)view2131362558).removeTextChangedListener(view2131362558TextWatcher);
        // The watcher and views are dropped after removal, so the binding holds no views once
        // cleared.
        view2131362558TextWatcher = null;
        view2131362558 = null;
        view2131362019.setOnClickListener(null);
        view2131362019 = null;
    }
}
