/*
 * An event carousel item for the events home screen that uses its own layout and sizes itself to
 * the screen. resizeIfNeeded() sets the container width so that two and a quarter items fit
 * across, then scales the image height to keep the container-to-image proportion from the layout.
 * The image container is resized when it exists; otherwise the image itself is resized.
 */
package com.pribevel.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.pribevel.R;

public class EventsHomeEventCarouselItem extends EventCarouselItem {
  public EventsHomeEventCarouselItem(Context context) {
    super(context);
  }

  public EventsHomeEventCarouselItem(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public EventsHomeEventCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public EventsHomeEventCarouselItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void resizeIfNeeded() {
    if (image != null && container != null) {
      ViewGroup.LayoutParams imageLayoutParams;

      if (imageContainer != null) {
        imageLayoutParams = imageContainer.getLayoutParams();
      } else {
        imageLayoutParams = image.getLayoutParams();
      }
      final int imageHeight = imageLayoutParams.height;
      final int containerWidth = container.getLayoutParams().width;
      // This is the layout's container width divided by its image height, so 300 px by 200 px
      // gives 1.5. Both must be fixed pixel sizes, because MATCH_PARENT or WRAP_CONTENT would put
      // negative constants into the ratio.
      final float aspectRatio = containerWidth * 1.0f / imageHeight;

      DisplayMetrics metrics = new DisplayMetrics();
      // The view's context must be an Activity. Any other context makes this cast throw
      // ClassCastException.
      WindowManager wm = ((Activity)getContext()).getWindowManager();
      wm.getDefaultDisplay().getMetrics(metrics);

      final float horizontalPadding = getContext().getResources().getDimension(R.dimen.activity_margin) * 2 +
              getContext().getResources().getDimension(R.dimen.carousel_horizontal_spacing) * 2;
      // Fit two and a quarter items across the screen width
      int newContainerWidth = (int) ((metrics.widthPixels - horizontalPadding) / 2.25f);

      // Worked example: a 1080 px screen with 144 px of total padding gives (1080 - 144) / 2.25 =
      // 416 px. With a ratio of 1.5, the height below becomes 277 px after truncation.
      container.getLayoutParams().width = newContainerWidth;
      if (imageContainer != null) {
        imageContainer.getLayoutParams().height = (int) (newContainerWidth / aspectRatio);
      } else {
        image.getLayoutParams().height = (int) (newContainerWidth / aspectRatio);
      }
    }
  }

  @Override
  protected int getLayout() {
    return R.layout.events_home_event_carousel_item;
  }
}
