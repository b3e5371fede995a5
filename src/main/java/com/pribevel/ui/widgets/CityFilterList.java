/*
 * Shows a vertical carousel list with no item spacing that mixes category headers and cities. The
 * adapter chooses a row view from each item's class: a String becomes a
 * CityFilterListCategoryTitleItem and a City becomes a CityFilterListItem. ItemType ordinals carry
 * this choice from getItemViewType to onCreateViewHolder.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.ui.home.Carousel;

public class CityFilterList
  extends Carousel<Object>
{
  public CityFilterList(Context context)
  {
    super(context);
  }
  
  public CityFilterList(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public CityFilterList(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  protected int getListSpacing()
  {
    return 0;
  }
  
  protected Carousel.Mode getMode()
  {
    return Carousel.Mode.VERTICAL;
  }
  
  protected void init()
  {
    this.adapter = new Carousel.Adapter()
    {
      public Carousel.Adapter.ViewHolder onCreateViewHolder(ViewGroup group, int viewType)
      {
        // View type numbers are ItemType ordinals; 0 builds a category title row and 1 builds a
        // city row.
        int ordinal = ItemType.values()[viewType].ordinal();
        if (ordinal != 0)
        {
          if (ordinal != 1) {
            return null;
          }
          return new Carousel.Adapter.ViewHolder<>(new CityFilterListItem(group.getContext()));
        }
        return new Carousel.Adapter.ViewHolder<>(new CityFilterListCategoryTitleItem(group.getContext()));
      }
      
      public int getItemViewType(int position)
      {
        Object item = getItems().get(position);
        if ((item instanceof String)) {
          return ItemType.CATEGORY_TITLE.ordinal();
        }
        if ((item instanceof City)) {
          return ItemType.CITY.ordinal();
        }
        // Returns -1 for any item that is neither a String nor a City.
        return -1;
      }
    };
    // The adapter is assigned before the base init runs, so it already exists at that point.
    super.init();
  }
  
  public static enum ItemType
  {
    CATEGORY_TITLE,  CITY;
  }
}
