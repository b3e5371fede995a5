/*
 * Vertical Carousel for the home screen that puts fixed sections ahead of content items in one
 * list. setData builds the list in order: a rewards section always, a sign-up bonus section only
 * for a non-international city with a banner, a reservations section only when there are
 * reservations, then the content items. The adapter maps each entry to a view type by its marker
 * subclass and builds the matching row, wiring row callbacks to the observer fields. Those
 * callbacks read the fields when they fire, so observers set after rows exist still take effect,
 * while setCity must precede setData for the bonus section to appear.
 */
package com.pribevel.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Reservation;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.HomeScreenItem;
import com.pribevel.sdk.services.contentful.vault.RewardsBanner;

import java.util.ArrayList;
import java.util.List;

public class SingleColumnHomeScreenList extends Carousel<HomeScreenItem> {
    private static final String TAG = "SingleColumnHomeScreenList";

    private Result.Observer<Void> onSignUpTapObserver;
    private Result.Observer<Void> onSignUpBonusActionObserver;
    private Result.Observer<Reservation> onReservationClickObserver;
    private City city;

    /**
     * Holds only the caller's content items without the section markers, so getData returns what
     * was passed in rather than the full displayed list.
     */
    private List<HomeScreenItem> items;

    /**
     * The view type ints are these ordinals; onCreateViewHolder turns them back into constants
     * with values().
     */
    private enum ViewType {
        REWARDS_SECTION,
        SIGNUP_BONUS_SECTION,
        RESERVATIONS_SECTION,
        HOME_SCREEN_ITEM
    }

    public SingleColumnHomeScreenList(Context context) {
        super(context);
    }

    public SingleColumnHomeScreenList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleColumnHomeScreenList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Replaces the base carousel's adapter with one that builds the four row kinds; it is
        // assigned before super.init() is called.
        adapter = new Carousel.Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Log.d(TAG, "onCreateViewHolder");

