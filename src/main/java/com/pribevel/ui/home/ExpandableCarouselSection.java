/*
 * A base for a titled horizontal carousel section with a "view all" link and a no-results message.
 * The constructor inflates the subclass layout into this frame, binds its views and adds a scroll
 * listener. That listener slides the link in once the carousel is scrolled past its first items
 * and out again when it returns to the start. setData() feeds the carousel and switches between it
 * and the no-results text, while clicks on the link and on items go to observers the caller sets.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;

import java.util.List;

public abstract class ExpandableCarouselSection<T> extends FrameLayout {
  private static final String TAG = "ExpandableCarouselSection";

  @BindView(R.id.title)
  protected TextView title;
  @BindView(R.id.view_all)
  protected TextView viewAll;
  @BindView(R.id.no_results)
  protected TextView noResults;

  /**
   * These are the last fully visible positions reported by the layout manager. They stay -1 until
   * the first scroll callback, so the first real positions always count as a change.
   */
  private int firstVisibleIdx = -1;
  private int lastVisibleIdx = -1;

  /**
   * This is optional. With no observer set, taps on the link do nothing.
   */
  private Result.Observer<Void> onViewAllClickObserver;

  public ExpandableCarouselSection(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // init() runs while the subclass is still being constructed, so subclass overrides of it see
    // subclass fields at their default values.
    init(attrs);
  }

  public ExpandableCarouselSection(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  protected abstract int getLayoutId();
  protected abstract void initCarousel(ViewGroup view);

  protected void init(AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    // Binding must follow inflation. getCarousel() is called only after it, because EventsSection
    // returns a field that this bind fills.
    ButterKnife.bind(this);

    getCarousel().addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
          int firstIdx = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
          int lastIdx = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
          // Work happens only when the pair of positions changes, so repeated callbacks over the
          // same items do not restart the animations.
          if (firstVisibleIdx != firstIdx || lastVisibleIdx != lastIdx) {
            Log.d(TAG, String.format("first-last visible positions: %d-%d", firstIdx, lastIdx));
            firstVisibleIdx = firstIdx;
            lastVisibleIdx = lastIdx;

            // Show "view all" once the user has scrolled past the first items
            if ((firstIdx > 0 || lastIdx > 2) && viewAll.getVisibility() != VISIBLE) {
              // Example: fully visible positions 0-2 leave the link hidden, while 0-3 or 1-3
              // reveal it. Scrolling back to 0-2 slides it out again.
              ExpandableCarouselSection.this.revealViewAll(true);
            }
            else if (firstIdx < 1 && lastIdx <= 2 && viewAll.getVisibility() == VISIBLE) {
              // Hides when the first fully visible position is 0 or -1, the last is at most 2,
              // and the link is shown.
              // During a slide-out the link still reads VISIBLE until the animation ends.
              ExpandableCarouselSection.this.revealViewAll(false);
            }
          }
        }
      }
    });
  }

  @OnClick(R.id.view_all)
  protected void onViewAll() {
    // Notifies the observer with a new Result(true). With no observer, the click is ignored.
    if (onViewAllClickObserver != null) onViewAllClickObserver.onComplete(new Result(true));
  }

  protected abstract Carousel getCarousel();

  protected void revealViewAll(final boolean reveal) {
    Log.d(TAG, String.format("revealViewAll: %s", reveal));

    // The link is set INVISIBLE before the animation starts and switched to VISIBLE in
    // onAnimationStart, so it stays hidden until the slide-in actually begins.
    if (reveal) {
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          viewAll.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          Log.d(TAG, String.format("revealViewAll: %s onAnimationEnd", reveal));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });

      viewAll.setVisibility(INVISIBLE);
      viewAll.startAnimation(animation);
    } else {
      // The slide-out hides the link only in onAnimationEnd and uses INVISIBLE, so the link keeps
      // its space in the layout.
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_right);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          viewAll.setVisibility(INVISIBLE);
          Log.d(TAG, String.format("revealViewAll: %s onAnimationEnd", reveal));

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });

      viewAll.setVisibility(VISIBLE);
      viewAll.startAnimation(animation);
    }
  }

  public void setOnViewAllClickObserver(Result.Observer<Void> onViewAllClickObserver) {
    this.onViewAllClickObserver = onViewAllClickObserver;
  }

  /**
   * Hands the list to the carousel, then shows either the carousel or the no-results text. Both
   * are hidden with INVISIBLE, so the section keeps the same height with or without data.
   */
  public void setData(List<T> data) {
    getCarousel().setData(data);
    if (Util.isEmpty(data)) {
      getCarousel().setVisibility(INVISIBLE);
      noResults.setVisibility(VISIBLE);
    } else {
      getCarousel().setVisibility(VISIBLE);
      noResults.setVisibility(INVISIBLE);
    }
    // The link is hidden without animation on each new data set. The scroll listener reveals it
    // again once the user scrolls past the first items.
    viewAll.setVisibility(INVISIBLE);
  }

  public void setOnItemClickObserver(Result.Observer<T> onItemClickObserver) {
    // Delegates to the carousel. The section itself keeps no reference to this observer.
    getCarousel().setOnItemClickObserver(onItemClickObserver);
  }

  public void setTitle(String title) {
    this.title.setText(title);
  }
}
