/*
 * Binds DeliveryToolbar's views: the constructor finds the required up and share views in the
 * source tree, assigns them to the toolbar's fields, and routes clicks on up to onUpButton through
 * a debouncing listener. unbind reverses this by clearing the fields and the click listener, and
 * it can succeed only once.
 */
package com.pribevel.ui.deliveries;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevel.R;

public class DeliveryToolbar_ViewBinding implements Unbinder
{
    private DeliveryToolbar target;

    private View upView;

    public DeliveryToolbar_ViewBinding(DeliveryToolbar target)
    {
        // The toolbar itself is used as the view tree to search, since its layout is inflated
        // directly into it.
        this(target, target);
    }

    public DeliveryToolbar_ViewBinding(final DeliveryToolbar target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.up, "field 'back' and method 'onUpButton'");
        target.back = Utils.castView(view, R.id.up, "field 'back'", ImageView.class);
        // The up view is kept separately so unbind can still detach its click listener after
        // target.back has been cleared.
        upView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onUpButton();
            }
        });
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        DeliveryToolbar target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.share = null;

        upView.setOnClickListener(null);
        upView = null;
    }
}
