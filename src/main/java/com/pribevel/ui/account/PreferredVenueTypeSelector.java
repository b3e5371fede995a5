/*
 * Multi-select of preferred venue types shown as items inside the bound container. render pairs
 * each child item with an enum constant by position, marks it from the selectedTypes set and
 * installs an observer on it. When an item reports a tap, the set is updated and the event is
 * passed on to the outer observer if one is set. setSelectedTypes replaces the set and re-renders,
 * getSelectedTypes returns a copy, and setEnabled forwards to every child of the container.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.services.Result;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferredVenueTypeSelector extends RelativeLayout {
  @BindView(R.id.container)
  protected ViewGroup container;

  /**
   * Holds the selection; as a HashSet it collapses duplicates passed to setSelectedTypes and gives
   * no fixed order to getSelectedTypes.
   */
  private Set<Interests.PreferredVenueType> selectedTypes = new HashSet<>();
  private Result.Observer<KeyValue<Interests.PreferredVenueType, Boolean>> onTapObserver;

  public PreferredVenueTypeSelector(Context context) {
    super(context);
    init(null);
  }

  public PreferredVenueTypeSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public PreferredVenueTypeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.preferred_venue_type_selector, this, true);
    ButterKnife.bind(this);
    // Runs after binding because render reads container; selectedTypes is still empty here, so
    // every item starts unselected.
    render();
  }

  private void render() {
    for (int i = 0; i < this.container.getChildCount(); i++) {
      if (this.container.getChildAt(i) instanceof PreferredVenueTypeSelectorItem) {
        PreferredVenueTypeSelectorItem item = (PreferredVenueTypeSelectorItem) this.container.getChildAt(i);

        item.setOnTapObserver(new Result.Observer<KeyValue<Interests.PreferredVenueType, Boolean>>() {
          @Override
          public void onComplete(Result<KeyValue<Interests.PreferredVenueType, Boolean>> result) {
            // The payload carries the item's type and its new state; the set is updated before the
            // outer observer sees the event.
            boolean isSelected = result.getPayload().getValue();

            if (isSelected) {
              PreferredVenueTypeSelector.this.selectedTypes.add(result.getPayload().getKey());
            } else {
              PreferredVenueTypeSelector.this.selectedTypes.remove(result.getPayload().getKey());
            }

            if (PreferredVenueTypeSelector.this.onTapObserver != null) {
              PreferredVenueTypeSelector.this.onTapObserver.onComplete(result);
            }
          }
        });

        // Child index i picks the i-th enum constant, counting every child of container, so the
        // children must follow enum order and must not outnumber the constants, or values()[i]
        // throws.
        Interests.PreferredVenueType venueType = Interests.PreferredVenueType.values()[i];
        item.setType(venueType);
        item.setSelected(this.selectedTypes.contains(venueType));
      }
    }
  }

  public List<Interests.PreferredVenueType> getSelectedTypes() {
    // A copy, so changes to the returned list do not reach the selection.
    return new ArrayList<>(this.selectedTypes);
  }

  public void setSelectedTypes(List<Interests.PreferredVenueType> selectedTypes) {
    this.selectedTypes.clear();

    // A null or empty list leaves the selection empty.
    if (!Util.isEmpty(selectedTypes)) {
      this.selectedTypes.addAll(selectedTypes);
    }

    render();
  }

  public void setOnTapObserver(Result.Observer<KeyValue<Interests.PreferredVenueType, Boolean>> observer) {
    this.onTapObserver = observer;
  }

  @Override
  public void setEnabled(boolean enabled) {
    for (int i = 0; i < this.container.getChildCount(); i++) {
      this.container.getChildAt(i).setEnabled(enabled);
    }
  }
}
