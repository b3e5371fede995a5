/*
 * Connects a CheckItemListItem to its quantity, name, price and total TextViews, and releases
 * them. The base CarouselItem binding handles the inherited views first.
 */
package com.pribevel.ui.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class CheckItemListItem_ViewBinding
        extends CarouselItem_ViewBinding
{
    private CheckItemListItem target;

    public CheckItemListItem_ViewBinding(CheckItemListItem target)
    {
        // With one argument, the item is both the target and the view searched for the four ids.
        this(target, target);
    }

    public CheckItemListItem_ViewBinding(CheckItemListItem target, View source)
    {
        super(target, source);

        this.target = target;

        // Each lookup throws if its id is missing or the view is not a TextView, so the layout
        // must contain all four.
        target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CheckItemListItem target = this.target;
        // A second unbind call throws. The four fields are nulled before super.unbind() clears the
        // inherited ones.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.quantity = null;
        target.name = null;
        target.price = null;
        target.total = null;

        super.unbind();
    }
}
