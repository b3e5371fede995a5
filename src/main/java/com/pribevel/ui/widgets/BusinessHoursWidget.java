/*
 * Shows a venue's weekly opening hours as a titled list with one row for each hours line. The
 * constructors inflate the layout, bind the title and list views, and read the optional XML
 * attributes for title, colour theme, font and size into fields. setHours passes a map keyed by
 * day number through mapHours. mapHours merges consecutive weekdays with equal hours into (label,
 * hours) pairs, and setHours adds one Item row per pair, carrying the stored colour, typeface and
 * size. HoursDays holds one run of days while the grouping is built.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribevel.R;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.util.FontFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BusinessHoursWidget
  extends RelativeLayout
{
  private static final String TAG = "BusinessHoursWidget";
  @BindView(R.id.hours)
  protected LinearLayout hours;
  /**
   * Zero means no colour was chosen, so Item rows keep the layout colour; only the DARK and LIGHT
   * themes set it.
   */
  private int textColor = 0;
  @BindView(R.id.title)
  protected TextView title;
  private Typeface typeface = null;
  /**
   * A negative value means no size was read, so Item rows keep the layout size. init replaces it
   * with the attribute value, or else the body font dimension, in pixels.
   */
  private float textSize = -1.0F;
  
  public BusinessHoursWidget(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(attrs);
  }
  
  public BusinessHoursWidget(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }
  
  private void init(AttributeSet attrs)
  {
    // Inflating must come before ButterKnife.bind, because binding looks up title and hours inside
    // the inflated layout.
    LayoutInflater.from(getContext()).inflate(R.layout.business_hours_widget, this, true);
    ButterKnife.bind(this);
    if (attrs != null)
    {
      // Attributes are read only when an AttributeSet is given; with null, the fields keep their
      // defaults and the title stays visible.
      TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BusinessHoursWidget, 0, 0);
      try
      {
        title.setText(array.getString(R.styleable.BusinessHoursWidget_widgetTitle));
        // When the colorTheme attribute is missing, the LIGHT value is used, so a plain XML tag
        // gets the black text colour.
        ColorTheme.Theme theme = ColorTheme.Theme.parse(array.getInteger(R.styleable.BusinessHoursWidget_colorTheme, ColorTheme.Theme.LIGHT.getValue()));
        if (theme != null) {
          switch (theme)
          {
          case DARK: 
            getContext().getColor(R.color.common_button_background);
            this.textColor = getContext().getColor(R.color.tao_text_primary);
            break;
          case LIGHT: 
            getContext().getColor(R.color.content_background_slider);
            this.textColor = getContext().getColor(R.color.tao_text_black);
            break;
          default: 
            break;
          }
          // The title colour is applied only when parse returns a theme; otherwise the title keeps
          // its layout colour.
          this.title.setTextColor(this.textColor);
        }
        this.typeface = FontFactory.getTypeface(getContext(), array.getInteger(R.styleable.BusinessHoursWidget_fontType, FontFactory.FontType.REGULAR.getValue()));
        this.textSize = array.getDimension(R.styleable.BusinessHoursWidget_fontSize, getContext().getResources().getDimension(R.dimen.font_size_body));
      }
      catch (Exception e)
      {
        Log.w("BusinessHoursWidget", e.getMessage(), e);
      }
      finally
      {
        array.recycle();
      }
      // Hiding an empty title removes the space it would take above the rows.
      if (TextUtils.isEmpty(title.getText().toString())) {
        title.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Turns a map keyed by Calendar day constants into (day label, hours text) pairs in
   * Monday-to-Sunday order. A day is skipped when it is missing from the map or when its first
   * hours string is empty. A run of consecutive days with the same getHoursHash gets one label of
   * the form first-last. A group whose DayHours holds several hours strings yields one pair per
   * string. A null or empty map gives an empty list.
   */
  public static List<KeyValue<String, String>> mapHours(Context context, Map<Integer, Venue.DayHours> map)
  {
    List<KeyValue<String, String>> result = new ArrayList<>();
    if (!Util.isEmpty(map))
    {
      // Calendar day constants, Monday first and Sunday last
      List<Integer> weekDays = Arrays.asList(new Integer[] { Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(1) });
      List<HoursDays> groups = new ArrayList<>();
      // i is the position in weekDays, from 0 for Monday to 6 for Sunday. It is the value stored
      // in the groups and used to index the day names.
      int i = 0;
      while (i < weekDays.size())
      {
        Venue.DayHours dayHours = map.get(weekDays.get(i));
        if ((dayHours != null) && (!TextUtils.isEmpty(dayHours.getHours().get(0))))
        {
          // Consecutive days with the same hours share one group
          HoursDays group = null;
          if (groups.size() > 0)
          {
            HoursDays lastGroup = groups.get(groups.size() - 1);
            if (lastGroup.getHash().equals(dayHours.getHoursHash()))
            {
              Integer lastDay = lastGroup.getLastDay();
              // The last group is extended only when its hash matches and its last day is i minus
              // one. Example: Monday to Wednesday equal, Thursday different and Friday equal to
              // Monday gives the groups [0,1,2], [3] and [4]. A skipped day between two equal days
              // also starts a new group.
              if ((lastDay != null) && (lastDay.intValue() + 1 == i)) {
                group = lastGroup;
              }
            }
          }
          if (group == null)
          {
            group = new HoursDays(dayHours);
            groups.add(group);
          }
          group.addDay(i);
        }
        i += 1;
      }
      // The array needs seven names in Monday-first order to match the indexes 0 to 6 kept in the
      // groups.
      String[] dayNames = context.getResources().getStringArray(R.array.venue_days_of_week);
      String lastLabel = null;
      for (HoursDays group : groups)
      {
        for (String hoursText : group.getHours().getHours())
        {
          String label;
          if (group.getDays().size() == 1)
          {
            label = dayNames[group.getDays().get(0).intValue()];
          }
          else
          {
            label = dayNames[group.getDays().get(0).intValue()] + "-"
                    + dayNames[group.getDays().get(group.getDays().size() - 1).intValue()];
          }
          // The day label is shown only on the first line of its group
          if ((result.size() > 0) && (label.equals(lastLabel)))
          {
            // Example: group [0,1,2] with two hours strings yields (dayNames[0]-dayNames[2], first
            // string) and then ("", second string).
            label = "";
          }
          else
          {
            lastLabel = label;
          }
          result.add(new KeyValue<>(label, hoursText));
        }
      }
    }
    return result;
  }
  
  public void setHours(Map<Integer, Venue.DayHours> map)
  {
    // Old rows are removed first, so a null or empty map leaves the list empty.
    hours.removeAllViews();
    if (Util.isEmpty(map)) {
      return;
    }
    // forEachOrdered keeps the rows in the Monday-to-Sunday order that mapHours produces.
    mapHours(getContext(), map).stream().forEachOrdered(value ->
        hours.addView(new Item(getContext(), value.getKey(), value.getValue(), textColor, typeface, textSize)));
  }
  
  /**
   * One run of consecutive days with the same hours, stored as weekday indexes in the order added.
   * The DayHours of the first day added supplies the hash and hours for the whole group.
   */
  public static class HoursDays
  {
    private List<Integer> days = new ArrayList<>();
    private Venue.DayHours hours;
    
    public HoursDays(Venue.DayHours hours)
    {
      this.hours = hours;
    }
    
    public String getHash()
    {
      return this.hours.getHoursHash();
    }
    
    public Venue.DayHours getHours()
    {
      return this.hours;
    }
    
    public List<Integer> getDays()
    {
      return this.days;
    }
    
    /**
     * Returns null when no day has been added; mapHours always adds a day right after it creates a
     * group.
     */
    public Integer getLastDay()
    {
      if (this.days.size() > 0)
      {
        List<Integer> days = this.days;
        return days.get(days.size() - 1);
      }
      return null;
    }
    
    public boolean hasDay(int day)
    {
      return this.days.contains(Integer.valueOf(day));
    }
    
    /**
     * Returns false and changes nothing when the day is already present, so each day is listed
     * once.
     */
    public boolean addDay(int day)
    {
      if (hasDay(day)) {
        return false;
      }
      this.days.add(Integer.valueOf(day));
      return true;
    }
  }
  
  /**
   * One row. Colour, typeface and size apply only when set, so otherwise the layout defaults
   * remain.
   */
  class Item
    extends RelativeLayout
  {
    @BindView(R.id.day)
    protected TextView day;
    @BindView(R.id.hours)
    protected TextView hours;
    
    public Item(Context context, String dayText, String hoursText, int color, Typeface typeface, float size)
    {
      super(context);
      // Inflating first gives ButterKnife the day and hours views it binds.
      LayoutInflater.from(getContext()).inflate(R.layout.business_hours_list_item, this, true);
      ButterKnife.bind(this);
      this.day.setText(dayText);
      this.hours.setText(hoursText);
      if (color != 0)
      {
        this.day.setTextColor(color);
        this.hours.setTextColor(color);
      }
      if (typeface != null)
      {
        this.day.setTypeface(typeface);
        this.hours.setTypeface(typeface);
      }
      if (size > 0.0F)
      {
        // COMPLEX_UNIT_PX matches the pixel value returned by getDimension.
        this.day.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        this.hours.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      }
    }
  }
}
