/*
 * Shows a full-screen tour as a swipeable carousel. Each slide is built from four parallel
 * resource arrays, with titles, heads, bodies and images indexed by the same position. The
 * page-change listener moves the indicator and switches the action label from skip to done on the
 * last slide. The action button returns RESULT_OK and finishes on any slide, so skipping and
 * finishing look the same to the caller.
 */
package com.pribevel.ui.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.ui.intro.TourCarouselItem;
import com.pribevel.ui.widgets.ViewPagerIndicator;

public class TourActivity extends BaseActivity {
    private static final String TAG = TourActivity.class.getSimpleName();

    @BindView(R.id.carousel) protected ViewPager carousel;
    @BindView(R.id.carousel_indicator) protected ViewPagerIndicator carouselIndicator;
    @BindView(R.id.action) protected TextView action;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A false isExecutable() leaves the layout unset and the carousel unbuilt.
        if (!isExecutable()) return;

        setContentView(R.layout.activity_tour);
        ButterKnife.bind(this);

        setupCarousel();
    }

    @Override protected boolean isFullScreen() {
        return true;
    }

    @OnClick(R.id.action) public void onAction() {
        // The same result is returned whether the label read skip or done.
        setResult(RESULT_OK);
        finish();
    }

    private void setupCarousel() {
        // The page count comes from tour_slides only, so these three arrays must be at least that
        // long, or instantiateItem throws for the higher positions.
        final String[] TITLES = getResources().getStringArray(R.array.tour_titles);
        final String[] HEADS = getResources().getStringArray(R.array.tour_heads);
        final String[] BODIES = getResources().getStringArray(R.array.tour_bodies);
        // Read by the adapter each time a page is created, so it has to outlive this method.
        final TypedArray IMAGES = getResources().obtainTypedArray(R.array.tour_slides);

        // The indicator and the adapter both take their size from IMAGES, so their counts match.
        this.carouselIndicator.setCount(IMAGES.length());
        this.carousel.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return IMAGES.length();
            }

            @Override public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == o;
            }

            @Override public Object instantiateItem(ViewGroup container, int position) {
                TourCarouselItem item = new TourCarouselItem(container.getContext());

                item.setTitle(TITLES[position])
                        .setHead(HEADS[position])
                        .setBody(BODIES[position])
                        .setImage(IMAGES.getResourceId(position, -1));

                container.addView(item);
                return item;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object item) {
                container.removeView((View) item);
            }
        });

        this.carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float offset, int offsetPixels) {}

            @Override public void onPageSelected(int position) {
                Log.d(TAG, String.format("onPageSelected(%d)", position));

                TourActivity.this.carouselIndicator.setSelected(position);

                // With 4 slides last is 3: positions 0 to 2 show the skip label and position 3
                // shows done.
                int last = TourActivity.this.carousel.getAdapter().getCount() - 1;
                if (position < last) {
                    TourActivity.this.action.setText(R.string.tour_skip);
                    return;
                }

                TourActivity.this.action.setText(R.string.tour_done);
            }

            @Override public void onPageScrollStateChanged(int state) {}
        });

        this.carousel.setCurrentItem(0);
    }
}
