/*
 * Attaches BusinessHoursWidget to its title text view and its hours list. The constructor finds
 * both required views under the given root by id and stores them in the widget's fields. unbind()
 * sets those fields to null and throws IllegalStateException if it is called again.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class BusinessHoursWidget_ViewBinding
  implements Unbinder
{
  private BusinessHoursWidget target;
  
  public BusinessHoursWidget_ViewBinding(BusinessHoursWidget widget)
  {
    // The one-argument form searches the widget's own hierarchy.
    this(widget, widget);
  }
  
  public BusinessHoursWidget_ViewBinding(BusinessHoursWidget target, View view)
  {
    this.target = target;
    target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    target.hours = Utils.findRequiredViewAsType(view, R.id.hours, "field 'hours'", LinearLayout.class);
  }
  
  @Override
  public void unbind()
  {
    BusinessHoursWidget widget = target;
    if (widget != null)
    {
      target = null;
      widget.title = null;
      widget.hours = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
