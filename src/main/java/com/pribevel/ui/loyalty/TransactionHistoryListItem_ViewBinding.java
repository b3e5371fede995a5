/*
 * Connects a TransactionHistoryListItem to its details TextView and later releases it. The base
 * CarouselItem binding is set up first for the inherited views.
 */
package com.pribevel.ui.loyalty;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class TransactionHistoryListItem_ViewBinding
        extends CarouselItem_ViewBinding
{
    private TransactionHistoryListItem target;

    public TransactionHistoryListItem_ViewBinding(TransactionHistoryListItem target)
    {
        // With one argument, the item itself is the view searched for R.id.details.
        this(target, target);
    }

    public TransactionHistoryListItem_ViewBinding(TransactionHistoryListItem target, View source)
    {
        super(target, source);

        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if R.id.details is missing or is not a
        // TextView.
        target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextView.class);
    }

    @Override
    public void unbind()
    {
        TransactionHistoryListItem target = this.target;
        // A second unbind call throws here. This class's field is cleared before super.unbind()
        // releases the inherited ones.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.details = null;

        super.unbind();
    }
}
