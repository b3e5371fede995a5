/*
 * Vertical list, with no spacing between rows, of cities that can be marked as favorites. Each row
 * is a FavoriteCitiesListItem bound to an ItemInfo that pairs a City with a selected flag. The
 * host supplies the ItemInfo list through the base setData and reads the choice back with
 * getSelectedCities.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.ui.home.Carousel;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCitiesList extends Carousel<FavoriteCitiesListItem.ItemInfo> {
    public FavoriteCitiesList(Context context) {
        super(context);
    }

    public FavoriteCitiesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteCitiesList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        adapter = new Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder<>(new FavoriteCitiesListItem(parent.getContext()));
            }
        };

        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }

    /**
     * Builds a new list on each call from the items whose selected flag is set, keeping the order
     * of the data; empty or null data gives an empty list, never null. For example, three items
     * flagged true, false, true give the first and third cities.
     */
    public List<City> getSelectedCities() {
        List<City> cities = new ArrayList<>();

        List<FavoriteCitiesListItem.ItemInfo> data = getData();

        if (Util.isEmpty(data)) return cities;

        for (FavoriteCitiesListItem.ItemInfo itemInfo : data) {
            if (itemInfo.isSelected()) cities.add(itemInfo.getCity());
        }

        return cities;
    }

    @Override
    protected int getListSpacing() {
        return 0;
    }
}
