/*
 * Binds the category title row's label on top of the base item's bindings. The constructor runs
 * the base binding first, then finds the required label view by id. unbind() clears the label
 * field before calling super.unbind(), and a second call throws IllegalStateException.
 */
package com.pribevel.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem_ViewBinding;

public class CityFilterListCategoryTitleItem_ViewBinding
  extends CarouselItem_ViewBinding
{
  private CityFilterListCategoryTitleItem target;
  
  public CityFilterListCategoryTitleItem_ViewBinding(CityFilterListCategoryTitleItem item)
  {
    this(item, item);
  }
  
  public CityFilterListCategoryTitleItem_ViewBinding(CityFilterListCategoryTitleItem target, View view)
  {
    // The base class binds its own fields under the same root first.
    super(target, view);
    this.target = target;
    target.label = Utils.findRequiredViewAsType(view, R.id.label, "field 'label'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    CityFilterListCategoryTitleItem item = target;
    if (item != null)
    {
      target = null;
      item.label = null;
      super.unbind();
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
