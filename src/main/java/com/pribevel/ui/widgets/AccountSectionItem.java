/*
 * Carousel cell that shows the label for one account section. The label comes from a string array
 * resource indexed by the section's ordinal, so the array must list its entries in enum order. For
 * the VIP reservations section, a non-empty title fetched through an optional callback replaces
 * that label.
 */
package com.pribevel.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.VipReservationsConfig;
import com.pribevel.ui.home.CarouselItem;

public class AccountSectionItem extends CarouselItem<AccountSectionItem.Section> {

    /**
     * Supplies the current VIP reservations config when asked; fetch runs on each request and may
     * return null.
     */
    public interface VIPReservationsConfigFetchable {
        VipReservationsConfig fetch();
    }

    /**
     * Declaration order matters because each ordinal indexes the account_sections array; for
     * example SUPPORT has ordinal 3 and takes the fourth entry.
     */
    public enum Section {
        VIP_RESERVATIONS,
        MEMBER_INFO,
        GIFT_CARDS,
        SUPPORT,
        LEGAL,
    }

    @BindView(R.id.label)
    protected TextView label;

    private VIPReservationsConfigFetchable vipReservationsConfigFetchable = null;

    public AccountSectionItem(Context context) {
        super(context);
    }

    public AccountSectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.account_section_item;
    }

    @Override
    public void setData(AccountSectionItem.Section data) {
        super.setData(data);

        // A null section leaves the label's previous text in place.
        if (data != null) {
            label.setText(getContext().getResources().getTextArray(R.array.account_sections)[data.ordinal()]);

            // Comparing ordinals here gives the same result as comparing the enum constants.
            if (getData().ordinal() == Section.VIP_RESERVATIONS.ordinal()) {

                // The callback's fetch can run up to three times in this block; with no callback,
                // a null config or an empty title, the label from the array stays.
                if (getVIPReservationsConfig() != null) {
                    if (!TextUtils.isEmpty(getVIPReservationsConfig().getMenuGroupTitle())) {
                        setLabel(getVIPReservationsConfig().getMenuGroupTitle());
                    }
                }
            }
        }
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setVIPReservationsConfigFetchable(VIPReservationsConfigFetchable vipReservationsConfigFetchable) {
        this.vipReservationsConfigFetchable = vipReservationsConfigFetchable;
    }

    /**
     * Returns null when no callback has been set.
     */
    private VipReservationsConfig getVIPReservationsConfig() {
        if (vipReservationsConfigFetchable == null) {
            return null;
        }
        return vipReservationsConfigFetchable.fetch();
    }
}
