/*
 * Row view for one loyalty transaction. setData first lets the base item bind the Transaction. It
 * then fills the single details text from a format resource with the amount, the place name and a
 * time string.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.common.DateUtils;
import com.pribevel.sdk.services.tab.model.Transaction;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.util.FormatHelper;

public class TransactionHistoryListItem
        extends CarouselItem<Transaction>
{
    @BindView( R.id.details )
    protected TextView details;

    public TransactionHistoryListItem(Context context)
    {
        super(context);
    }

    public TransactionHistoryListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TransactionHistoryListItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.transaction_history_list_item;
    }

    @Override
    public void setData(Transaction transaction)
    {
        super.setData(transaction);

        // The total is divided by 100f to give a float; for example, 1250 becomes 12.5, and the
        // resource format decides how it prints. A transaction dated today shows only its time,
        // and any other shows date and time.
        details.setText(
                String.format(
                        getContext().getString(R.string.loyalty_transaction_details),
                        transaction.getTotal() / 100f,
                        transaction.getPlaceName(),
                        DateUtils.isToday(transaction.getDatetime())
                                ? FormatHelper.formatTransactionTime(transaction.getDatetime())
                                : FormatHelper.formatTransactionDatetime(transaction.getDatetime())));
    }
}
