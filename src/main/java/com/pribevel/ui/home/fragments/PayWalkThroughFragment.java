/*
 * Shows a swipeable carousel of images from the pay_walk_through_slides resource array, with a
 * page indicator that follows the selected page, plus a check-in button. Only signed-in users get
 * the rendered screen. When the fragment resumes or is unhidden while the TAO session is not
 * signed in, it calls handleGuestMode with the loyalty tab instead of rendering. Rendering hides
 * the toolbar, sets the status bar colour and rewinds the carousel to the first slide.
 * setupCarousel runs once per view creation.
 */
package com.pribevel.ui.home.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.home.HomeToolbar;
import com.pribevel.ui.home.NavigationFragment;
import com.pribevel.ui.intro.TourCarouselItem;
import com.pribevel.ui.widgets.ViewPagerIndicator;

public class PayWalkThroughFragment extends NavigationFragment {

  private static final String TAG = "PayWalkThroughFragment";

  @BindView(R.id.carousel_indicator)
  protected ViewPagerIndicator carouselIndicator;

  @BindView(R.id.carousel)
  protected ViewPager carousel;

  public static PayWalkThroughFragment newInstance() {
    return new PayWalkThroughFragment();
  }

  public PayWalkThroughFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_pay_walk_through, container, false);
    ButterKnife.bind(this, root);

    // Must come after ButterKnife.bind, because it uses both the carousel and the
    // carouselIndicator fields.
    setupCarousel();

    return root;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if(!hidden) {
      // Only the unhidden case reaches here; hiding the fragment does nothing.
      if (!hidden && !TAO.getInstance().isSignedIn()) {
        handleGuestMode(HomeActivity.Tabs.LOYALTY);
      } else {
        render();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if(!TAO.getInstance().isSignedIn()) {
      handleGuestMode(HomeActivity.Tabs.LOYALTY);
    } else {
      render();
    }
  }

  private void setupCarousel() {
    // The adapter below captures this array and reads slide ids from it each time it builds a
    // page.
    final TypedArray SLIDES = getResources().obtainTypedArray(R.array.pay_walk_through_slides);

    // The indicator count and the adapter count both come from SLIDES.length(). For example, three
    // entries give three dots and pages 0 to 2.
    carouselIndicator.setCount(SLIDES.length());

    carousel.setAdapter(new PagerAdapter() {

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        TourCarouselItem item = new TourCarouselItem(container.getContext());
        // getResourceId returns -1 when the entry at this position is not a resource reference.
        item.setImage(SLIDES.getResourceId(position, -1));
        // PagerAdapter requires instantiateItem to add the page to the container itself. The page
        // view also serves as its own key, which isViewFromObject checks by identity.
        container.addView(item);
        return item;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public int getCount() {
        return SLIDES.length();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }
    });

    carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        Log.d(TAG, String.format("onPageSelected(%d)", i));
        // Keeps the indicator's highlighted dot on the page that was just selected.
        carouselIndicator.setSelected(i);
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });

    carousel.setCurrentItem(0);
  }

  private void render() {
    setToolbarMode(HomeToolbar.Mode.NONE);
    setSystemStatusBarColor(getContext().getColor(R.color.content_background));
    // Each render rewinds to the first slide, so a returning user always starts the walkthrough
    // from the beginning.
    carousel.setCurrentItem(0);
  }

  @OnClick(R.id.check_in)
  protected void onCheckIn() {
    super.checkIn();
  }
}