                // viewType comes from getItemViewType below, which returns only ordinals of this
                // enum.
                switch (ViewType.values()[viewType]) {

                    case REWARDS_SECTION: {
                        SingleColumnHomeScreenListRewardsSectionItem item =
                                new SingleColumnHomeScreenListRewardsSectionItem(parent.getContext());
                        // The wrapper looks up onSignUpTapObserver at tap time and does nothing
                        // while it is null, so the observer can be set before or after the row is
                        // created.
                        item.setOnSignUpObserver(new Result.Observer<Void>() {
                            @Override
                            public void onComplete(Result<Void> result) {
                                if (onSignUpTapObserver != null) {
                                    onSignUpTapObserver.onComplete(result);
                                }
                            }
                        });
                        return new ViewHolder<>(item);
                    }

                    case SIGNUP_BONUS_SECTION: {
                        SingleColumnHomeScreenListSignUpBonusSectionItem item =
                                new SingleColumnHomeScreenListSignUpBonusSectionItem(parent.getContext());
                        // Same late lookup as the rewards row, for the bonus banner's action.
                        item.setActionObserver(new Result.Observer<Void>() {
                            @Override
                            public void onComplete(Result<Void> result) {
                                if (onSignUpBonusActionObserver != null) {
                                    onSignUpBonusActionObserver.onComplete(result);
                                }
                            }
                        });
                        return new ViewHolder<>(item);
                    }

                    case RESERVATIONS_SECTION: {
                        SingleColumnHomeScreenListReservationsSectionItem item =
                                new SingleColumnHomeScreenListReservationsSectionItem(parent.getContext());
                        // Reservation clicks come from the nested carousel inside the row and are
                        // passed on with the tapped Reservation.
                        item.getCarousel().setOnItemClickObserver(new Result.Observer<Reservation>() {
                            @Override
                            public void onComplete(Result<Reservation> result) {
                                if (onReservationClickObserver != null) {
                                    onReservationClickObserver.onComplete(result);
                                }
                            }
                        });
                        return new ViewHolder<>(item);
                    }

                    case HOME_SCREEN_ITEM: {
                        return new ViewHolder<>(
                                new SingleColumnHomeScreenListItem(parent.getContext()));
                    }

                    default:
                        // Unknown type - return default item
                        return new ViewHolder<>(
                                new SingleColumnHomeScreenListItem(parent.getContext()));
                }
            }

            @Override
            public int getItemViewType(int position) {
                // instanceof on the marker subclasses picks the section rows; any other
                // HomeScreenItem, such as the caller's content items, falls through to
                // HOME_SCREEN_ITEM.
                if (getItems().get(position) instanceof RewardsSectionItem) {
                    return ViewType.REWARDS_SECTION.ordinal();
                } else if (getItems().get(position) instanceof SignUpBonusSectionItem) {
                    return ViewType.SIGNUP_BONUS_SECTION.ordinal();
                }
                else if (getItems().get(position) instanceof ReservationsSectionItem) {
                    return ViewType.RESERVATIONS_SECTION.ordinal();
                }
                else {
                    return ViewType.HOME_SCREEN_ITEM.ordinal();
                }
            }
        };

        super.init();
    }

    @Override
    protected Mode getMode() {
        return Mode.VERTICAL;
    }

    /**
     * Example: a non-international city, a banner, two reservations and three items give six rows:
     * rewards, bonus, reservations, then the three items.
     */
    public void setData(LoyaltySection.Balances balances,
                        RewardsBanner banner,
                        List<Reservation> reservations,
                        List<HomeScreenItem> items) {

        // Util.isEmpty guards size(), so a null list logs as 0.
        Log.d(TAG, String.format("setItems: balances: %s, reservations: %s, items: %d",
                balances,
                Util.isEmpty(reservations) ? 0 : reservations.size(),
                Util.isEmpty(items) ? 0 : items.size()));

        this.items = items;

        List<HomeScreenItem> dataItems = new ArrayList<>();

        // The rewards row is added unconditionally, even when balances is null.
        dataItems.add(new RewardsSectionItem(balances));

        // city is read from the field here, so a city set after this call only affects the next
        // setData.
        if (city != null && !city.isInternational() && banner != null) {
            dataItems.add(new SignUpBonusSectionItem(banner));
        }

        if (!Util.isEmpty(reservations)) {
            dataItems.add(new ReservationsSectionItem(reservations));
        }

        if (!Util.isEmpty(items)) {
            dataItems.addAll(items);
        }

        // The base carousel receives the combined list, while the items field keeps only the
        // content items.
        super.setData(dataItems);
    }

    @Override
    public List<HomeScreenItem> getData() {
        return items;
    }

    @Override
    protected int getListSpacing() {
        // Rows sit flush, with zero spacing between them.
        return 0;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * Marker subclass carrying the balances to the rewards row; the adapter recognizes it by its
     * type, not by any field.
     */
    class RewardsSectionItem extends HomeScreenItem {
        private LoyaltySection.Balances balances;

        public RewardsSectionItem(LoyaltySection.Balances balances) {
            this.balances = balances;
        }

        public LoyaltySection.Balances getBalances() {
            return balances;
        }
    }

    class SignUpBonusSectionItem extends HomeScreenItem {
        private RewardsBanner banner;

        public SignUpBonusSectionItem(RewardsBanner banner) {
            this.banner = banner;
        }

        public RewardsBanner getBanner() {
            return banner;
        }
    }

    class ReservationsSectionItem extends HomeScreenItem {
        private List<Reservation> reservations;

        public ReservationsSectionItem(List<Reservation> reservations) {
            this.reservations = reservations;
        }

        public List<Reservation> getReservations() {
            return reservations;
        }
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public SingleColumnHomeScreenList setOnSignUpTapObserver(Result.Observer<Void> onSignUpTapObserver) {
        this.onSignUpTapObserver = onSignUpTapObserver;
        return this;
    }

    public SingleColumnHomeScreenList setOnSignUpBonusActionObserver(Result.Observer<Void> onSignUpBonusActionObserver) {
        this.onSignUpBonusActionObserver = onSignUpBonusActionObserver;
        return this;
    }


    public SingleColumnHomeScreenList setOnReservationClickObserver(Result.Observer<Reservation> onReservationClickObserver) {
        this.onReservationClickObserver = onReservationClickObserver;
        return this;
    }

}
