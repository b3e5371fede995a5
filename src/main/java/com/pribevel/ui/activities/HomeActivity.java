/*
 * Runs the app's main screen: a bottom navigation bar whose selection drives a Navigator that
 * opens tab content, plus a check-in button, a tickets button and a startup popup. Intents that
 * carry a tab extra are turned, after a short delay, into navigator calls with bundles built from
 * their extras. Other intents only reselect the current tab. Each resume subscribes to the event
 * bus and tries the popup first; the button, ticket-indicator and phone-verification updates run
 * only once the popup is known not to show or has been dismissed. Bus events and sub-activity
 * results then adjust the buttons, toolbar and selected city, with results matched by request
 * code.
 */
package com.pribevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.events.CheckInRequestEvent;
import com.pribevel.sdk.events.CityChangedEvent;
import com.pribevel.sdk.events.FabExtendShrinkEvent;
import com.pribevel.sdk.events.FabShowHideEvent;
import com.pribevel.sdk.events.LocationUpdatedEvent;
import com.pribevel.sdk.events.NotificationReceivedEvent;
import com.pribevel.sdk.events.TicketImportedEvent;
import com.pribevel.sdk.events.TicketTransferredEvent;
import com.pribevel.sdk.events.VenueDetailsRequestEvent;
import com.pribevel.sdk.managers.PhoneVerificationManager;
import com.pribevel.sdk.managers.RatingManager;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.contentful.vault.StartupPopup;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.notifications.profile.model.Notification;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.home.HomeToolbar;
import com.pribevel.ui.home.NavigationManager;
import com.pribevel.ui.home.Navigator;
import com.pribevel.ui.home.fragments.VenuesFragment;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.util.FontFactory;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.StartupPopupWidget;

import java.util.Arrays;
import java.util.List;

/**
 * Extends the location-aware base, whose waitingForLocation flag and permission callbacks this
 * class reads and overrides.
 */
public class HomeActivity extends LocationAwareActivity {
    /**
     * Extra keys read by handleIntent. PARAM_TAB must hold a Tabs value, and every other key is
     * read only when PARAM_TAB is present.
     */
    public static final String PARAM_TAB = "tab";
    public static final String PARAM_CITY = "city";
    public static final String PARAM_VIEW = "view";
    public static final String PARAM_TARGET_DATE = "date";
    public static final String PARAM_VENUE_ID = "venue_id";
    public static final String PARAM_VENUE_CATEGORY = "cat";
    public static final String PARAM_VENUE_NAME = "venue_name";
    public static final String PARAM_SUB_TAB = "sub_tab";
    public static final String PARAM_FILTER = "filter";

    private static final String TAG = "HomeActivity";

    /**
     * Pairs each tab with its bottom-navigation menu item id, so code can compare a tab with the
     * navigator's opened tab and select bar items by id.
     */
    public enum Tabs {
        HOME(R.id.navigation_home),
        VENUES(R.id.navigation_venues),
        LOYALTY(R.id.navigation_loyalty),
        EVENTS(R.id.navigation_events),
        NEWS(R.id.navigation_news);

        private int resource;

        Tabs(int resource) {
            this.resource = resource;
        }

        public int getResource() {
            return resource;
        }
    }

    @BindView(R.id.navigation)
    protected BottomNavigationView navigation;

    @BindView(R.id.check_in_fab)
    protected ExtendedFloatingActionButton checkInFab;

    @BindView(R.id.tickets_fab)
    protected ExtendedFloatingActionButton ticketsFab;

    @BindView(R.id.startup_popup)
    protected StartupPopupWidget startupPopupWidget;

    /**
     * Set only after the popup widget reports it was displayed, so the popup shows at most once
     * per activity instance; later resumes take the "not shown" path at once.
     */
    private boolean displayedPopup = false;

