/*
 * Attaches a BusinessHoursWidget.Item row to its two text views. The constructor looks up the
 * required day and hours views under the given root by id and stores them in the row's fields.
 * unbind() sets those fields to null and throws IllegalStateException if it is called a second
 * time.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class BusinessHoursWidget$Item_ViewBinding
  implements Unbinder
{
  private BusinessHoursWidget.Item target;
  
  public BusinessHoursWidget$Item_ViewBinding(BusinessHoursWidget.Item item)
  {
    // The one-argument form uses the row itself as the root to search.
    this(item, item);
  }
  
  public BusinessHoursWidget$Item_ViewBinding(BusinessHoursWidget.Item target, View view)
  {
    this.target = target;
    target.day = Utils.findRequiredViewAsType(view, R.id.day, "field 'day'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(view, R.id.hours, "field 'hours'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    BusinessHoursWidget.Item item = target;
    if (item != null)
    {
      target = null;
      item.day = null;
      item.hours = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
