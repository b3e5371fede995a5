/*
 * An expandable section that shows events in an EventsCarousel, styled from the Section attributes
 * in XML. init() inflates and binds through the base class. It then applies the section text color
 * to the title, the view-all link and the item titles, applies the showVenue flag, and picks the
 * generic placement from the square flag. setSquare() can change that placement later.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.Event;

public class EventsSection extends ExpandableCarouselSection<Event> {
  private static final String TAG = "EventsSection";

  @BindView(R.id.carousel)
  protected EventsCarousel carousel;
  /**
   * init() reads this from the base constructor before this initializer runs, so it is false at
   * that point and the section starts with GENERIC.
   */
  protected boolean square = false;

  public EventsSection(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EventsSection(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initCarousel(ViewGroup view) {
    // Looks up the carousel by id inside the given view. init() relies instead on the field filled
    // during binding.
    carousel = view.findViewById(R.id.carousel);
  }

  @Override
  protected void init(AttributeSet attrs) {
    super.init(attrs);

    TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Section, 0, 0);
    // The try/finally recycles the TypedArray even if applying one of the values throws.
    try {
      // Falls back to tao_text_primary when the attribute is absent. The same color then goes to
      // the carousel for the item titles.
      int titleColor = a.getColor(R.styleable.Section_sectionTextColor, getContext().getColor(R.color.tao_text_primary));
      title.setTextColor(titleColor);
      viewAll.setTextColor(titleColor);
      carousel.setItemTitleColor(titleColor);
      boolean showVenueName = a.getBoolean(R.styleable.Section_showVenue, true);
      carousel.setShowVenueName(showVenueName);
      carousel.setPlacement(square ? EventsCarousel.Placement.GENERIC_SQUARE : EventsCarousel.Placement.GENERIC);
    } finally { a.recycle(); }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.events_section;
  }

  @Override
  protected Carousel getCarousel() {
    return carousel;
  }

  public boolean isSquare() { return square; }

  public void setSquare(boolean square) {
    this.square = square;
    carousel.setPlacement(square ? EventsCarousel.Placement.GENERIC_SQUARE : EventsCarousel.Placement.GENERIC);
  }
}
