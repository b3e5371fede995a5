/*
 * One toggleable venue-type entry. setType stores the type and shows its name from the
 * interests_venue_type string array, setSelected applies the selected state to the item, its
 * container and its checkmark, and releasing a touch on the container flips that state and reports
 * the type with the new state to the observer.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.pribevel.R;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.services.Result;

public class PreferredVenueTypeSelectorItem extends RelativeLayout {
  @BindView(R.id.container)
  protected View container;
  @BindView(R.id.label)
  protected TextView label;
  @BindView(R.id.checkmark)
  protected View checkmark;

  private Interests.PreferredVenueType type;
  private Result.Observer<KeyValue<Interests.PreferredVenueType, Boolean>> onTapObserver;

  public PreferredVenueTypeSelectorItem(Context context) {
    super(context);
    init(null);
  }

  public PreferredVenueTypeSelectorItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public PreferredVenueTypeSelectorItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.preferred_venue_type_selector_item, this, true);
    ButterKnife.bind(this);
  }

  private String getTypeName() {
    if (this.type == null) {
      return null;
    }

    try {
      // The array is indexed by the enum ordinal, so its entries must follow the enum's
      // declaration order; an out-of-range index or other failure is logged and yields null, which
      // leaves the label empty.
      return getContext().getResources().getStringArray(R.array.interests_venue_type)[this.type.ordinal()];
    } catch (Exception e) {
      Log.w(getClass().getSimpleName(), e.getMessage(), e);
      return null;
    }
  }

  public Interests.PreferredVenueType getType() {
    return this.type;
  }

  public void setType(Interests.PreferredVenueType type) {
    this.type = type;
    this.label.setText(getTypeName());
  }

  public void setOnTapObserver(Result.Observer<KeyValue<Interests.PreferredVenueType, Boolean>> observer) {
    this.onTapObserver = observer;
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    this.container.setSelected(selected);
    this.checkmark.setSelected(selected);
  }

  @OnTouch(R.id.container)
  protected void onTouch(MotionEvent event) {
    // Only the release counts, and only when an observer is set and the item is enabled; without
    // an observer a tap changes nothing. Example: releasing on an unselected item selects it and
    // sends (type, true).
    if (event.getAction() == MotionEvent.ACTION_UP && this.onTapObserver != null && isEnabled()) {
      setSelected(!isSelected());
      this.onTapObserver.onComplete(new Result<>(true, new KeyValue<>(this.type, isSelected())));
    }
  }
}
