/*
 * Lists location names as one-label rows, each row keeping a holder in its tag so recycled rows
 * skip inflation and lookups.
 */
package com.pribevel.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;

import java.util.ArrayList;
import java.util.List;

public class LocationFilterAdapter extends BaseAdapter {

  private ArrayList<String> locations = new ArrayList<>();

  public void setLocations(List<String> locations) {
    // Copies the names into the adapter's own list, so later changes to the caller's list do not
    // show here; null empties the list.
    this.locations.clear();

    if (locations != null)
      this.locations.addAll(locations);

  }

  @Override
  public int getCount() {
    return locations.size();
  }

  @Override
  public Object getItem(int position) {
    return locations.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable across setLocations calls.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    String location = locations.get(position);

    LocationViewHolder holder = null;
    // A recycled row already carries its holder in its tag; only new rows are inflated and tagged.
    if (view != null)
      holder = (LocationViewHolder)view.getTag();
    else {
      view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.location_filter_item, viewGroup, false);
      holder = new LocationViewHolder(view);
      view.setTag(holder);
    }
    holder.setLabel(location);

    return view;
  }

  static class LocationViewHolder {
    protected View view;

    @BindView(R.id.label)
    protected TextView label;

    /**
     * Binding here fills label from the row, so setLabel can use it right away.
     */
    public LocationViewHolder(View view) {
      this.view = view;
      ButterKnife.bind(this, view);
    }

    public void setLabel(String label) {
      this.label.setText(label);
    }
  }
}
