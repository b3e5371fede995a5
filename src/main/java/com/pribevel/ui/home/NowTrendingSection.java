/*
 * A framed section that holds a header title above a trending carousel. init inflates the layout
 * into this view, binds the two views, and then reads the styled attributes for the text color and
 * the title. setData, the click observer and setTitle forward to the carousel or the header.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.NowTrending;

import java.util.List;

public class NowTrendingSection extends FrameLayout {

    private static final String TAG = "NowTrendingSection";

    @BindView(R.id.title)
    protected TextView title;

    @BindView(R.id.carousel)
    protected NowTrendingCarousel carousel;

    private Handler handler;

    public NowTrendingSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NowTrendingSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        this.handler = new Handler();

        // The layout must be inflated into this view before ButterKnife.bind, which looks the
        // title and carousel up by id.
        LayoutInflater.from(getContext()).inflate(R.layout.now_trending_section, this, true);
        ButterKnife.bind(this);

        // The attribute array is recycled in the finally block even if reading a value throws.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Section, 0, 0);

        try {
            // The same color goes to the header and to the carousel's item titles, falling back to
            // the primary text color resource when the attribute is not set.
            int titleColor = array.getColor(R.styleable.Section_sectionTextColor, getContext().getColor(R.color.tao_text_primary));
            title.setTextColor(titleColor);
            carousel.setItemTitleColor(titleColor);

            String titleText = array.getString(R.styleable.Section_widgetTitle);
            // A missing or empty attribute keeps whatever title the layout sets.
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
            }
            Log.d(TAG, "title: " + titleText);
        }
        finally {
            array.recycle();
        }
    }

    protected NowTrendingCarousel getCarousel() {
        return carousel;
    }

    public void setData(List<NowTrending> items) {
        getCarousel().setData(items);
    }

    public void setOnItemClickObserver(Result.Observer<NowTrending> observer) {
        getCarousel().setOnItemClickObserver(observer);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

}