    /**
     * Static, so it is held at class level and replaced each time onCreate gets past isExecutable.
     * It must be assigned before anything calls getOpenedTab, openTab, back or saveInstanceState.
     */
    private static Navigator navigator;
    /**
     * Passed to the next getNotifications call; it starts false and then mirrors whether the last
     * fetch succeeded.
     */
    private boolean refreshedNotifications = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports the activity can't run, nothing below is set up, including
        // the navigator and the view bindings.
        if (!isExecutable()) {
            return;
        }
        navigator = new NavigationManager(getClass(), getSupportFragmentManager());
        // Restored before the layout is inflated, so the navigator's state is in place when the
        // bar listener and intent handling query it.
        navigator.restoreInstanceState(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        ensureTopInset();
        // Both buttons start hidden; onResume and the tab listener decide later whether to show
        // them.
        checkInFab.setVisibility(View.GONE);
        ticketsFab.setVisibility(View.GONE);
        styleNavigationBar();

        // This listener runs for taps and also when code calls setSelectedItemId, so selections
        // made by handleIntent pass through the same checks.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_events:
                        // Returning false rejects the selection. The bar stays on the previous
                        // item and the tab is not opened when the rewards program is unavailable
                        // in the selected city.
                        if (!TAO.getInstance().isRewardsProgramAvailable(TAO.getInstance().getSelectedCity())) {
                            ErrorHandler.show(getContext(), null,
                                    TAO.getInstance().getRewardsProgramUnavailabilityPromptMessage(TAO.getInstance().getSelectedCity()),
                                    null
                            );
                            return false;
                        }

                        checkInFab.setVisibility(View.GONE);
                        ticketsFab.setVisibility(View.GONE);
                        break;
                    case R.id.navigation_home:
                        tryToDisplayCheckInFab();
                        tryToDisplayTicketsFab();
                        // Tapping Home while Home is already open reopens the home view and
                        // returns early, skipping openTab.
                        if (R.id.navigation_home == navigator.getOpenedTab()) {
                            navigator.openHome(null, true);
                            return true;
                        }
                        break;
                    case R.id.navigation_loyalty:
                        tryToDisplayCheckInFab();
                        ticketsFab.setVisibility(View.GONE);
                        break;
                    default:
                        checkInFab.setVisibility(View.GONE);
                        ticketsFab.setVisibility(View.GONE);
                        break;
                }

