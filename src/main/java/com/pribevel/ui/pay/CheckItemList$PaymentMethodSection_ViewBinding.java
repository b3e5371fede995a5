/*
 * Connects a CheckItemList.PaymentMethodSection to its logo ImageView and label TextView, and
 * releases them. It implements Unbinder directly, with no base binding.
 */
package com.pribevel.ui.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class CheckItemList$PaymentMethodSection_ViewBinding
        implements Unbinder
{
    private CheckItemList.PaymentMethodSection target;

    /**
     * With one argument, the section is both the target and the view searched for R.id.logo and
     * R.id.label.
     */
    public CheckItemList$PaymentMethodSection_ViewBinding(CheckItemList.PaymentMethodSection target)
    {
        this(target, target);
    }

    public CheckItemList$PaymentMethodSection_ViewBinding(CheckItemList.PaymentMethodSection target, View source)
    {
        this.target = target;

        // A missing id or a view of the wrong type makes these lookups throw.
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CheckItemList.PaymentMethodSection target = this.target;
        // A second unbind call throws; otherwise the logo and label fields are nulled.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logo = null;
        target.label = null;
    }
}
