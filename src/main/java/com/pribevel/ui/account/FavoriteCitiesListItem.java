/*
 * One row of the favorite cities list: it shows a city's label and marks both the row and its
 * checkmark as selected when the ItemInfo says so. setData stores the ItemInfo through the base
 * item and redraws at once. ItemInfo is mutable, so a changed flag appears on screen only after
 * setData is called again.
 */
package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.ui.home.CarouselItem;

public class FavoriteCitiesListItem extends CarouselItem<FavoriteCitiesListItem.ItemInfo> {
    @BindView(R.id.label)
    protected TextView label;

    @BindView(R.id.checkmark)
    protected View checkmark;

    public FavoriteCitiesListItem(Context context) {
        super(context);
    }

    public FavoriteCitiesListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteCitiesListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ItemInfo itemInfo) {
        super.setData(itemInfo);

        render();
    }

    /**
     * Reads the data back from the base item rather than using the argument, so it draws whatever
     * the base stored; null data leaves the row unchanged.
     */
    private void render() {
        ItemInfo info = getData();
        if (info == null) return;

        label.setText(info.getCity().getLabel());

        // Both the checkmark and the row itself take the selected state, so state-based drawables
        // on either can respond to it.
        checkmark.setSelected(info.isSelected());

        setSelected(info.isSelected());
    }

    @Override
    protected int getLayout() {
        return R.layout.favorite_cities_list_item;
    }

    /**
     * City and selected flag for one row; getSelectedCities in FavoriteCitiesList reads the flag
     * from these objects, so calling setSelected on an instance changes that result even though
     * the row is not redrawn.
     */
    public static class ItemInfo {
        private City city;
        private boolean selected;

        public ItemInfo(City city, boolean selected) {
            this.city = city;
            this.selected = selected;
        }

        public City getCity() {
            return city;
        }

        public void setCity(City city) {
            this.city = city;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public String toString() {
            return "ItemInfo{" +
                    "city=" + city +
                    ", selected=" + selected +
                    '}';
        }
    }
}