                // The button checks in the switch above read the opened tab before this call; the
                // Home pass below reads it after openTab. For example, going from Events to Home,
                // the first pass sees Events and hides both buttons, and the second pass can show
                // them for Home.
                navigator.openTab(item.getItemId(), null);
                if (R.id.navigation_home == item.getItemId() && isActive()) {
                    tryToDisplayCheckInFab();
                    tryToDisplayTicketsFab();
                }
                return true;
            }
        });

        // The launching intent is processed only after the navigator, bindings and bar listener
        // are ready.
        handleIntent(getIntent());
    }

    /**
     * Reports through displayObserver whether the popup appeared, and through dismissObserver when
     * the user closes it or taps its action. Signed-out users, an already displayed popup and a
     * failed fetch all report "not shown" straight away, and dismissObserver is not called.
     */
    private void tryToDisplayPopup(Result.Observer<Boolean> displayObserver, Result.Observer<Void> dismissObserver) {
        if (!TAO.getInstance().isSignedIn()) {
            if (null != displayObserver) {
                displayObserver.onComplete(new Result<>(false, false));
            }
            return;
        }

        if (!displayedPopup) {
            // The fetch result may arrive off the main thread, so all widget work is posted with
            // runOnUiThread.
            TAO.getInstance().getStartupPopup(getSelectedCity(), new Result.Observer<StartupPopup>() {
                @Override
                public void onComplete(final Result<StartupPopup> result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isSuccess()) {
                                if (null != displayObserver) {
                                    displayObserver.onComplete(new Result<>(false, false));
                                }
                                return;
                            }

                            Log.d(TAG, String.format("fetched popup: %s", result.getPayload()));

                            // The widget is made visible before it is filled. While it is visible,
                            // both button checks return without changing either button.
                            startupPopupWidget.setVisibility(View.VISIBLE);
                            startupPopupWidget.setPopup(result.getPayload());
                            startupPopupWidget.setObserver(new StartupPopupWidget.StartupPopupActionObserver() {
                                @Override
                                public void onDisplayed(StartupPopup popup) {
                                    // The popup is marked as displayed, and the flag is set, only
                                    // here. A fetched popup that never reaches onDisplayed stays
                                    // eligible on the next resume.
                                    TAO.getInstance().markPopupAsDisplayed(popup);

                                    displayedPopup = true;
                                    if (null != displayObserver) {
                                        displayObserver.onComplete(new Result<>(true, true));
                                    }
                                }

                                @Override
                                public void onActionTap(StartupPopup popup) {
                                    Log.d(TAG, String.format("onPopupActionTap(%s)", popup));
                                    // Dismissing first hides the widget and lets the dismiss
                                    // observer restore the buttons, and only then is the deep link
                                    // followed; an empty link just closes the popup.
                                    dismissPopup();
                                    if (!TextUtils.isEmpty(popup.getLink())) {
                                        new DeepLinkHandler(HomeActivity.this).handle(popup.getLink(), popup.getLinkExternal());
                                    }
                                }

                                @Override
                                public void onCloseTap(StartupPopup popup) {
                                    Log.d(TAG, String.format("onPopupCloseTap(%s)", popup));
                                    dismissPopup();
                                }

                                // Shared by both taps: it hides the widget, then tells the caller
                                // so it can rerun the checks that the visible popup blocked.
                                private void dismissPopup() {
                                    startupPopupWidget.setVisibility(View.GONE);

                                    if (null != dismissObserver) {
                                        dismissObserver.onComplete(new Result<>(true));
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else {
            if (null != displayObserver) {
                displayObserver.onComplete(new Result<>(false, false));
            }
        }
    }

    /**
     * Turns the toolbar's ticket indicator on only when the cached ticket count is above zero,
     * then rechecks the tickets button. A count of 0 turns the indicator off and, on Home with no
     * popup, hides the button.
     */
    private void refreshTicketWallet() {
        ((HomeToolbar) getToolbar()).turnOnTicketsAvailability(TAO.getInstance().getTaoManager().getCachedTicketsCount() > 0);
        tryToDisplayTicketsFab();
    }

    /**
     * Applies the regular font and text size 10 (in scaled pixels, as TextView.setTextSize(float)
     * uses) to each TextView inside the ViewGroup children of each menu item. It relies on the
     * bar's first child and each of that child's children being ViewGroups.
     */
    private void styleNavigationBar() {
        ViewGroup navMenuView = (ViewGroup) navigation.getChildAt(0);

        for (int i = 0; i < navMenuView.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) navMenuView.getChildAt(i);
            // for each item in the menu
            for (int j = 0; j < item.getChildCount(); j++) {
                // if it's an icon container
                if (item.getChildAt(j) instanceof ViewGroup) {
                    // for each thing in the icon container
                    for (int k = 0; k < ((ViewGroup) item.getChildAt(j)).getChildCount(); k++) {
                        // if it's the text
                        if (((ViewGroup) item.getChildAt(j)).getChildAt(k) instanceof TextView) {
                            TextView text = (TextView) ((ViewGroup) item.getChildAt(j)).getChildAt(k);
                            text.setTypeface(FontFactory.getTypeface(getContext(), FontFactory.FontType.REGULAR));
                            text.setTextSize(10);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in this order: a signed-out user, or any tab other than Home or Loyalty, forces
     * the button hidden; a visible startup popup leaves it unchanged; otherwise rewards
     * availability in the selected city decides.
     */
    private void tryToDisplayCheckInFab() {
        if (!TAO.getInstance().isSignedIn()) {
            checkInFab.setVisibility(View.GONE);
            return;
        }

        if (navigator.getOpenedTab() != Tabs.HOME.getResource() && navigator.getOpenedTab() != Tabs.LOYALTY.getResource()) {
            checkInFab.setVisibility(View.GONE);
            return;
        }

        if (startupPopupWidget.getVisibility() == View.VISIBLE) {
            return;
        }

        checkInFab.setVisibility(
                TAO.getInstance().isRewardsProgramAvailable(
                        TAO.getInstance().getSelectedCity()
                ) ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Follows the same order as the check-in button, but only the Home tab qualifies and the
     * cached ticket count decides. For example, 3 cached tickets on Home with no popup shows the
     * button, and 0 hides it.
     */
    private void tryToDisplayTicketsFab() {
        if (!TAO.getInstance().isSignedIn()) {
            ticketsFab.setVisibility(View.GONE);
            return;
        }

        if (navigator.getOpenedTab() != Tabs.HOME.getResource()) {
            ticketsFab.setVisibility(View.GONE);
            return;
        }

        if (startupPopupWidget.getVisibility() == View.VISIBLE) {
            return;
        }

        ticketsFab.setVisibility(
                TAO.getInstance().getTaoManager().getCachedTicketsCount() > 0 ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Captures the account before the asynchronous config request, so the anchor is handled for
     * the account that was signed in when the check began.
     */
    private void tryToVerifyPhoneNumberIfNeeded() {
        if (!TAO.getInstance().isSignedIn()) {
            return;
        }

        final AccountInfo account = TAO.getInstance().getAccount();
        if (null == account) {
            return;
        }

        TAO.getInstance().getConfig(new Result.Observer<Config>() {
            @Override
            public void onComplete(Result<Config> result) {
                // Stops when the config fetch fails or when phone verification is switched off in
                // the config.
                if (!result.isSuccess() || !result.getPayload().isPhoneVerificationEnabled()) {
                    return;
                }

                // Posted to the main thread, since the config callback may arrive on another
                // thread and the manager is given the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PhoneVerificationManager phoneVerificationManager =
                                new PhoneVerificationManager(getActivity(), TAO.getInstance().getSettingsStorage(), null);

                        phoneVerificationManager.handleAnchorDisplay(account);
                    }
                });
            }
        });
    }

    /**
     * Intents with a tab extra are handled in a delayed runnable and return early, without calling
     * the base handler. Other intents, and intents whose tab extra throws while being read,
     * reselect the current tab and then go to the base handler.
     */
    @Override
    protected void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent: intent data: " + intent.getData());

        try {
            if (intent.hasExtra(PARAM_TAB)) {
                final HomeActivity.Tabs tab = (Tabs) intent.getSerializableExtra(PARAM_TAB);

                // The work waits 100 ms on the activity's handler, so it runs after this call
                // returns. The runnable uses the intent captured here, not the activity's current
                // intent.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The city is applied first, which posts CityChangedEvent before any tab
                        // is opened.
                        if (intent.hasExtra(PARAM_CITY)) {
                            setSelectedCity(intent.getStringExtra(PARAM_CITY));
                        }

                        switch (tab) {
                            case VENUES:
                                // Defaults to all venues. A category extra of DAYLIFE, NIGHTLIFE
                                // or RESTAURANTS narrows the list; any other category keeps ALL.
                                Bundle venueBundle = new Bundle();
                                venueBundle.putSerializable("venue_type", VenuesFragment.VenueFilterType.ALL);

                                if (intent.hasExtra(PARAM_VENUE_CATEGORY)) {
                                    Venue.Category category = (Venue.Category) intent.getSerializableExtra(PARAM_VENUE_CATEGORY);
                                    switch (category) {
                                        case DAYLIFE:
                                            venueBundle.putSerializable(
                                                    "venue_type",
                                                    VenuesFragment.VenueFilterType.DAYLIFE
                                            );
                                            break;
                                        case NIGHTLIFE:
                                            venueBundle.putSerializable(
                                                    "venue_type",
                                                    VenuesFragment.VenueFilterType.NIGHTLIFE
                                            );
                                            break;
                                        case RESTAURANTS:
                                            venueBundle.putSerializable(
                                                    "venue_type",
                                                    VenuesFragment.VenueFilterType.RESTAURANTS
                                            );
                                            break;
                                    }
                                }

                                // If Venues is already open, the bar first switches to Home, which
                                // runs the item listener and opens Home; openVenues then opens
                                // from there.
                                if (navigator.getOpenedTab() == Tabs.VENUES.getResource()) {
                                    navigation.setSelectedItemId(Tabs.HOME.getResource());
                                }

                                navigator.openVenues(venueBundle);
                                break;
                            case LOYALTY:
                                Bundle tabBundle = new Bundle();

                                // The same Home-first switch as for Venues applies when Loyalty is
                                // already open.
                                if (navigator.getOpenedTab() == Tabs.LOYALTY.getResource()) {
                                    navigation.setSelectedItemId(Tabs.HOME.getResource());
                                }

                                navigator.openLoyalty(tabBundle);
                                break;
                            case EVENTS:
                                // Copies each extra that is present into the bundle under the keys
                                // date, venue_id, date_filter and search_filter.
                                Bundle bundle = new Bundle();

                                if (intent.hasExtra(PARAM_TARGET_DATE)) {
                                    bundle.putSerializable("date", intent.getSerializableExtra(PARAM_TARGET_DATE));
                                }

                                if (intent.hasExtra(PARAM_VENUE_ID)) {
                                    bundle.putString("venue_id", intent.getStringExtra(PARAM_VENUE_ID));
                                }

                                if (intent.hasExtra(PARAM_SUB_TAB)) {
                                    bundle.putSerializable("date_filter", intent.getSerializableExtra(PARAM_SUB_TAB));
                                }

                                if (intent.hasExtra(PARAM_FILTER)) {
                                    bundle.putSerializable("search_filter", intent.getStringExtra(PARAM_FILTER));
                                }

                                // The same Home-first switch applies when Events is already open.
                                if (navigator.getOpenedTab() == Tabs.EVENTS.getResource()) {
                                    navigation.setSelectedItemId(Tabs.HOME.getResource());
                                }

                                navigator.openEvents(bundle);
                                break;
                            default:
                                // Other tabs, such as Home and News, are selected through the bar,
                                // so the item listener's checks and openTab run before any
                                // sub-view is opened.
                                navigation.setSelectedItemId(tab.getResource());

                                if (intent.hasExtra(PARAM_VIEW)) {
                                    // A view name other than the three cases below opens nothing
                                    // beyond the selected tab.
                                    switch (intent.getStringExtra(PARAM_VIEW)) {
                                        case "FRAGMENT_HAPPENINGS":
                                            Bundle viewBundle = new Bundle();

                                            if (intent.hasExtra(PARAM_TARGET_DATE)) {
                                                viewBundle.putSerializable("date", intent.getSerializableExtra(PARAM_TARGET_DATE));
                                            }

                                            if (intent.hasExtra(PARAM_VENUE_ID)) {
                                                viewBundle.putString("venue_id", intent.getStringExtra(PARAM_VENUE_ID));
                                            }

                                            if (intent.hasExtra(PARAM_SUB_TAB)) {
                                                viewBundle.putSerializable("date_filter", intent.getSerializableExtra(PARAM_SUB_TAB));
                                            }

                                            if (intent.hasExtra(PARAM_FILTER)) {
                                                viewBundle.putSerializable("search_filter", intent.getStringExtra(PARAM_FILTER));
                                            }

                                            navigator.openHappenings(viewBundle);
                                            break;
                                        case "FRAGMENT_DELIVERIES":
                                            viewBundle = new Bundle();

                                            if (intent.hasExtra(PARAM_TARGET_DATE)) {
                                                viewBundle.putSerializable("date", intent.getSerializableExtra(PARAM_TARGET_DATE));
                                            }

                                            if (intent.hasExtra(PARAM_VENUE_ID)) {
                                                viewBundle.putString("venue_id", intent.getStringExtra(PARAM_VENUE_ID));
                                            }

                                            if (intent.hasExtra(PARAM_SUB_TAB)) {
                                                viewBundle.putSerializable("date_filter", intent.getSerializableExtra(PARAM_SUB_TAB));
                                            }

                                            if (intent.hasExtra(PARAM_FILTER)) {
                                                viewBundle.putSerializable("search_filter", intent.getStringExtra(PARAM_FILTER));
                                            }

                                            navigator.openDeliveries(viewBundle);
                                            break;

                                        // Promotions take only a date and a venue name, unlike the
                                        // two views above, which take the venue id and the
                                        // filters.
                                        case "FRAGMENT_PROMOTIONS":
                                            viewBundle = new Bundle();

                                            if (intent.hasExtra(PARAM_TARGET_DATE)) {
                                                viewBundle.putSerializable("date", intent.getSerializableExtra(PARAM_TARGET_DATE));
                                            }

                                            if (intent.hasExtra(PARAM_VENUE_NAME)) {
                                                viewBundle.putString("venue_name", intent.getStringExtra(PARAM_VENUE_NAME));
                                            }

                                            navigator.openPromotions(viewBundle);
                                            break;
                                    }
                                }

                                break;
                        }
                    }
                }, 100);
                // Returning here skips both the current-tab reselect and the base handleIntent for
                // tab intents.
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        Tabs currentTab = Tabs.HOME;

        try {
            // Finds the Tabs entry whose menu id matches the opened tab. When none matches, get()
            // throws and the catch keeps HOME.
            currentTab = Arrays.stream(Tabs.values()).filter((Tabs t) -> t.getResource() == navigator.getOpenedTab()).findFirst().get();
            Log.d(TAG, "handleIntent: current tab: " + currentTab);
        } catch (Exception e) {
            Log.d(TAG, "handleIntent: using default tab: " + currentTab);
        }

        // Selecting the item runs the listener, which reopens that tab through openTab, or through
        // openHome when Home is already open.
        navigation.setSelectedItemId(currentTab.getResource());

        super.handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause means the @Subscribe handlers below
        // receive events only while the activity is resumed.
        TAO.getInstance().getEventManager().subscribe(this);

        // The buttons, ticket indicator and phone check wait for the popup. They run at once when
        // no popup shows, or after dismissal when one does, because the button checks do nothing
        // while the popup is visible.
        tryToDisplayPopup(new Result.Observer<Boolean>() {
            @Override
            public void onComplete(Result<Boolean> result) {
                if (!result.getPayload()) {
                    tryToDisplayCheckInFab();
                    tryToDisplayTicketsFab();
                    refreshTicketWallet();
                    tryToVerifyPhoneNumberIfNeeded();
                }
            }
        }, new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                tryToDisplayCheckInFab();
                tryToDisplayTicketsFab();
                refreshTicketWallet();
                tryToVerifyPhoneNumberIfNeeded();
            }
        });

        // The first call passes false; later calls pass whether the previous fetch succeeded. The
        // unread count is fetched even after a failed refresh, as long as the activity is still
        // active.
        TAO.getInstance().getNotifications(refreshedNotifications, new Result.Observer<List<Notification>>() {
            @Override
            public void onComplete(Result<List<Notification>> notificationsResult) {
                refreshedNotifications = notificationsResult.isSuccess();
                if (!isActive()) {
                    return;
                }

                TAO.getInstance().getUnreadNotificationsCount(new Result.Observer<Integer>() {
                    @Override
                    public void onComplete(final Result<Integer> result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed count clears the badge by setting it to 0.
                                if (result.isSuccess()) {
                                    ((HomeToolbar) getToolbar()).setUnreadNotificationsCount(result.getPayload());
                                } else {
                                    ((HomeToolbar) getToolbar()).setUnreadNotificationsCount(0);
                                }
                            }
                        });
                    }
                });
            }
        });


        // A signed-in user whose account has no interests set is sent to InterestsActivity, and
        // the return skips the notification permission request for this resume.
        if (!TAO.getInstance().isDisplayedInterests()) {
            if (TAO.getInstance().isSignedIn()) {
                AccountInfo account = TAO.getInstance().getAccount();
                if (null != account && !account.getInterests().isSet()) {
                    startActivity(new Intent(getContext(), InterestsActivity.class));
                    return;
                }
            }
        }

        // Notification permission is requested here only once location permissions are handled;
        // otherwise the granted and denied callbacks below request it.
        if (didHandleLocationPermissions()) {
            requestNotificationsPermissionIfNeeded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TAO.getInstance().getEventManager().unsubscribe(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Navigator state goes into the bundle that onCreate later hands back to
        // restoreInstanceState.
        navigator.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The navigator gets the first chance to handle Back, and the activity finishes only when
        // back() returns false.
        if (!navigator.back()) {
            finish();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Either outcome of the location request leads on to the notification permission request.
     */
    @Override
    protected void onLocationPermissionsGranted() {
        super.onLocationPermissionsGranted();

        requestNotificationsPermissionIfNeeded();
    }

    @Override
    protected void onLocationPermissionsDenied() {
        super.onLocationPermissionsDenied();

        requestNotificationsPermissionIfNeeded();
    }

    @Subscribe
    public void onEvent(LocationUpdatedEvent event) {
        // Only the update the base class is waiting for sets the city. The flag is cleared so
        // later location updates don't replace the selected city.
        if (!waitingForLocation) {
            return;
        }

        waitingForLocation = false;
        setSelectedCity(TAO.getInstance().getClosestCity().getName());
    }

    @Subscribe
    public void onEvent(CheckInRequestEvent event) {
        checkIn();
    }

    @Subscribe
    public void onEvent(FabExtendShrinkEvent event) {
        // Extends or shrinks the check-in button only when its state differs from the request; the
        // tickets button is not touched.
        if (event.isExtend() && !checkInFab.isExtended()) {
            checkInFab.extend();
        } else if (!event.isExtend() && checkInFab.isExtended()) {
            checkInFab.shrink();
        }
    }

    @Subscribe
    public void onEvent(FabShowHideEvent event) {
        // Show requests go through the normal checks, and only for hidden buttons; hide requests
        // hide both buttons unconditionally.
        if (event.isShow() && checkInFab.getVisibility() != View.VISIBLE) {
            tryToDisplayCheckInFab();
        } else if (!event.isShow()) {
            checkInFab.setVisibility(View.GONE);
        }

        if (event.isShow() && ticketsFab.getVisibility() != View.VISIBLE) {
            tryToDisplayTicketsFab();
        } else if (!event.isShow()) {
            ticketsFab.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(NotificationReceivedEvent event) {
        // Refreshes the toolbar badge the same way onResume does, falling back to 0 on failure.
        TAO.getInstance().getUnreadNotificationsCount(new Result.Observer<Integer>() {
            @Override
            public void onComplete(final Result<Integer> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            ((HomeToolbar) getToolbar()).setUnreadNotificationsCount(result.getPayload());
                        } else {
                            ((HomeToolbar) getToolbar()).setUnreadNotificationsCount(0);
                        }
                    }
                });
            }
        });
    }

    @Subscribe
    public void onEvent(VenueDetailsRequestEvent event) {
        showVenue(event.getVenue(), event.getReservationDateTime());
    }

    @Subscribe
    public void onEvent(TicketTransferredEvent event) {
        // Marks tickets as available and shows the button directly, without the tab, sign-in or
        // popup checks. runOnUiThread covers events posted from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((HomeToolbar) getToolbar()).turnOnTicketsAvailability(true);
                ticketsFab.setVisibility(View.VISIBLE);
            }
        });
    }

    @Subscribe
    public void onEvent(TicketImportedEvent event) {
        // Handled the same way as a transferred ticket.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((HomeToolbar) getToolbar()).turnOnTicketsAvailability(true);
                ticketsFab.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setSelectedTab(int id) {
        // Simulates a tap on the bar's view with this id; an id that is not found in the bar does
        // nothing.
        View menuItemView = navigation.findViewById(id);
        if (null != menuItemView) {
            menuItemView.performClick();
        }
    }

    public void showNavigation(boolean show) {
        navigation.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected String getSelectedCity() {
        City city = TAO.getInstance().getSelectedCity();
        // Returns null when no city is selected.
        return null != city ? city.getName() : null;
    }

    /**
     * Updates the toolbar and broadcasts the change on the event bus. It is reached from the city
     * picker result, from location updates and from tab intents.
     */
    public void setSelectedCity(String city) {
        ((HomeToolbar) getToolbar()).setSelectedCity(city);
        TAO.getInstance().getEventManager().post(new CityChangedEvent(city));
    }

    public void showCityFilter() {
        // Request code 1002 is matched in onActivityResult, which reads the chosen city from the
        // "city" extra.
        startActivityForResult(new Intent(getContext(), LocationFilterActivity.class), 1002);
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    public void setToolbarMode(HomeToolbar.Mode mode) {
        switch (mode) {
            case NONE:
                getToolbar().setVisibility(View.GONE);
                break;
            default:
                getToolbar().setVisibility(View.VISIBLE);
                ((HomeToolbar) getToolbar()).setMode(mode);
                break;
        }
    }

    public void checkIn() {
        // Uses the same rewards-availability gate as the Events tab. Request code 1005 ties the
        // result to the rating flow in onActivityResult.
        if (!TAO.getInstance().isRewardsProgramAvailable(TAO.getInstance().getSelectedCity())) {
            ErrorHandler.show(getContext(), null,
                    TAO.getInstance().getRewardsProgramUnavailabilityPromptMessage(TAO.getInstance().getSelectedCity()),
                    null
            );
            return;
        }
        Intent intent = new Intent(getContext(), LoyaltyCheckInVenueSearchActivity.class);
        intent.putExtra("mode", VenueSearchBaseActivity.Mode.LIST);
        intent.putExtra("city", getSelectedCity());

        startActivityForResult(intent, 1005);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

        switch (requestCode) {
            // loyalty check-in
            case 1005:
                // Only a successful check-in starts the rating flow, and the manager's observer
                // carries out whatever action the manager decides.
                if (RESULT_OK == resultCode) {
                    RatingManager ratingManager = new RatingManager(getActivity(), TAO.getInstance().getSettingsStorage(), new RatingManager.Observer() {
                        @Override
                        public void onFinished(RatingManager manager, RatingManager.RequiredAction action) {
                            Log.d(TAG, "RatingManager.onFinished: " + action);
                            manager.act(action);
                        }
                    });

                    ratingManager.handleRewardsFlowCompletion();
                }
                break;
            // city picker
            case 1002:
                if (RESULT_OK == resultCode) {
                    // On success the picker is expected to return data carrying a "city" extra.
                    String city = data.getStringExtra("city");
                    setSelectedCity(city);
                }
                break;

            // Other request codes, including 1060 from the tickets button, go to the base class.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.check_in_fab)
    protected void onCheckInFabTap() {
        checkIn();
    }

    @OnClick(R.id.tickets_fab)
    protected void onTicketsFabTap() {
        // Opens the tickets screen with request code 1060, which onActivityResult passes on to the
        // base class.
        UiHelper.startNextActivityForResult(getActivity(),
                TicketsActivity.createIntent(getContext(), BaseActivity.ShowUpButton.BACK, true), 1060);
    }
}
