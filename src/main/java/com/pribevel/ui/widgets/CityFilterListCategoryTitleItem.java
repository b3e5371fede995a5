/*
 * Shows a String category header in the city filter list. getLayout supplies the layout for the
 * row. setData hands the text to the base class and then shows it in the label.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.ui.home.CarouselItem;

public class CityFilterListCategoryTitleItem
  extends CarouselItem<String>
{
  @BindView(R.id.label)
  protected TextView label;
  
  public CityFilterListCategoryTitleItem(Context context)
  {
    super(context);
  }
  
  public CityFilterListCategoryTitleItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public CityFilterListCategoryTitleItem(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  protected int getLayout()
  {
    return R.layout.location_filter_category_title_item;
  }
  
  public void setData(String text)
  {
    super.setData(text);
    // The label is set after super.setData, which keeps the base class's copy of the data in step
    // with what is shown.
    this.label.setText(text);
  }
}
