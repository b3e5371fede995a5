/*
 * Builds the home tab, which shows one of two layouts chosen by the selected city's home screen
 * style: a scrolling set of content sections, or a single-column list. onResume, onHiddenChanged
 * and city-change events all first call render, which only sets visibility from cached state, and
 * then call refresh, which starts asynchronous fetches through TAO. Each fetch result is posted
 * through getHandler() before any view is touched. The reservations list and the cached rewards
 * banner are shared by both layouts and pushed into each of them. Tapping a reservation opens
 * AlertActivity and subscribes two bus observers. Their events drive the modify and cancel flows,
 * and the dismissal event unsubscribes both observers again.
 */
package com.pribevel.ui.home.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.events.FabExtendShrinkEvent;
import com.pribevel.sdk.events.FabShowHideEvent;
import com.pribevel.sdk.model.Reservation;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.HomeCarouselItem;
import com.pribevel.sdk.services.contentful.vault.HomeScreenItem;
import com.pribevel.sdk.services.contentful.vault.NowTrending;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.sdk.services.contentful.vault.RewardsBanner;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.contentful.vault.WalletModule;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.activities.AlertActivity;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.home.DeliverySection;
import com.pribevel.ui.home.EventsSection;
import com.pribevel.ui.home.HappeningsSection;
import com.pribevel.ui.home.HomeCarouselWidget;
import com.pribevel.ui.home.HomeRewardsSection;
import com.pribevel.ui.home.LoyaltySection;
import com.pribevel.ui.home.NavigationFragment;
import com.pribevel.ui.home.NowTrendingSection;
import com.pribevel.ui.home.PromotionsSection;
import com.pribevel.ui.home.ReservationsCarouselItem;
import com.pribevel.ui.home.ReservationsSection;
import com.pribevel.ui.home.SingleColumnHomeScreenList;
import com.pribevel.ui.home.VenuesSection;
import com.pribevel.ui.loyalty.SignUpBonusWidget;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.util.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Helpers called here but not declared, such as getSelectedCity, getHandler, isActive,
 * getNavigator and postFabExtendShrinkEvent, are inherited from the NavigationFragment hierarchy,
 * as is the lastFabExtendShrinkEvent field.
 */
public class HomeFragment extends NavigationFragment {

  private static final String TAG = "HomeFragment";

  /**
   * This container and singleColumnContainer are alternatives, and render makes exactly one of
   * them visible for the DEFAULT and SINGLE_COLUMN styles.
   */
  @BindView(R.id.default_content_container)
  protected ScrollView defaultContentContainer;
  @BindView(R.id.single_column_content_container)
  protected SingleColumnHomeScreenList singleColumnContainer;
  @BindView(R.id.carousel_widget)
  protected HomeCarouselWidget carousel;
  @BindView(R.id.rewards_section)
  protected HomeRewardsSection homeRewardsSection;
  @BindView(R.id.signup_bonus_section)
  protected SignUpBonusWidget signUpBonusSection;
  @BindView(R.id.upcoming_reservations)
  protected ReservationsSection upcomingReservationsSection;
  @BindView(R.id.promotions)
  protected PromotionsSection promotionsSection;
  @BindView(R.id.now_trending)
  protected NowTrendingSection nowTrendingSection;
  @BindView(R.id.delivery)
  protected DeliverySection deliverySection;
  @BindView(R.id.restaurants)
  protected VenuesSection restaurantsSection;
  @BindView(R.id.happenings)
  protected HappeningsSection happeningsSection;
  @BindView(R.id.clubs)
  protected VenuesSection clubsSection;
  @BindView(R.id.events)
  protected EventsSection eventsSection;

  /**
   * Shared reservation cache for both layouts; the sections are given copies of it,
   * refreshReservations refills it in place, and a successful cancellation replaces it with a
   * filtered list.
   */
  private List<Reservation> reservations = new ArrayList<>();
  // cached rewards banner, only handed out to signed in users (see getRewardsBanner)
  private RewardsBanner rewardsBanner = null;

