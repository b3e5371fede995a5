/*
 * Shows a copy of the given states, one StateItem per row, reusing a recycled row where one is
 * offered.
 */
package com.pribevel.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pribevel.R;
import com.pribevel.sdk.model.State;
import com.pribevel.ui.widgets.StateItem;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends ArrayAdapter<State> {

  public StateAdapter(Context context, List<State> states) {
    // The layout and text id are still used by the inherited drop-down views, because only getView
    // is replaced.
    super(context, R.layout.state_list_item, R.id.state, new ArrayList<>(states));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    StateItem item = null;

    // Recycled rows can be cast to StateItem because this getView only ever returns StateItem
    // views.
    if (convertView != null)
      item = (StateItem)convertView;
    else
      item = new StateItem(getContext());

    item.setState(getItem(position));
    return item;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
}
