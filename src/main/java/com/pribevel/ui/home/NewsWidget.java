/*
 * A layout that inflates news_widget into itself, binds the news list and the empty-state view,
 * and on refresh loads news of a given type through the TAO singleton and shows the result. Every
 * constructor runs init, so the bound fields are set before refresh or setOnItemClickObserver can
 * use them.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.News;

import java.util.List;

public class NewsWidget extends RelativeLayout {
    private static final String TAG = "NewsWidget";
    @BindView(R.id.news_list)
    protected NewsList newsList;
    @BindView(R.id.no_data_found)
    protected View noDataFound;

    public NewsWidget(Context context) {
        super(context);
        init();
    }

    public NewsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NewsWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.news_widget, this, true);
        ButterKnife.bind(this);
    }

    public void refresh(String type) {
        TAO.getInstance().getNews(type, new Result.Observer<List<News>>() {
            @Override
            public void onComplete(final Result<List<News>> result) {
                // A failed load returns early, leaving the current list and empty-state view as
                // they were.
                if (!result.isSuccess()) {
                    return;
                }
                // post queues the update on the view's UI thread, since views must be touched
                // there whatever thread delivers the result.
                post(new Runnable() {
                    @Override
                    public void run() {
                        newsList.setData(result.getPayload());
                        // INVISIBLE hides the empty-state view but keeps its space in the layout.
                        noDataFound.setVisibility(Util.isEmpty(result.getPayload()) ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        });
    }

    public void setOnItemClickObserver(Result.Observer<News> observer) {
        newsList.setOnItemClickObserver(observer);
    }
}
