/*
 * Connects a CheckReceiptItemListItem to its name and price TextViews, and releases them. The base
 * CarouselItem binding runs first.
 */
package com.pribevel.ui.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class CheckReceiptItemListItem_ViewBinding
        extends CarouselItem_ViewBinding
{
    private CheckReceiptItemListItem target;

    public CheckReceiptItemListItem_ViewBinding(CheckReceiptItemListItem target)
    {
        // With one argument, the item is both the target and the view searched for R.id.name and
        // R.id.price.
        this(target, target);
    }

    public CheckReceiptItemListItem_ViewBinding(CheckReceiptItemListItem target, View source)
    {
        super(target, source);

        this.target = target;

        // Either lookup throws if its id is missing or the view is not a TextView.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CheckReceiptItemListItem target = this.target;
        // A second unbind call throws. Both fields are nulled before super.unbind() runs.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.price = null;

        super.unbind();
    }
}
