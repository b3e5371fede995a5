/*
 * Shows loyalty transactions as a vertical list on top of Carousel. init installs an adapter whose
 * view holders each wrap a new TransactionHistoryListItem, then runs the base setup. The two
 * overrides choose vertical mode and zero spacing between rows.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.tab.model.Transaction;
import com.pribevel.ui.home.Carousel;

public class TransactionHistoryList
        extends Carousel<Transaction>
{
    public TransactionHistoryList(Context context)
    {
        super(context);
    }

    public TransactionHistoryList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TransactionHistoryList(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init()
    {
        // The adapter field is assigned before super.init() is called, so the base setup already
        // has this adapter set when it runs.
        adapter = new Adapter()
        {
            @Override
            public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
            {
                return new ViewHolder<Transaction>(new TransactionHistoryListItem(parent.getContext()));
            }
        };

        super.init();
    }

    @Override
    protected Mode getMode()
    {
        return Mode.VERTICAL;
    }

    @Override
    protected int getListSpacing()
    {
        return 0;
    }
}