  public static HomeFragment newInstance() {
    return new HomeFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with attachToRoot false because the fragment framework attaches the returned view
    // itself.
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    // Binding must happen before any @BindView field is used below; otherwise those fields are
    // still null.
    ButterKnife.bind(this, view);

    // Seeds the selected city name with the closest city when one is known; when it is null, the
    // inherited name is left unchanged.
    City defaultCity = TAO.getInstance().getClosestCity();
    if (defaultCity != null) {
      setSelectedCityName(defaultCity.getName());
    }

    homeRewardsSection.setLocation(LoyaltySection.Location.HOME_TAB);
    // A guest tapping sign-up in the rewards section is routed into the guest-mode flow for the
    // HOME tab.
    homeRewardsSection.setOnSignUpTapObserver(new Result.Observer<Void>() {
      public void onComplete(Result<Void> result) {
        handleGuestMode(HomeActivity.Tabs.HOME);
      }
    });

    signUpBonusSection.setActionObserver(new Result.Observer<Void>() {

      @Override
      public void onComplete(Result<Void> result) {
        getNavigator().openLoyalty(null);
      }
    });

    upcomingReservationsSection.setOnItemClickObserver(new Result.Observer<Reservation>() {
      public void onComplete(Result<Reservation> result) {
        handleReservation(result.getPayload());
      }
    });

    // Both containers report their vertical offset so the floating action button can extend or
    // shrink; the ScrollView supplies scrollY directly.
    defaultContentContainer.setOnScrollChangeListener((View.OnScrollChangeListener)
        (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> postFabExtendShrinkEvent(scrollY));

    singleColumnContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The list can still get scroll callbacks while the DEFAULT layout hides it, so only a
        // visible list drives the FAB state.
        if (recyclerView.getVisibility() != View.VISIBLE) {
          return;
        }
        postFabExtendShrinkEvent(recyclerView.computeVerticalScrollOffset());
      }
    });

    // Registers onEvent(CityChangedEvent) on the event manager; it is paired with the unsubscribe
    // in onDestroy.
    TAO.getInstance().getEventManager().subscribe(this);

    // force the FAB into its extended state
    TAO.getInstance().post(new FabExtendShrinkEvent(true));

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removing the subscription stops city changes from calling render and refresh on a destroyed
    // fragment.
    TAO.getInstance().getEventManager().unsubscribe(this);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Clears the remembered FAB event before render posts the offset of whichever container is now
    // visible.
    if (!hidden) {
      lastFabExtendShrinkEvent = null;
      // Render runs first so the cached state shows at once; refresh then fetches fresh content
      // and already calls refreshBalances for signed-in users, and the call after it fetches the
      // account even for guests.
      render();
      refresh(getSelectedCityName());
      refreshBalances();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    render();
    refresh(getSelectedCityName());
    refreshBalances();
  }

  @Subscribe
  public void onEvent(CityChangedEvent event) {
    Log.d(TAG, "city changed: " + event.getCity());
    render();
    refresh(event.getCity());
  }

  /**
   * Sets only visibility and cached values and makes no network calls; it is safe to call
   * repeatedly after every fetch.
   */
  private void render() {
    if (TAO.getInstance().isSignedIn()) {
      homeRewardsSection.setBalances(getBalances());
      // the rewards banner is shown for non-international cities that have an active rewards banner fetched
      if (!getSelectedCity().isInternational() && getRewardsBanner() != null) {
        signUpBonusSection.setVisibility(View.VISIBLE);
        signUpBonusSection.setBanner(getRewardsBanner());
      } else signUpBonusSection.setVisibility(View.GONE);
      // the upcoming reservations section is shown only if there are reservations cached
      upcomingReservationsSection.setVisibility(Util.isEmpty(upcomingReservationsSection.getData())
          ? View.GONE : View.VISIBLE);
    } else {
      // clear the balances
      homeRewardsSection.setBalances(null);
      // for guest users the signup bonus section and the reservations are hidden
      signUpBonusSection.setVisibility(View.GONE);
      upcomingReservationsSection.setVisibility(View.GONE);
    }

    Log.d(TAG, "render: " + getSelectedCity().getHomeScreenStyle());
    // city home screen styles
    switch (getSelectedCity().getHomeScreenStyle()) {
      case DEFAULT:
        defaultContentContainer.setVisibility(View.VISIBLE);
        singleColumnContainer.setVisibility(View.GONE);
        // Posting the current offset of the newly shown container keeps the FAB consistent after a
        // style switch, e.g. scrollY 0 for a fresh ScrollView.
        postFabExtendShrinkEvent(defaultContentContainer.getScrollY());
        break;
      case SINGLE_COLUMN:
        defaultContentContainer.setVisibility(View.GONE);
        singleColumnContainer.setVisibility(View.VISIBLE);
        postFabExtendShrinkEvent(singleColumnContainer.computeVerticalScrollOffset());
        break;
    }
  }

  // returns the closest city if location permissions are granted, otherwise the user-selected city
  private City getCurrentCity() {
    // The selected city is read before the permission check, but it is returned only when location
    // permissions are not granted.
    City selectedCity = TAO.getInstance().getSelectedCity();
    return TAO.getInstance().areLocationPermissionsGranted() ? TAO.getInstance().getClosestCity() : selectedCity;
  }

  /**
   * Returns null for guests or when no account is cached. Otherwise it builds Balances from the
   * point balance, a Balance of the dollar balance plus the summed wallet values, and the city
   * currency. For example, wallets worth 5.0 (included) and 3.0 (excluded) sum to 5.0, and no
   * wallets give the 0.0 identity.
   */
  private LoyaltySection.Balances getBalances() {
    // if user is not logged in the balances must not be shown
    if (!TAO.getInstance().isSignedIn()) return null;
    AccountInfo account = TAO.getInstance().getAccount();
    // in case the account wasn't yet fetched / there was an error fetching it, the balances can't be shown
    if (account == null) return null;
    return new LoyaltySection.Balances(
        account.getPointBalance(),
        new AccountInfo.Balance(account.getDollarBalance(), TAO.getInstance()
            .getEmployeeRewardsWallets()
            .stream()
            .filter(WalletModule::isIncludedInTotalRewardsCalculation)
            .map(WalletModule::getValue)
            .reduce(0D, Double::sum))
    ,getSelectedCity().getCurrency()
    );
  }

  // the rewards banner is only returned for signed in users
  private RewardsBanner getRewardsBanner() {
    return !TAO.getInstance().isSignedIn() ? null : rewardsBanner;
  }

  /**
   * Chains three steps: fetch the account, fetch the rewards banners, then update the views on the
   * handler thread. The account result is not inspected; getBalances later reads whatever account
   * TAO holds.
   */
  private void refreshBalances() {
    TAO.getInstance().fetchAccount(new Result.Observer<AccountInfo>() {

      @Override
      public void onComplete(Result<AccountInfo> result) {

        // Stops the chain once the fragment is no longer active, so no banner request is made for
        // a screen that has gone away.
        if (!isActive()) return;

        // refresh the cached rewards banner as well
        TAO.getInstance().getRewardsBanners(new Result.Observer<List<RewardsBanner>>() {

          @Override
          public void onComplete(Result<List<RewardsBanner>> result) {

            if (!isActive()) return;

            // View updates and the banner field write happen on the handler's thread, never on the
            // callback's thread.
            getHandler().post(new Runnable() {
              public void run() {
                // reset the cached banner, just in case it previously was existing, but now it no longer is
                rewardsBanner = null;

                // Only the first banner in the list is cached; if two are returned, index 0 is
                // kept, and an empty or failed result leaves null.
                if (result.isSuccess() && result.getPayload().size() > 0) {
                  rewardsBanner = result.getPayload().get(0);
                }

                // bail out early in case this task is executed after activity detached
                if (getContext() == null) {
                  return;
                }

                // The balances are recomputed after fetchAccount so the rewards section shows the
                // fresh account.
                homeRewardsSection.setBalances(getBalances());
                // since the homeRewardsSection refreshes the balances, the same has to be done also for the single column container
                // since it's keeping a cached instance
                singleColumnContainer.setData(getBalances(), getRewardsBanner(), new ArrayList<>(reservations),
                    singleColumnContainer.getData());
                // re-render as a precaution
                render();
              }
            });
          }
        });
      }
    });
  }

  /**
   * Does the same banner step as refreshBalances without fetching the account or touching the
   * balances; it is guarded only by the context check below.
   */
  private void refreshRewardsBanner() {
    TAO.getInstance().getRewardsBanners(new Result.Observer<List<RewardsBanner>>() {

      @Override
      public void onComplete(Result<List<RewardsBanner>> result) {

        getHandler().post(new Runnable() {
          public void run() {
            rewardsBanner = null;

            if (result.isSuccess() && result.getPayload().size() > 0) {
              rewardsBanner = result.getPayload().get(0);
            }

            // bail out early in case this task is executed after activity detached
            if (getContext() == null) {
              return;
            }

            render();
          }
        });
      }
    });
  }

  /**
   * The city string selects the content, while getSelectedCity() chooses which layout branch runs.
   * Reservations and balances are refreshed only for signed-in users.
   */
  private void refresh(String city) {
    Log.d(TAG, "refreshing for: " + city);

    if (TAO.getInstance().isSignedIn()) {
      refreshReservations();
      refreshBalances();
    }

    // now trending
    TAO.getInstance().getNowTrending(city, new Result.Observer<List<NowTrending>>() {

      public void onComplete(final Result<List<NowTrending>> result) {
        Log.d(TAG, "NowTrending result: " + result);
        getHandler().post(() -> {
          if (result.isSuccess() && !Util.isEmpty(result.getPayload())) {
            nowTrendingSection.setVisibility(View.VISIBLE);
            nowTrendingSection.setData(result.getPayload());
          } else {
            nowTrendingSection.setVisibility(View.GONE);
          }
        });
      }
    });

    Log.d(TAG, "refresh: " + getSelectedCity().getHomeScreenStyle());
    // The default label covers DEFAULT and every style other than SINGLE_COLUMN, so those cities
    // all get the sectioned layout.
    switch (getSelectedCity().getHomeScreenStyle()) {
      default:
        // The carousel is refetched only when its remembered city differs. The carousel records
        // the city only after a successful fetch, so a failed fetch is retried on the next
        // refresh.
        if (!getSelectedCity().equals(carousel.getCity())) {
          // carousel items
          TAO.getInstance().getHomeCarouselItems(city, new Result.Observer<List<HomeCarouselItem>>() {
            public void onComplete(final Result<List<HomeCarouselItem>> result) {
              Log.d(TAG, "refresh: " + result);
              // On failure the carousel keeps its previous items and city, and no runnable is
              // posted.
              if (!result.isSuccess()) {
                return;
              }
              final List<HomeCarouselItem> items = result.getPayload();
              Log.d(TAG, "refresh: carousel items: " + (Util.isEmpty(items) ? 0 : items.size()));
              getHandler().post(new Runnable() {
                public void run() {
                  carousel.setCity(getSelectedCity());
                  if (Util.isEmpty(items)) {
                    carousel.setVisibility(View.GONE);
                  } else {
                    carousel.setVisibility(View.VISIBLE);
                    carousel.setData(items);
                    carousel.setOnTapObserver(new Result.Observer<HomeCarouselItem>() {
                      @Override
                      public void onComplete(Result<HomeCarouselItem> result) {
                        // Carousel taps go through DeepLinkHandler with the item's own link and
                        // its external-target flag; this requires the host to be a HomeActivity.
                        new DeepLinkHandler((HomeActivity) getActivity()).handle(result.getPayload().getCtaLink(), result.getPayload().isCtaLinkTargetExternal());
                      }
                    });
                  }
                }
              });
            }
          });
        }
        // promotions
        TAO.getInstance()
            .getPromotions(Promotion.Category.HOMEPAGE, city, null, null, 5, new Result.Observer<List<Promotion>>() {

              public void onComplete(final Result<List<Promotion>> result) {
                if (result.isSuccess() && isActive()) {
                  getHandler().post(new Runnable() {
                    public void run() {
                      promotionsSection.setVisibility(Util.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);
                      promotionsSection.setData(result.getPayload());
                      promotionsSection.setOnItemClickObserver(new Result.Observer<Promotion>() {
                        public void onComplete(Result<Promotion> result) {
                          // An item whose link equals the localized "view all" string opens the
                          // full promotions list for HOMEPAGE; any other link opens as an external
                          // deep link.
                          if (getString(R.string.home_view_all).equals(result.getPayload().getPromotionLink())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("promotion_category", Promotion.Category.HOMEPAGE);
                            getNavigator().openPromotions(bundle);
                          } else {
                            new DeepLinkHandler((BaseActivity) getActivity()).handle(result.getPayload().getPromotionLink(), true);
                          }
                        }
                      });
                    }
                  });
                }
              }
            });
        // online deliveries
        deliverySection.setOnViewAllClickObserver(new Result.Observer<Void>() {
          public void onComplete(final Result<Void> result) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("date_filter", EventsBaseFragment.DateFilterType.TONIGHT);
            getNavigator().openDeliveries(bundle);
            TAO.getInstance().post(new FabShowHideEvent(false));
          }
        });
        TAO.getInstance().getDeliveries(city, null, null, new Result.Observer<List<Event>>() {

          public void onComplete(final Result<List<Event>> result) {
            if (result.isSuccess() && isActive()) {
              getHandler().post(new Runnable() {
                public void run() {
                  deliverySection.setVisibility(Util.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);
                  deliverySection.setData(result.getPayload());
                  deliverySection.setOnItemClickObserver(new Result.Observer<Event>() {
                    public void onComplete(Result<Event> result) {
                      showDelivery(result.getPayload());
                    }
                  });
                }
              });
            }
          }
        });
        // restaurants
        restaurantsSection.setOnViewAllClickObserver(new Result.Observer<Void>() {
          public void onComplete(final Result<Void> result) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("venue_type", VenuesFragment.VenueFilterType.RESTAURANTS);
            getNavigator().openVenues(bundle);
          }
        });
        // Restaurants use only the RESTAURANTS category; an empty result hides the section while
        // still setting its data.
        TAO.getInstance().getVenues(city, new Venue.Category[]{Venue.Category.RESTAURANTS}, null, false,
            new Result.Observer<List<Venue>>() {

              public void onComplete(final Result<List<Venue>> result) {
                if (result.isSuccess() && isActive()) {
                  getHandler().post(new Runnable() {
                    public void run() {
                      restaurantsSection.setVisibility(Util.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);
                      restaurantsSection.setData(result.getPayload());
                      restaurantsSection.setOnItemClickObserver(new Result.Observer<Venue>() {
                        public void onComplete(Result<Venue> result) {
                          showVenue(result.getPayload());
                        }
                      });
                    }
                  });
                }
              }
            });
        // happenings
        happeningsSection.setOnViewAllClickObserver(new Result.Observer<Void>() {
          public void onComplete(final Result<Void> result) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("date_filter", EventsBaseFragment.DateFilterType.TONIGHT);
            getNavigator().openHappenings(bundle);
            TAO.getInstance().post(new FabShowHideEvent(false));
          }
        });
        TAO.getInstance().getHappenings(city, null, null, new Result.Observer<List<Event>>() {

          public void onComplete(final Result<List<Event>> result) {
            if (result.isSuccess() && isActive()) {
              getHandler().post(new Runnable() {
                public void run() {
                  happeningsSection.setVisibility(Util.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);
                  happeningsSection.setData(result.getPayload());
                  happeningsSection.setOnItemClickObserver(new Result.Observer<Event>() {
                    public void onComplete(Result<Event> result) {
                      showHappening(result.getPayload());
                    }
                  });
                }
              });
            }
          }
        });
        // clubs
        clubsSection.setOnViewAllClickObserver(new Result.Observer<Void>() {
          public void onComplete(final Result<Void> result) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("venue_type", VenuesFragment.VenueFilterType.NIGHTLIFE);
            getNavigator().openVenues(bundle);
          }
        });
        // The clubs section merges NIGHTLIFE and DAYLIFE venues, but its "view all" opens the
        // NIGHTLIFE filter.
        TAO.getInstance().getVenues(city, new Venue.Category[]{Venue.Category.NIGHTLIFE, Venue.Category.DAYLIFE}, null, false,
            new Result.Observer<List<Venue>>() {

              public void onComplete(final Result<List<Venue>> result) {
                if (result.isSuccess() && isActive()) {
                  getHandler().post(new Runnable() {
                    public void run() {
                      clubsSection.setVisibility(Util.isEmpty(result.getPayload()) ? View.GONE : View.VISIBLE);
                      clubsSection.setData(result.getPayload());
                      clubsSection.setOnItemClickObserver(new Result.Observer<Venue>() {
                        public void onComplete(Result<Venue> result) {
                          showVenue(result.getPayload());
                        }
                      });
                    }
                  });
                }
              }
            });
        // events
        eventsSection.setOnViewAllClickObserver(new Result.Observer<Void>() {
          public void onComplete(final Result<Void> result) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("date_filter", EventsBaseFragment.DateFilterType.HOME);
            getNavigator().openEvents(bundle);
          }
        });
        // The events "view all" above uses the HOME date filter, unlike the TONIGHT filter used
        // for deliveries and happenings.
        TAO.getInstance().getEvents(city, new Result.Observer<List<Event>>() {

          public void onComplete(final Result<List<Event>> result) {
            if (result.isSuccess() && isActive()) {
              getHandler().post(new Runnable() {
                public void run() {
                  // Events flagged hideFromGrid are removed before visibility is decided. For
                  // example, three events with two hidden leave one shown, and all three hidden
                  // make the section GONE.
                  List<Event> filteredEvents = result.getPayload().stream()
                      .filter(event -> !event.isHideFromGrid()).collect(Collectors.toList());
                  eventsSection.setVisibility(Util.isEmpty(filteredEvents) ? View.GONE : View.VISIBLE);
                  // The tile shape comes from UiHelper on every update, so it is applied again
                  // each time data arrives.
                  eventsSection.setSquare(UiHelper.isEventSquare());
                  eventsSection.setData(filteredEvents);
                  eventsSection.setOnItemClickObserver(new Result.Observer<Event>() {
                    public void onComplete(Result<Event> result) {
                      showEvent(result.getPayload(), null);
                    }
                  });
                }
              });
            }
          }
        });
        break;
      case SINGLE_COLUMN:
        // the items are fetched only when the city of the single column container has really changed
        if (getSelectedCity().equals(singleColumnContainer.getCity())) return;
        // home screen items
        TAO.getInstance().getHomeScreenItems(city, new Result.Observer<List<HomeScreenItem>>() {

          @Override
          public void onComplete(final Result<List<HomeScreenItem>> result) {
            Log.d(TAG, "refresh: " + result);
            // A failed fetch leaves the list as it was and skips the account refresh.
            if (!result.isSuccess()) {
              return;
            }

            final List<HomeScreenItem> items = result.getPayload();
            Log.d(TAG, "refresh: items: " + items.size());

            // must refresh in order to have an updated snapshot of the data for the single column container's account data
            // property to display properly the balances
            TAO.getInstance().fetchAccount(new Result.Observer<AccountInfo>() {

              @Override
              public void onComplete(Result<AccountInfo> result) {
                // The account result is ignored; success or failure both update the container with
                // whatever getBalances returns.
                getHandler().post(new Runnable() {

                  @Override
                  public void run() {
                    // Unlike the other setData calls, this passes the reservations field itself
                    // instead of a copy.
                    singleColumnContainer.setData(getBalances(), getRewardsBanner(), reservations, items);
                    // Recording the city here makes later refresh calls for the same city skip the
                    // fetch above.
                    singleColumnContainer.setCity(getSelectedCity());

                    singleColumnContainer.setOnItemClickObserver(new Result.Observer<HomeScreenItem>() {
                      public void onComplete(final Result<HomeScreenItem> result) {
                        // Items without a payload are ignored, so only real items reach
                        // DeepLinkHandler.
                        if (result.getPayload() == null) {
                          return;
                        }

                        new DeepLinkHandler((HomeActivity) getActivity()).handle(result.getPayload().getCtaLink(), result.getPayload().isCtaLinkTargetExternal());
                      }
                    });

                    // The setters return the container, which lets the reservation, sign-up and
                    // sign-up-bonus observers be chained.
                    singleColumnContainer.setOnReservationClickObserver(new Result.Observer<Reservation>() {
                      @Override
                      public void onComplete(final Result<Reservation> result) {
                        handleReservation(result.getPayload());
                      }
                    }).setOnSignUpTapObserver(new Result.Observer<Void>() {
                      @Override
                      public void onComplete(Result<Void> result) {
                        handleGuestMode(HomeActivity.Tabs.HOME);
                      }
                    }).setOnSignUpBonusActionObserver(new Result.Observer<Void>() {

                      @Override
                      public void onComplete(Result<Void> result) {
                        getNavigator().openLoyalty(null);
                      }
                    });
                  }
                });
              }
            });
          }
        });
        break;
    }
  }

  /**
   * Returns true as soon as any venue has a non-empty OpenTable id; a null or empty list gives
   * false, and so does a list where every id is blank.
   */
  private boolean isPoweredByOpenTable(List<Venue> venues) {
    if (Util.isEmpty(venues)) return false;
    for (Venue venue : venues) {
      if (!TextUtils.isEmpty(venue.getOpenTableVenueId())) return true;
    }
    return false;
  }

  /**
   * Opens AlertActivity with modify (NEUTRAL) and cancel (DESTRUCTIVE) actions. The message is
   * venue name, bullet, then formatted date and time. The reservation's unique id is passed as the
   * tag, and it comes back in AlertActionEvent.getTag().
   */
  private void handleReservation(Reservation reservation) {
    Log.d(TAG, "selected reservation: " + reservation);

    ArrayList<AlertActivity.Action> actions = new ArrayList<>();
    actions.add(new AlertActivity.Action(AlertActivity.Action.Position.FIRST,
        AlertActivity.Action.Style.NEUTRAL,
        getString(R.string.reservations_manage_modify)));
    actions.add(new AlertActivity.Action(AlertActivity.Action.Position.SECOND,
        AlertActivity.Action.Style.DESTRUCTIVE,
        getString(R.string.reservations_manage_cancel)));

    startActivity(AlertActivity.createIntent(getContext(),
        getString(R.string.reservations_manage_title),
        String.format("%s • %s", reservation.getVenueName(), ReservationsCarouselItem.formatDateTime(getContext(), reservation)),
        actions,
        true,
        reservation.getUnique()));
    // The alert slides in from the bottom, and the current screen gets no exit animation.
    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    // Both observers are registered again for each alert; handleReservationAlertDismissal removes
    // them once the alert reports dismissal.
    TAO.getInstance().subscribe(alertDismissalObserver);
    TAO.getInstance().subscribe(alertActionObserver);
  }

  private void handleReservationAlertAction(Context context, AlertActivity.Action action, String reservationUnique) {
    Log.d(TAG, "handleReservationAlertAction: " + action);
    // The reservation is looked up again by its unique id in the current cache; if it is gone, no
    // action is taken, including the dismissal branch.
    Optional<Reservation> reservation = reservations.stream()
        .filter(candidate -> candidate.getUnique().equals(reservationUnique)).findFirst();
    if (reservation.isPresent()) {
      switch (action.getStyle()) {
        case NEUTRAL:
          // signal the alert activity that an action is taking place
          TAO.getInstance().post(new AlertActivity.AlertModeRequestEvent(AlertActivity.Mode.FIRST_ACTION_BUSY));

          // Fetches the management URL, then on the handler thread sets the alert to IDLE and
          // dismisses it before showing either the error or the URL as an external link.
          TAO.getInstance().getReservationManager().fetchReservationManagementUrl(reservation.get(), new Result.Observer<String>() {
            public void onComplete(Result<String> result) {
              getHandler().post(new Runnable() {
                @Override
                public void run() {
                  // signal the alert activity that there's no processing of the action taking place
                  TAO.getInstance().post(new AlertActivity.AlertModeRequestEvent(AlertActivity.Mode.IDLE));
                  // dismiss the alert activity
                  TAO.getInstance().post(new AlertActivity.AlertDismissalRequestEvent());
                  // show the error if the request was unsuccessful
                  if (!result.isSuccess()) {
                    ErrorHandler.showError(getContext(), result);
                    return;
                  }
                  new DeepLinkHandler((BaseActivity) getActivity()).handle(result.getPayload(), true);
                }
              });
            }
          });

          break;
        case DESTRUCTIVE:
          // The positive button carries the "no" label and only closes the alert, while the
          // negative button carries "yes" and performs the cancellation.
          new AlertDialog.Builder(context)
              .setMessage(R.string.reservations_cancellation_confirmation_message)
              .setPositiveButton(R.string.reservations_cancellation_confirmation_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  // signal the alert activity that no more action will be taken
                  TAO.getInstance().post(new AlertActivity.AlertDismissalRequestEvent());
                }
              }).setNegativeButton(R.string.reservations_cancellation_confirmation_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              // signal the alert activity that an action is taking place
              TAO.getInstance().post(new AlertActivity.AlertModeRequestEvent(AlertActivity.Mode.SECOND_ACTION_BUSY));

              // While the request runs, the alert stays in SECOND_ACTION_BUSY mode until the
              // callback posts IDLE.
              TAO.getInstance().getReservationManager().cancelReservation(reservation.get(), new Result.Observer<Void>() {
                public void onComplete(Result<Void> result) {
                  getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                      // signal the alert activity that there's no processing of the action taking place
                      TAO.getInstance().post(new AlertActivity.AlertModeRequestEvent(AlertActivity.Mode.IDLE));

                      // show the error if the request was unsuccessful
                      if (!result.isSuccess()) {
                        ErrorHandler.showError(getContext(), result);
                        return;
                      }
                      // dismiss the alert activity
                      TAO.getInstance().post(new AlertActivity.AlertDismissalRequestEvent());
                      // now update the local cached reservations list
                      reservations = reservations.stream()
                          .filter(candidate -> !candidate.getUnique().equals(reservation.get().getUnique()))
                          .collect(Collectors.toList());
                      renderReservations();
                    }
                  });
                }
              });
            }
          }).show();
          break;
        default:
          // Styles other than NEUTRAL and DESTRUCTIVE close the alert only when the action sits in
          // the DISMISSAL position.
          if (AlertActivity.Action.Position.DISMISSAL.equals(action.getPosition())) {
            TAO.getInstance().post(new AlertActivity.AlertDismissalRequestEvent());
          }
      }
    }
  }

  /**
   * Unsubscribing here matters because each handleReservation call subscribes again; without it,
   * one alert event would be handled once for each earlier alert.
   */
  private void handleReservationAlertDismissal() {
    TAO.getInstance().unsubscribe(alertDismissalObserver);
    TAO.getInstance().unsubscribe(alertActionObserver);
  }

  /**
   * Fetches the booked reservations; the section visibility changes only once renderReservations
   * runs on the handler thread.
   */
  private void refreshReservations() {
    // fetch the already booked reservations
    TAO.getInstance().getTaoManager().fetchReservations(new Result.Observer<List<Reservation>>() {
      @Override
      public void onComplete(Result<List<Reservation>> result) {
        // On failure nothing is posted, so the cached list and both layouts keep their earlier
        // reservations.
        if (!result.isSuccess()) return;
        getHandler().post(new Runnable() {
          @Override
          public void run() {
            if (result.isSuccess()) {
              // The list is refilled in place, so the instance already given to the single-column
              // container sees the new entries.
              reservations.clear();
              reservations.addAll(result.getPayload());
            }
            // both sub-sections must be provided with the reservations after the request has been resolved
            renderReservations();
          }
        });
      }
    });
  }

  private Object alertActionObserver = new Object() {
    @Subscribe
    public void onEvent(AlertActivity.AlertActionEvent event) {
      handleReservationAlertAction(event.getContext(), event.getAction(), event.getTag());
    }
  };
  private Object alertDismissalObserver = new Object() {
    @Subscribe
    public void onEvent(AlertActivity.AlertDismissalEvent event) {
      handleReservationAlertDismissal();
    }
  };

  /**
   * Gives each layout its own copy of the cache. The section is hidden when the cache is empty,
   * and the single-column list keeps its current items while its reservations are replaced.
   */
  private void renderReservations() {
    upcomingReservationsSection.setData(new ArrayList<>(reservations));
    upcomingReservationsSection.setVisibility(Util.isEmpty(reservations) ? View.GONE : View.VISIBLE);
    singleColumnContainer.setData(getBalances(), getRewardsBanner(), new ArrayList<>(reservations),
        singleColumnContainer.getData());
  }
}
