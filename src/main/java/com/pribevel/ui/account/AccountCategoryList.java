package com.pribevel.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pribevel.sdk.services.contentful.vault.VipReservationsConfig;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.widgets.AccountSectionItem;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * List of account categories.
 */
public class AccountCategoryList extends Carousel<Object> {

  /**
   * Defaults: interests count as set (no indicator), referral code hidden, and no VIP config, so
   * the VIP entries stay out until a config is set.
   */
  private boolean areInterestsSet = true;
  private boolean showReferralCode = false;
  private VipReservationsConfig vipReservationsConfig = null;
  /**
   * Class constructor.
   *
   * @param context
   */
  public AccountCategoryList(final Context context) {
    super(context);
  }

  /**
   * Class constructor.
   *
   * @param context
   * @param attrs
   */
  public AccountCategoryList(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Class constructor.
   *
   * @param context
   * @param attrs
   * @param defStyleAttr
   */
  public AccountCategoryList(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void init() {
    this.adapter = new Adapter() {
      @Override
      public int getItemViewType(int position) {
        Object item = getItems().get(position);
        if (item instanceof AccountSectionItem.Section) {
          return ItemType.SECTION.ordinal();
        } else if (item instanceof AccountCategoryItem.CategoryInfo) {
          return ItemType.CATEGORY.ordinal();
        }

        // Only Section and CategoryInfo items belong in the list. Any other type yields -1, which
        // onCreateViewHolder cannot map to an ItemType.
        return -1;
      }

      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // viewType is always an ItemType ordinal produced by getItemViewType.
        switch (ItemType.values()[viewType]) {
          case SECTION:
            final AccountSectionItem accountSectionItem = new AccountSectionItem(parent.getContext());
            accountSectionItem.setVIPReservationsConfigFetchable(new AccountSectionItem.VIPReservationsConfigFetchable() {
              @Override
              public VipReservationsConfig fetch() {
                // Reads the field on every call, so rows created earlier see a config set later by
                // setVipReservationsConfig.
                return AccountCategoryList.this.vipReservationsConfig;
              }
            });
            holder = new Adapter.ViewHolder<>(accountSectionItem);
            break;
          case CATEGORY:
            final AccountCategoryItem accountCategoryItem = new AccountCategoryItem(parent.getContext());
            accountCategoryItem.setVIPReservationsConfigFetchable(new AccountCategoryItem.VIPReservationsConfigFetchable() {
              @Override
              public VipReservationsConfig fetch() {
                return AccountCategoryList.this.vipReservationsConfig;
              }
            });
            holder = new Adapter.ViewHolder<>(accountCategoryItem);
            break;
          default:
            return null;
        }

        return holder;
      }
    };

    super.init();
    // Fills the list once the base setup is done, using the flag values current at this point.
    setData(Arrays.asList(getItems()));
  }

  @Override
  protected Mode getMode() {
    return Mode.VERTICAL;
  }

  @Override
  protected int getListSpacing() {
    return 0;
  }

  /**
   * Builds the full menu, then drops entries. The VIP section and request go when there is no
   * config, and the referral code goes when it is hidden. Example: the list has 19 entries (4
   * sections, 15 categories); with no config and referral hidden, it ends with 16. GIFT_CARDS and
   * TICKETS are never listed.
   */
  private Object[] getItems() {
    // The interests row shows its indicator only while interests are not set.
    Object[] items =  {
            AccountSectionItem.Section.VIP_RESERVATIONS,
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.VIP_RESERVATION_REQUEST, false),
            AccountSectionItem.Section.MEMBER_INFO,
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.PROFILE, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.INTERESTS, !areInterestsSet),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.NOTIFICATION_SETTINGS, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.REFERRAL_CODE, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.PAYMENT_METHODS, false),
            AccountSectionItem.Section.SUPPORT,
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.TICKETING_SUPPORT, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.REWARDS_POINTS_REQUEST, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.SUPPORT, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.FAQ, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.RATE_APP, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.RESET_PASSWORD, false),
            AccountSectionItem.Section.LEGAL,
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.TERMS_AND_CONDITIONS, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.PRIVACY, false),
            new AccountCategoryItem.CategoryInfo(AccountCategoryItem.Category.DELETE_ACCOUNT, false),
    };

    //if vipReservationsConfig is not set, then remove the VIP related field entries.
    if(getVipReservationsConfig() == null){
      // Copied into a LinkedList because the list from Arrays.asList is fixed-size and rejects
      // remove.
      List<Object> filteredItems = new LinkedList<>(Arrays.asList(items));

      //remove VIP section.
      for(Object item : filteredItems){
        if(item instanceof AccountSectionItem.Section && AccountSectionItem.Section.VIP_RESERVATIONS.equals(item)){
          // Breaking right after the remove keeps the for-each from failing on a modified list.
          // Only the first match is removed.
          filteredItems.remove(item);
          break;
        }
      }

      //remove VIP_RESERVATION_REQUEST category
      for(Object item : filteredItems){
        if(item instanceof AccountCategoryItem.CategoryInfo &&
                AccountCategoryItem.Category.VIP_RESERVATION_REQUEST.equals(((AccountCategoryItem.CategoryInfo) item).getCategory())){
          filteredItems.remove(item);
          break;
        }
      }
      items = filteredItems.toArray();
    }

    //remove referral code if showReferralCode is false
    if(!isShowReferralCode()){
      // Fresh copy for the same reason: the array may be the unfiltered one.
      List<Object> filteredItems = new LinkedList<>(Arrays.asList(items));

      for(Object item : filteredItems){
        if(item instanceof AccountCategoryItem.CategoryInfo &&
                AccountCategoryItem.Category.REFERRAL_CODE.equals(((AccountCategoryItem.CategoryInfo) item).getCategory())){
          // Same rule: remove one entry, then stop iterating at once.
          filteredItems.remove(item);
          break;
        }
      }

      items = filteredItems.toArray();
    }

    return items;
  }

  /**
   * @return true if interests are set, false otherwise.
   */
  public boolean areInterestsSet() {
    return areInterestsSet;
  }

  /**
   * Set and update interests sets.
   *
   * @param areInterestsSet true if interests are set, false otherwise.
   */
  public void setInterestsSet(final boolean areInterestsSet) {
    this.areInterestsSet = areInterestsSet;
    // Every setter rebuilds and resets the whole list rather than updating one row.
    setData(Arrays.asList(getItems()));
  }

  /**
   * Check if is the referral code category to be displayed.
   *
   * @return true if referral code category is shown, false otherwise.
   */
  public boolean isShowReferralCode() {
    return showReferralCode;
  }

  /**
   * Update the referral code category visibility.
   *
   * @param showReferralCode visibility of referral code category.
   */
  public void setShowReferralCode(boolean showReferralCode) {
    this.showReferralCode = showReferralCode;
    setData(Arrays.asList(getItems()));
  }

  public
  @Nullable
  VipReservationsConfig getVipReservationsConfig() {
    return vipReservationsConfig;
  }

  public void setVipReservationsConfig(@Nullable VipReservationsConfig vipReservationsConfig) {
    this.vipReservationsConfig = vipReservationsConfig;
    // Changing the config can add or remove the VIP section and row. The row label is re-read when
    // the row is bound.
    setData(Arrays.asList(getItems()));
  }

  /**
   * The ordinals double as RecyclerView view types, so reordering changes the mapping in both
   * adapter methods together.
   */
  public static enum ItemType {
    SECTION,
    CATEGORY;
  }
}
