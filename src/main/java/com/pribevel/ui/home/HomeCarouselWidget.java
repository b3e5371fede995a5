/*
 * Renders a horizontally paged carousel of HomeCarouselItem entries with a page indicator and a
 * busy spinner. setData stores the list and rebuilds the pager through render, which installs a
 * fresh adapter and page-change listener. The adapter creates one HomeCarouselWidgetItem per
 * position and records it in pages, keyed by position. When a page is selected, the listener moves
 * the indicator and re-renders that page's item. Taps are forwarded to onTapObserver only while
 * the widget is not busy.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.HomeCarouselItem;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.ViewPagerIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCarouselWidget extends RelativeLayout {

    private static final String TAG = "HomeCarouselWidget";

    @BindView(R.id.carousel_pager)
    protected ViewPager carousel;

    @BindView(R.id.carousel_indicator)
    protected ViewPagerIndicator carouselIndicator;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    /**
     * Holds the item view created for each adapter position, so onPageSelected can re-render the
     * page that just came into view.
     */
    private Map<Integer, HomeCarouselWidgetItem> pages = new HashMap<>();

    private List<HomeCarouselItem> data;

    /**
     * While true, taps on carousel items are swallowed; see the click listener in render.
     */
    private boolean isBusy = false;

    /**
     * Stored for callers only; nothing in rendering reads it.
     */
    private City city;

    private Result.Observer<HomeCarouselItem> onTapObserver = null;

    private ViewPager.OnPageChangeListener pageChangeListener = null;

    @SuppressWarnings("unused")
    public HomeCarouselWidget(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("unused")
    public HomeCarouselWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public HomeCarouselWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view and binds the fields right away, so spinner and carousel are
        // usable as soon as any constructor returns.
        LayoutInflater.from(getContext()).inflate(R.layout.home_carousel_widget, this, true);
        ButterKnife.bind(this);

        spinner.hide();
    }

    public void setData(List<HomeCarouselItem> data) {
        // immediately clear the reference to the current set of pages - the pager hierarchy will be recreated
        pages.clear();

        // This hides the spinner but leaves isBusy as it was, so taps stay ignored until
        // setBusy(false) is called.
        spinner.hide();

        this.data = data;

        render();
    }

    public List<HomeCarouselItem> getData() {
        return data;
    }

    public Result.Observer<HomeCarouselItem> getOnTapObserver() {
        return onTapObserver;
    }

    public void setOnTapObserver(Result.Observer<HomeCarouselItem> observer) {
        onTapObserver = observer;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean busy) {
        isBusy = busy;

        // True starts the spinner's delayed display; false hides it at once.
        if (isBusy) {
            spinner.displayDelayed();
        } else {
            spinner.hide();
        }
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    private void render() {
        // Detaching the old adapter first drops the previous pages before anything is rebuilt,
        // including when the new list is empty.
        carousel.setAdapter(null);

        // For null or empty data, the pager is left without an adapter and the indicator is
        // hidden.
        if (Util.isEmpty(data)) {
            carouselIndicator.setVisibility(View.INVISIBLE);
            return;
        }

        // The indicator only appears for two or more items: one item gives a count of 1 but stays
        // invisible.
        carouselIndicator.setVisibility(data.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        carouselIndicator.setCount(data.size());

        carousel.setVisibility(View.VISIBLE);
        carousel.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The item is captured as final, so this page's click reports the item it was
                // built from.
                final HomeCarouselItem carouselItem = data.get(position);

                HomeCarouselWidgetItem carouselWidgetItem = new HomeCarouselWidgetItem(getContext());
                container.addView(carouselWidgetItem);

                // The map is filled lazily as the pager instantiates pages, so it only has entries
                // for pages created so far.
                pages.put(position, carouselWidgetItem);

                carouselWidgetItem.setData(carouselItem);

                carouselWidgetItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap is passed on only when the widget is not busy and an observer is
                        // set; the observer gets a Result built with true and the tapped item.
                        if (!HomeCarouselWidget.this.isBusy() && onTapObserver != null) {
                            onTapObserver.onComplete(new Result<>(true, carouselItem));
                        }
                    }
                });

                return carouselWidgetItem;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Guards against null data, although render only installs the adapter for a
                // non-empty list.
                return data != null ? data.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view ==o;
            }
        });

        // The previous listener is removed so repeated render calls do not stack listeners, each
        // of which would re-render pages.
        if (pageChangeListener != null) {
            carousel.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, String.format("onPageSelected(%d)", position));
                carouselIndicator.setSelected(position);
                // A position whose page has not been instantiated yet has no map entry, and then
                // nothing is re-rendered.
                HomeCarouselWidgetItem carouselWidgetItem = pages.get(position);
                if (carouselWidgetItem != null) {
                    carouselWidgetItem.render();
                }
            }
        };
        carousel.addOnPageChangeListener(pageChangeListener);

        // Starts on the first page and sets the indicator directly as well, so both agree on
        // position 0.
        carousel.setCurrentItem(0);
        carouselIndicator.setSelected(0);
    }


}
