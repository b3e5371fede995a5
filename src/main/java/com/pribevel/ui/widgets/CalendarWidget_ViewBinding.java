/*
 * Attaches CalendarWidget to its calendar view and its instruction text view. The constructor
 * finds both required views under the given root by id and casts them. unbind() sets those fields
 * to null, and a second call throws IllegalStateException.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pribevel.R;

public class CalendarWidget_ViewBinding
  implements Unbinder
{
  private CalendarWidget target;
  
  public CalendarWidget_ViewBinding(CalendarWidget widget)
  {
    // The one-argument form uses the widget itself as the root to search.
    this(widget, widget);
  }
  
  public CalendarWidget_ViewBinding(CalendarWidget target, View view)
  {
    this.target = target;
    target.calendar = Utils.findRequiredViewAsType(view, R.id.material_calendar_view, "field 'calendar'", MaterialCalendarViewEx.class);
    target.selectionStateInstructions = Utils.findRequiredViewAsType(view, R.id.selection_state_instructions, "field 'selectionStateInstructions'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    CalendarWidget widget = target;
    if (widget != null)
    {
      target = null;
      widget.calendar = null;
      widget.selectionStateInstructions = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
