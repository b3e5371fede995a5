/*
 * Shows the loyalty tab as one vertical list built from three lists loaded asynchronously, plus
 * the signed-in account. onCreateView binds the views, installs the click and scroll handlers,
 * starts refresh and subscribes to the event bus. refresh asks TAO for rewards bonuses, employee
 * wallets and rewards banners, and each reply replaces its own list and calls render. render turns
 * the current lists, balances and city into a flat list of DataItem subclasses through getItems
 * and hands it to ItemList. ItemList's adapter maps each item's ItemType ordinal to a view type
 * and creates the matching row view, whose setData fills its bound views.
 */
package com.pribevel.ui.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Transformation;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.common.RoundedTransformation;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.events.FabExtendShrinkEvent;
import com.pribevel.sdk.events.ProfileUpdatedEvent;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.RewardsBanner;
import com.pribevel.sdk.services.contentful.vault.RewardsBonus;
import com.pribevel.sdk.services.contentful.vault.WalletModule;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.RewardsHistoryActivity;
import com.pribevel.ui.home.Carousel;
import com.pribevel.ui.home.CarouselItem;
import com.pribevel.ui.home.HomeRewardsSection;
import com.pribevel.ui.home.LoyaltySection;
import com.pribevel.ui.home.NavigationFragment;
import com.pribevel.ui.loyalty.SignUpBonusWidget;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.util.FormatHelper;
import com.pribevel.ui.util.ImageLoader;
import com.pribevel.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoyaltyFragment extends NavigationFragment {
    private static final String TAG = "LoyaltyFragment";

    /**
     * The same constant is both the URL of the rewards history menu entry built in getItems and
     * the value the click handler compares against, so the two stay in step only while both use
     * this field.
     */
    private static final String REWARDS_HISTORY_URL = "https://loyalty.example/rewardsapp/htmllandings/rewardshistory";

    /**
     * These lists belong to this fragment and change only inside the runnables posted by refresh.
     * Each starts empty, so a render before any reply shows only the fixed sections.
     */
    private List<RewardsBonus> rewardsBonuses = new ArrayList<>();
    private List<WalletModule> employeeWallets = new ArrayList<>();
    private List<RewardsBanner> rewardsBanners = new ArrayList<>();

    public static LoyaltyFragment newInstance() {
        return new LoyaltyFragment();
    }

    @BindView(R.id.list)
    protected ItemList list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty, container, false);

        // list is null until this bind, so the click observer, the scroll listener and refresh
        // must all come after it.
        ButterKnife.bind(this, view);

        // Dispatches on the payload's runtime type. Only Bonus, Menu and EmployeeWallet rows
        // react. A click on any other row, or on one whose link or URL is null or empty, does
        // nothing.
        list.setOnItemClickObserver(result -> {
            if (result.getPayload() instanceof Bonus) {
                RewardsBonus bonus = ((Bonus) result.getPayload()).getBonus();
                if (!TextUtils.isEmpty(bonus.getCtaLink())) {
                    // Bonus and wallet links carry their own external flag, while every menu URL
                    // other than the rewards history one is handled with external set to true.
                    new DeepLinkHandler((BaseActivity) getActivity()).handle(bonus.getCtaLink(), bonus.isCtaLinkTargetExternal());
                }
            } else if (result.getPayload() instanceof Menu) {
                Menu menu = (Menu) result.getPayload();

                if (!TextUtils.isEmpty(menu.getUrl())) {
                    // rewards history opens in-app
                    if (REWARDS_HISTORY_URL.equals(menu.getUrl())) {
                        UiHelper.startNextActivity(getActivity(), new Intent(getContext(), RewardsHistoryActivity.class));
                    } else {
                        new DeepLinkHandler((BaseActivity) getActivity()).handle(menu.getUrl(), true);
                    }
                }
            } else if (result.getPayload() instanceof EmployeeWallet) {
                WalletModule wallet = ((EmployeeWallet) result.getPayload()).getWallet();
                if (!TextUtils.isEmpty(wallet.getCtaLink())) {
                    new DeepLinkHandler((BaseActivity) getActivity()).handle(wallet.getCtaLink(), wallet.isCtaLinkTargetExternal());
                }
            }
        });

        // Passes the absolute vertical scroll offset on every scroll step, not dx or dy, so the
        // value depends only on how far the list is from its top.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                postFabExtendShrinkEvent(recyclerView.computeVerticalScrollOffset());
            }
        });

        // Loading starts on each view creation. Later reloads come only from
        // onEvent(CityChangedEvent).
        refresh();

        // Paired with the unsubscribe in onDestroy, so the @Subscribe handlers stay registered
        // while the fragment exists, including while it is hidden.
        TAO.getInstance().getEventManager().subscribe(this);

        TAO.getInstance().post(new FabExtendShrinkEvent(true));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TAO.getInstance().getEventManager().unsubscribe(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment through a transaction calls this method but not onResume,
        // so the guest-mode check here mirrors the one in onResume.
        super.onHiddenChanged(hidden);

        // If user is not signed in, switch to guest mode
        if (!hidden && !TAO.getInstance().isSignedIn()) {
            handleGuestMode(HomeActivity.Tabs.LOYALTY);
        }

        if (!hidden) {
            lastFabExtendShrinkEvent = null; // Force it to show-or-hide as it's starting up
            postFabExtendShrinkEvent(list.computeVerticalScrollOffset());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers coming back to an already visible tab. Tab switches are covered by
        // onHiddenChanged.
        if (!TAO.getInstance().isSignedIn()) {
            handleGuestMode(HomeActivity.Tabs.LOYALTY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onEvent(CityChangedEvent event) {
        // A city change reloads all three lists. Bonuses are requested by city name, and render
        // reads the city again for currency, banners and menu links.
        Log.d(TAG, "city changed: " + event.getCity());
        refresh();
    }

    @Subscribe
    public void onEvent(ProfileUpdatedEvent event) {
        // A profile update reaches the list only at the next render, which reads balances and
        // temporal balances from TAO again.
        Log.d(TAG, "profile updated: " + event.getAccountInfo());
    }

    /**
     * The three requests are independent and may complete in any order. Each reply renders on its
     * own, so one refresh can render up to three times, each time with whatever lists have arrived
     * so far.
     */
    private void refresh() {
        // Only the bonuses request uses the selected city's name. Wallets and banners are
        // requested without a city.
        TAO.getInstance().getRewardsBonuses(getSelectedCity().getName(), new Result.Observer<List<RewardsBonus>>() {
            @Override
            public void onComplete(Result<List<RewardsBonus>> result) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before success is checked, so a failed request
                        // leaves that section empty instead of keeping entries from an earlier
                        // load. The two runnables below follow the same rule.
                        rewardsBonuses.clear();
                        if (result.isSuccess()) {
                            rewardsBonuses.addAll(result.getPayload());
                        }
                        // getItems dereferences getContext(), so once the fragment has no context
                        // the list is still updated but nothing is rendered.
                        if (getContext() == null) return;
                        render();
                    }
                });
            }
        });

        TAO.getInstance().getEmployeeWallets(new Result.Observer<List<WalletModule>>() {
            @Override
            public void onComplete(Result<List<WalletModule>> result) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        employeeWallets.clear();
                        if (result.isSuccess()) {
                            employeeWallets.addAll(result.getPayload());
                        }
                        if (getContext() == null) return;
                        render();
                    }
                });
            }
        });

        TAO.getInstance().getRewardsBanners(new Result.Observer<List<RewardsBanner>>() {
            @Override
            public void onComplete(Result<List<RewardsBanner>> result) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        rewardsBanners.clear();
                        if (result.isSuccess()) {
                            rewardsBanners.addAll(result.getPayload());
                        }
                        if (getContext() == null) return;
                        render();
                    }
                });
            }
        });
    }

    private void render() {
        Log.d(TAG, String.format("render: selected city: %s, currency: %s", getSelectedCity(), getSelectedCity().getCurrency()));

        // The rewards view is logged to analytics on every render, so a single refresh can log it
        // up to three times.
        AnalyticsLogger.logRewardsView(getContext(), getClass(), getSelectedCity());
        // A new list is built on each call, so the rows always reflect all current lists together,
        // never just the reply that triggered the render.
        list.setData(getItems());
    }

    private City.Currency getCurrency() {
        return TAO.getInstance().getSelectedCity().getCurrency();
    }

    /**
     * Returns null when not signed in or when TAO has no account. Header keeps that null, and
     * HeaderItem passes it on to HomeRewardsSection.setBalances unchanged.
     */
    private LoyaltySection.Balances getBalances() {
        if (!TAO.getInstance().isSignedIn()) return null;
        AccountInfo account = TAO.getInstance().getAccount();
        if (account == null) return null;

        return new LoyaltySection.Balances(account.getPointBalance(), account.getDollarBalance(),
                getSelectedCity().getCurrency());
    }

    /**
     * Builds the rows in a fixed order: header, one row per employee wallet, banners for
     * non-international cities, the how-it-works block, bonuses if any, expirations if any, then
     * the explore-rewards block. For example, a domestic city with all three lists empty and no
     * temporal balances gives seven items: header, title, two-column text, menu, title and three
     * menus.
     */
    private List<DataItem> getItems() {
        List<DataItem> items = new ArrayList<>();
        LoyaltySection.Balances balances = getBalances();

        // The header is always added, even with null balances, so position 0 is always a HEADER
        // row.
        items.add(new Header(balances));

        // getCurrency is read once per wallet at build time, so each wallet row keeps the currency
        // of the city selected during this pass.
        employeeWallets.forEach(wallet -> items.add(new EmployeeWallet(wallet, getCurrency())));

        // International cities get no banner rows, even when banners have loaded.
        if (!getSelectedCity().isInternational()) {
            rewardsBanners.forEach(rewardsBanner -> items.add(new RewardsBannerDataItem(rewardsBanner)));
        }

        // how it works
        items.add(new SectionTitle((String) getContext().getResources().getTextArray(R.array.loyalty_reward_category_sections)[SectionTitle.Category.HOW_IT_WORKS.ordinal()]));
        // Any currency other than USD, including a null one, selects the pounds strings for both
        // columns.
        items.add(new TwoColumnText(
                getString(City.Currency.USD.equals(getCurrency()) ? R.string.loyalty_section_how_it_works_spent_conversion_dollars : R.string.loyalty_section_how_it_works_spent_conversion_pounds),
                getString(City.Currency.USD.equals(getCurrency()) ? R.string.loyalty_section_how_it_works_reward_conversion_dollars : R.string.loyalty_section_how_it_works_reward_conversion_pounds)));
        items.add(new Menu(getString(R.string.loyalty_section_how_to_earn_and_redeem_title), "https://loyalty.example/rewardsapp/htmllandings/earnredeem"));

        // venue rewards and bonuses
        if (!Util.isEmpty(rewardsBonuses)) {
            // The bonuses section, title included, appears only when at least one bonus has
            // loaded.
            items.add(new SectionTitle((String) getContext().getResources().getTextArray(R.array.loyalty_reward_category_sections)[SectionTitle.Category.REWARDS_BONUSES.ordinal()]));
            rewardsBonuses.forEach(bonus -> items.add(new Bonus(bonus)));
        }

        // rewards expiration
        List<AccountInfo.TemporalBalance> expirations = TAO.getInstance().getAccount() != null ? TAO.getInstance().getAccount().getTemporalBalances() : null;
        // expirations is null when TAO has no account. In that case, or when the list is empty,
        // the whole expiration section, title included, is left out.
        if (!Util.isEmpty(expirations)) {
            items.add(new SectionTitle((String) getContext().getResources().getTextArray(R.array.loyalty_reward_category_sections)[SectionTitle.Category.REWARDS_EXPIRATION.ordinal()]));
            // The currency is read once and shared by every expiration row.
            City.Currency currency = getCurrency();
            expirations.forEach(expiration -> items.add(new Expiration(expiration, currency)));
        }

        // explore rewards
        items.add(new SectionTitle((String) getContext().getResources().getTextArray(R.array.loyalty_reward_category_sections)[SectionTitle.Category.EXPLORE_REWARDS.ordinal()]));
        items.add(new Menu(getString(R.string.loyalty_section_explore_rewards_item_participating_venues), "https://loyalty.example/rewardsapp/htmllandings/participatingvenues"));
        // REWARDS_HISTORY_URL makes the click open RewardsHistoryActivity in-app.
        items.add(new Menu(getString(R.string.loyalty_section_explore_rewards_item_rewards_history), REWARDS_HISTORY_URL));
        // Any currency other than USD, null included, links the UK program overview page.
        items.add(new Menu(getString(R.string.loyalty_section_explore_rewards_item_program_overview), City.Currency.USD.equals(getCurrency()) ? "https://loyalty.example/rewardsapp/htmllandings/usaprogramoverview" : "https://loyalty.example/rewardsapp/htmllandings/ukprogramoverview"));

        return items;
    }

    /**
     * Base of every row model. itemType is fixed by each subclass constructor, and its ordinal
     * doubles as the RecyclerView view type. Reordering ItemType changes those numbers, but each
     * row still gets the right view, because the adapter switches on the enum constant rather than
     * on fixed numbers.
     */
    static class DataItem {
        public enum ItemType { HEADER, SECTION_TITLE, TWO_COLUMN_TEXT, REWARD_BONUS, REWARD_EXPIRATION, MENU, EMPLOYEE_WALLET, REWARDS_BANNER }
        private ItemType itemType;

        public DataItem(ItemType itemType) {
            this.itemType = itemType;
        }

        public ItemType getItemType() {
            return itemType;
        }

        @Override
        public String toString() {
            return "DataItem{" +
                    "itemType=" + itemType +
                    '}';
        }
    }

    /**
     * balances may be null when the user is signed out or has no account.
     */
    static class Header extends DataItem {
        private LoyaltySection.Balances balances;

        public Header(LoyaltySection.Balances balances) {
            super(ItemType.HEADER);
            this.balances = balances;
        }

        public LoyaltySection.Balances getBalances() {
            return balances;
        }

        @Override
        public String toString() {
            return "Header{" +
                    "balances=" + balances +
                    '}';
        }
    }

    static class SectionTitle extends DataItem {
        private String title;

        public SectionTitle(String title) {
            super(ItemType.SECTION_TITLE);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "SectionTitle{" +
                    "title='" + title + '\'' +
                    '}';
        }

        /**
         * Ordinals index the loyalty_reward_category_sections string array in getItems, so that
         * array must list the titles in this enum's order. REWARDS_EXPIRATION, for example, reads
         * index 2.
         */
        public enum Category { HOW_IT_WORKS, REWARDS_BONUSES, REWARDS_EXPIRATION, EXPLORE_REWARDS }
    }

    static class TwoColumnText extends DataItem {
        private String left;
        private String right;

        public TwoColumnText(String left, String right) {
            super(ItemType.TWO_COLUMN_TEXT);
            this.left = left;
            this.right = right;
        }

        public String getLeft() {
            return left;
        }

        public String getRight() {
            return right;
        }

        @Override
        public String toString() {
            return "TwoColumnText{" +
                    "left='" + left + '\'' +
                    ", right='" + right + '\'' +
                    '}';
        }
    }

    static class Menu extends DataItem {
        private String title;
        private String url;

        public Menu(String title, String url) {
            super(ItemType.MENU);
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Menu{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * currency may be null. RewardExpirationItem then falls back to USD when formatting the
     * amount.
     */
    static class Expiration extends DataItem {
        private AccountInfo.TemporalBalance balance;
        private City.Currency currency;

        public Expiration(AccountInfo.TemporalBalance balance, City.Currency currency) {
            super(ItemType.REWARD_EXPIRATION);
            this.balance = balance;
            this.currency = currency;
        }

        public AccountInfo.TemporalBalance getBalance() {
            return balance;
        }

        public City.Currency getCurrency() {
            return currency;
        }

        @Override
        public String toString() {
            return "Expiration{" +
                    "balance=" + balance +
                    ", currency=" + currency +
                    '}';
        }
    }

    static class Bonus extends DataItem {
        private RewardsBonus bonus;

        public Bonus(RewardsBonus bonus) {
            super(ItemType.REWARD_BONUS);
            this.bonus = bonus;
        }

        public RewardsBonus getBonus() {
            return bonus;
        }

        @Override
        public String toString() {
            return "Bonus{" +
                    "bonus=" + bonus +
                    '}';
        }
    }

    static class RewardsBannerDataItem extends DataItem {
        private RewardsBanner banner;

        public RewardsBannerDataItem(RewardsBanner banner) {
            super(ItemType.REWARDS_BANNER);
            this.banner = banner;
        }

        public RewardsBanner getBanner() {
            return banner;
        }

        @Override
        public String toString() {
            return "RewardsBannerDataItem{" +
                    "banner=" + banner +
                    '}';
        }
    }

    /**
     * As with Expiration, a null currency is replaced by USD when the row is drawn.
     */
    static class EmployeeWallet extends DataItem {
        private WalletModule wallet;
        private City.Currency currency;

        public EmployeeWallet(WalletModule wallet, City.Currency currency) {
            super(ItemType.EMPLOYEE_WALLET);
            this.wallet = wallet;
            this.currency = currency;
        }

        public WalletModule getWallet() {
            return wallet;
        }

        public City.Currency getCurrency() {
            return currency;
        }

        @Override
        public String toString() {
            return "EmployeeWallet{" +
                    "wallet=" + wallet +
                    "currency=" + currency +
                    '}';
        }
    }

    /**
     * Vertical list used by the loyalty tab. It creates one row view per DataItem through its own
     * CarouselAdapter, with the spacing taken from a dimension resource.
     */
    public static class ItemList extends Carousel<DataItem> {
        public ItemList(Context context) {
            super(context);
        }

        public ItemList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ItemList(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public static abstract class Item<T> extends CarouselItem<T> {
            public Item(Context context) {
                super(context);
            }
        }


        @Override
        protected Mode getMode() {
            return Mode.VERTICAL;
        }

        @Override
        protected int getListSpacing() {
            return (int) getResources().getDimension(R.dimen.loyalty_rewards_list_spacing);
        }

        @Override
        protected void init() {
            adapter = new CarouselAdapter();
            super.init();
        }

        class CarouselAdapter extends Adapter {
            @Override
            public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Guards the values() index. A type of 5, for example, maps to MENU and a MenuItem
                // row, while an out-of-range type such as -1 or 8 falls through to the warning and
                // gets a SectionTitleItem row instead of throwing.
                if (viewType >= 0 && viewType < DataItem.ItemType.values().length) {
                    switch (DataItem.ItemType.values()[viewType]) {
                        case HEADER:
                            return new Adapter.ViewHolder<>(new HeaderItem(parent.getContext()));

                        case SECTION_TITLE:
                            return new Adapter.ViewHolder<>(new SectionTitleItem(parent.getContext()));

                        case TWO_COLUMN_TEXT:
                            return new Adapter.ViewHolder<>(new TwoColumnTextItem(parent.getContext()));

                        case REWARD_BONUS:
                            return new Adapter.ViewHolder<>(new RewardsBonusListItem(parent.getContext()));

                        case REWARD_EXPIRATION:
                            return new Adapter.ViewHolder<>(new RewardExpirationItem(parent.getContext()));

                        case MENU:
                            return new Adapter.ViewHolder<>(new MenuItem(parent.getContext()));

                        case EMPLOYEE_WALLET:
                            return new Adapter.ViewHolder<>(new EmployeeWalletListItem(parent.getContext()));

                        case REWARDS_BANNER:
                            return new Adapter.ViewHolder<>(new RewardsBannerItem(parent.getContext()));
                    }
                }
                Log.w(TAG, String.format("invalid view type: %d", viewType));
                return new Adapter.ViewHolder<>(new SectionTitleItem(parent.getContext()));
            }

            @Override
            public int getItemViewType(int position) {
                // Assumes every element is a DataItem. A Menu row, for example, yields 5, the
                // ordinal of MENU.
                return ((DataItem) getItems().get(position)).getItemType().ordinal();
            }
        }

        public static class HeaderItem extends Item<Header> {
            @BindView(R.id.signup_bonus_section)
            protected SignUpBonusWidget signupBonusSection;

            @BindView(R.id.rewards_section)
            protected HomeRewardsSection rewardsSection;

            public HeaderItem(Context context) {
                super(context);
            }

            @Override
            public void setData(Header data) {
                super.setData(data);
                rewardsSection.setLocation(LoyaltySection.Location.LOYALTY_TAB);
                // The balances are handed over as given, so a null value from a signed-out user
                // reaches HomeRewardsSection unchanged.
                rewardsSection.setBalances(data.getBalances());

                LoyaltySection.Balances balance = data.getBalances();

                // the sign-up bonus section stays hidden on the loyalty tab
               if (balance != null) {
                   signupBonusSection.setVisibility(GONE);
               }
               else {
                   signupBonusSection.setVisibility(GONE);
               }
            }

            @Override
            protected int getLayout() {
                return R.layout.rewards_header_item;
            }
        }

        public static class SectionTitleItem extends Item<SectionTitle> {
            @BindView(R.id.label)
            protected TextView label;

            public SectionTitleItem(Context context) {
                super(context);
            }

            @Override
            public void setData(SectionTitle data) {
                super.setData(data);

                // With null data the label is left as is, so a reused row keeps the text of the
                // item it showed before.
                if (data == null) return;

                label.setText(data.getTitle());
            }

            @Override
            protected int getLayout() {
                return R.layout.rewards_section_title_item;
            }
        }

        public static class TwoColumnTextItem extends Item<TwoColumnText> {
            @BindView(R.id.left)
            protected TextView left;

            @BindView(R.id.right)
            protected TextView right;

            public TwoColumnTextItem(Context context) {
                super(context);
            }

            @Override
            public void setData(TwoColumnText data) {
                super.setData(data);

                if (data == null) return;

                left.setText(data.getLeft());
                right.setText(data.getRight());
            }

            @Override
            protected int getLayout() {
                return R.layout.rewards_two_column_text_item;
            }
        }

        public static class RewardsBonusListItem extends Item<Bonus> {
            @BindView(R.id.title)
            protected TextView title;

            @BindView(R.id.location)
            protected TextView location;

            @BindView(R.id.description)
            protected TextView description;

            public RewardsBonusListItem(Context context) {
                super(context);
            }

            @Override
            public void setData(Bonus data) {
                super.setData(data);

                // Unlike the title, text and menu rows, this one does not check for null, so data
                // must be non-null. A bonus without an image passes null to renderImage.
                title.setText(data.getBonus().getTitle());
                location.setText(data.getBonus().getLocation());
                description.setText(data.getBonus().getDescription());

                renderImage(data.getBonus().getImage() != null ? data.getBonus().getImage().url() : null);
            }

            @Override
            protected int getLayout() {
                return R.layout.rewards_bonus_item;
            }
        }

        public static class RewardExpirationItem extends Item<Expiration> {
            @BindView(R.id.amount)
            protected TextView amount;

            @BindView(R.id.date)
            protected TextView date;

            public RewardExpirationItem(Context context) {
                super(context);
            }

            @Override
            public void setData(Expiration data) {
                super.setData(data);

                if (data == null) return;

                // The amount is truncated to an int, not rounded. A balance of 12.7 shows as the
                // currency's value string followed by "12", and a null currency uses USD's value.
                amount.setText((data.getCurrency() != null ? data.getCurrency() : City.Currency.USD).getValue() + String.valueOf((int) data.getBalance().getAmount()));
                date.setText(FormatHelper.formatExpiryDate(data.getBalance().getExpirationDate()));
            }

            @Override
            protected int getLayout() {
                return R.layout.rewards_expiration_item;
            }
        }

        public static class MenuItem extends Item<Menu> {
            @BindView(R.id.label)
            protected TextView label;

            public MenuItem(Context context) {
                super(context);
            }

            @Override
            public void setData(Menu data) {
                super.setData(data);

                if (data == null) return;

                label.setText(data.getTitle());
            }

            @Override
            protected int getLayout() {
                return R.layout.rewards_menu_item;
            }
        }

        public static class EmployeeWalletListItem extends Item<EmployeeWallet> {
            @BindView(R.id.name)
            protected TextView name;

            @BindView(R.id.currency)
            protected TextView currency;

            @BindView(R.id.balance)
            protected TextView balance;

            @BindView(R.id.expiration)
            protected TextView expiration;

            public EmployeeWalletListItem(Context context) {
                super(context);
            }

            @Override
            protected void renderImage(final String url) {
                ImageLoader.fetchDimensions(getContext(), url, new Result.Observer<Size>() {
                    @Override
                    public void onComplete(Result<Size> result) {
                        // The row may have been bound to a different wallet while the fetch ran.
                        // If so, the result belongs to an old URL and is dropped.
                        if (!isCurrentUrl(url)) return;
                        if (!result.isSuccess()) {
                            Log.w(TAG, String.format("image: %s, %s", getData().getWallet(), result.getErrorDescription()));
                            return;
                        }

                        Size size = result.getPayload();

                        Log.d(TAG, String.format("image size: %s for %s", size, getData().getWallet()));

                        // load the image only once the view has been measured
                        image.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // A stale listener removes itself and lets drawing go on
                                        // without loading anything.
                                        if (!isCurrentUrl(url)) {
                                            image.getViewTreeObserver().removeOnPreDrawListener(this);
                                            return true;
                                        }

                                        Log.v(TAG, String.format("onPreDraw for size: %s for %s", new Size(image.getMeasuredWidth(), image.getMeasuredHeight()), getData().getWallet()));

                                        // Until layout gives a real size, the listener stays
                                        // registered and draws proceed. The check runs again on
                                        // the next pre-draw.
                                        if (image.getMeasuredWidth() <= 0
                                                || image.getMeasuredHeight() <= 0)
                                            return true;

                                        // Removed before loading so the image is requested only
                                        // once, however many draws follow.
                                        image.getViewTreeObserver().removeOnPreDrawListener(this);
                                        ImageLoader.load(image, url, null, getImageTransformation(), getImageScaleType());

                                        return true;
                                    }
                                });

                        // keep the image's aspect ratio at the current width
                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        // Height equals the image's height divided by its width, times the view's
                        // current width. A 1200×600 image in a view 300 wide gets a height of
                        // 1.0×600/1200×300 = 150.
                        params.height = (int) (1.0f * size.getHeight() / size.getWidth() * image.getWidth());
                        Log.d(TAG, String.format("requesting layout for size: %s for %s", new Size(image.getWidth(), params.height), getData().getWallet()));
                        image.requestLayout();
                    }
                });
            }

            /**
             * Compares against the wallet image URL of the row's current data. TextUtils.equals
             * treats two nulls as equal, so a null URL still counts as current when the wallet has
             * no image.
             */
            private boolean isCurrentUrl(String url) {
                EmployeeWallet data = getData();
                String current = data != null && data.getWallet().getImage() != null ? data.getWallet().getImage().url() : null;
                return TextUtils.equals(url, current);
            }

            @Override
            protected Transformation getImageTransformation() {
                // The rounded corners use the container_corner_radius dimension in pixels, and the
                // image is loaded with this transformation in the pre-draw listener.
                return new RoundedTransformation(getResources().getDimensionPixelSize(R.dimen.container_corner_radius), 0);
            }

            @Override
            public void setData(EmployeeWallet data) {
                super.setData(data);
                name.setText(data.getWallet().getLabel());
                // A null currency falls back to USD, as in RewardExpirationItem.
                currency.setText((data.getCurrency() != null ? data.getCurrency() : City.Currency.USD).getValue());
                // %.0f rounds half up, unlike the truncation in RewardExpirationItem. A value of
                // 12.5 shows as "13" and 12.4 as "12".
                balance.setText(String.format("%.0f", data.getWallet().getValue()));


                Date walletExpiry = data.getWallet().getExpiration();
                // Both branches set the visibility, so a reused row whose previous wallet had an
                // expiry does not keep showing it.
                if (walletExpiry != null) {
                    expiration.setText(String.format(getContext().getString(R.string.employee_wallet_expiration), FormatHelper.formatCompCardExpiryDate(data.getWallet().getExpiration())));
                    expiration.setVisibility(VISIBLE);
                }
                else {
                    expiration.setVisibility(GONE);
                }

                // A wallet without an image passes null, and the fetch and load run through the
                // overridden renderImage above.
                renderImage(data.getWallet().getImage() != null ? data.getWallet().getImage().url() : null);
            }

            @Override
            protected int getLayout() {
                return R.layout.rewards_employee_wallet_item;
            }
        }

        public static class RewardsBannerItem extends Item<RewardsBannerDataItem> {
            @BindView(R.id.content)
            protected SignUpBonusWidget content;

            public RewardsBannerItem(Context context) {
                super(context);
            }

            @Override
            public void setData(RewardsBannerDataItem data) {
                super.setData(data);
                // No null check here, so data must be non-null. The banner is passed to the bound
                // SignUpBonusWidget as is.
                content.setBanner(data.getBanner());
            }

            @Override
            protected int getLayout() {
                return R.layout.signup_bonus_item;
            }
        }
    }
}
