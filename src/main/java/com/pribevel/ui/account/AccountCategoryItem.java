package com.pribevel.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.services.contentful.vault.VipReservationsConfig;
import com.pribevel.ui.home.CarouselItem;

/**
 * Account category item view.
 */
public class AccountCategoryItem extends CarouselItem<AccountCategoryItem.CategoryInfo> {
    @BindView(R.id.label)
    protected TextView label;
    @BindView(R.id.indicator)
    protected View indicator;
    private VIPReservationsConfigFetchable vipReservationsConfigFetchable = null;

    /**
     * Class constructor.
     *
     * @param context
     */
    public AccountCategoryItem(final Context context) {
        super(context);
        // Starts hidden with GONE. Once data is set, a hidden indicator uses INVISIBLE instead,
        // which keeps its space. The indicator view must already be bound when super returns, or
        // this call fails.
        showIndicator(false);
    }

    /**
     * Class constructor.
     *
     * @param context
     * @param attrs
     */
    public AccountCategoryItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        showIndicator(false);
    }

    /**
     * Class constructor.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public AccountCategoryItem(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showIndicator(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.account_category_item;
    }

    @Override
    public void setData(CategoryInfo data) {
        super.setData(data);
        if (data != null) {
            // The label is looked up by enum ordinal. R.array.account_categories must list one
            // entry per Category, in the same order as the enum.
            this.label.setText(getContext().getResources().getTextArray(R.array.account_categories)[data.getCategory().ordinal()]);
            // INVISIBLE keeps the indicator's space so labels stay aligned across rows. GONE is
            // used only before data arrives.
            this.indicator.setVisibility(data.isShowIndicator() ? VISIBLE : INVISIBLE);

            // the VIP reservation request item uses the configured menu title when one is available
            if (getData().getCategory().ordinal() == 0 && getVIPReservationsConfig() != null && !TextUtils.isEmpty(getVIPReservationsConfig().getMenuItemTitle())) {
                // Ordinal 0 means VIP_RESERVATION_REQUEST, so this check depends on the enum
                // order. The config is fetched again here, and the configured title replaces the
                // array text.
                this.setLabel(vipReservationsConfigFetchable.fetch().getMenuItemTitle());
            }
        }
    }

    /**
     * Control visibility of the indicator icon.
     *
     * @param show indicator icon visibility.
     */
    public void showIndicator(final boolean show) {
        this.indicator.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Update label.
     *
     * @param label new label text.
     */
    public void setLabel(String label) {
        this.label.setText(label);
    }

    /**
     * Set the callback to fetch {@link VipReservationsConfig}
     *
     * @param vipReservationsConfigFetchable callback to fetch.
     */
    public void setVIPReservationsConfigFetchable(VIPReservationsConfigFetchable vipReservationsConfigFetchable) {
        this.vipReservationsConfigFetchable = vipReservationsConfigFetchable;
    }

    /**
     * Null when no fetcher is set; otherwise whatever the fetcher returns, which may also be null.
     */
    private VipReservationsConfig getVIPReservationsConfig(){
        if(vipReservationsConfigFetchable == null){
            return null;
        }
        return vipReservationsConfigFetchable.fetch();
    }

    /**
     * Callback to fetch {@link VipReservationsConfig}
     */
    public static interface VIPReservationsConfigFetchable {
      /**
       * May return null when no VIP configuration is available.
       */
      @Nullable VipReservationsConfig fetch();
    }

    /**
     * Enum for available categories.
     */
    public enum Category {
      /**
       * Order matters: ordinals index R.array.account_categories, and ordinal 0 is treated as the
       * VIP request item. Add new values at the end and extend the array to match.
       */
      VIP_RESERVATION_REQUEST,
      PROFILE,
      INTERESTS,
      NOTIFICATION_SETTINGS,
      REFERRAL_CODE,
      GIFT_CARDS,
      TICKETS,
      TICKETING_SUPPORT,
      REWARDS_POINTS_REQUEST,
      SUPPORT,
      FAQ,
      RATE_APP,
      RESET_PASSWORD,
      TERMS_AND_CONDITIONS,
      PRIVACY,
      DELETE_ACCOUNT,
      PAYMENT_METHODS;
    }

    /**
     * Holder for category information.
     */
    public static class CategoryInfo {

        private Category category;
        private boolean showIndicator;

        public CategoryInfo(Category category, boolean showIndicator) {
            this.category = category;
            this.showIndicator = showIndicator;
        }

        public Category getCategory() {
            return category;
        }

        public boolean isShowIndicator() {
            return showIndicator;
        }
    }
}
