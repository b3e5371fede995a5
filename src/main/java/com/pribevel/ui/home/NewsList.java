/*
 * Shows News entries as a vertical carousel with no spacing between rows, each row a NewsListItem
 * built by the adapter set up in init.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.contentful.vault.News;

public class NewsList extends Carousel<News> {
    public NewsList(Context context) {
        super(context);
    }

    public NewsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // The adapter is assigned before the base init runs; only view holder creation is
        // overridden here.
        adapter = new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(new NewsListItem(parent.getContext()));
            }
        };
        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }

    @Override
    protected int getListSpacing() {
        return 0;
    }
}
