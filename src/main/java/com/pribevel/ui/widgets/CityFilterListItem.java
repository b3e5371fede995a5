/*
 * Shows one City as a single text row in the city filter list. getLayout supplies the row layout.
 * setData stores the city through the base class and displays its label.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.ui.home.CarouselItem;

public class CityFilterListItem
  extends CarouselItem<City>
{
  @BindView(R.id.label)
  protected TextView label;
  
  public CityFilterListItem(Context context)
  {
    super(context);
  }
  
  public CityFilterListItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public CityFilterListItem(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  protected int getLayout()
  {
    return R.layout.location_filter_item;
  }
  
  /**
   * city must not be null, because its getLabel method is called directly.
   */
  public void setData(City city)
  {
    super.setData(city);
    this.label.setText(city.getLabel());
  }
}
