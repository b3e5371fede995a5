/*
 * Shows the user's tickets as a swipeable carousel of ticket and bar-card panels, with an empty
 * panel when there are none. onResume subscribes to the event bus and leaves the screen if nobody
 * is signed in. It then reads the config to decide whether refresh forces a fetch; refresh loads
 * the tickets, setTickets turns them into page entries and render rebuilds the pager. Selecting a
 * page animates it, refreshes a stale bar-card balance, switches the background video and logs a
 * ticket view. While a request runs, enableControls sets the shared busy flag, which hides the
 * content in render and makes panel actions ignore taps; the window is marked secure, and on API
 * 34 and later a screenshot shows a warning.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.AnalyticsLogger;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.events.ReadContactsPermissionRequestEvent;
import com.pribevel.sdk.events.TicketImportedEvent;
import com.pribevel.sdk.events.TicketTransferredEvent;
import com.pribevel.sdk.managers.TicketTransferManager;
import com.pribevel.sdk.model.EmailVerificationSettings;
import com.pribevel.sdk.model.Interests;
import com.pribevel.sdk.model.Ticket;
import com.pribevel.sdk.model.Wallet;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.sdk.services.profile.paytronix.model.AuthGrant;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.intro.VideoPlayerWidget;
import com.pribevel.ui.util.UiHelper;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.TicketWalletToolbar;
import com.pribevel.ui.widgets.TicketWidget;
import com.pribevel.ui.widgets.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class TicketsActivity extends BaseActivity {

    /**
     * Intent extra holding a ShowUpButton; CLOSE puts the screen in cached mode (see isCachedMode)
     * and makes back finish without setting a result.
     */
    public static final String PARAM_SHOW_UP_BUTTON = "show_up_button";
    public static final String PARAM_DIGITAL_TAB_ALLOWED = "digital_tab_allowed";

    /**
     * Result extra set by onBackPressed with the number of carousel pages, so a ticket with a bar
     * card counts twice.
     */
    public static final String PARAM_TICKETS_COUNT = "tickets_count";

    private static final String TAG = "TicketsActivity";

    @BindView(R.id.empty_panel)
    protected TicketWidget emptyPanel;
    @BindView(R.id.carousel)
    protected ViewPager carousel;
    @BindView(R.id.carousel_indicator)
    protected ViewPagerIndicator carouselIndicator;

    @BindView(R.id.spinner)
    protected SpinnerWidget spinner;

    @BindView(R.id.video_player)
    protected VideoPlayerWidget videoPlayer;

    /**
     * One entry per carousel page, built by setTickets: each ticket yields a TICKET entry,
     * followed by a BAR_CARD entry when it has a bar card. Null until the first setTickets call,
     * which always replaces it with a list, possibly empty.
     */
    private List<TicketWidget.Info> ticketWidgetInfos;

    private View[] controls;

    /**
     * True between enableControls(false) and enableControls(true); render and the panel observers
     * check it.
     */
    private boolean busy = false;
    boolean digitalTabAllowed = false;

    /**
     * Set from the config in onResume; when true every resume forces a ticket fetch and the
     * toolbar refresh button stays hidden.
     */
    boolean liveRefreshAllowed = false;

    private TicketTransferManager transferManager;

    /**
     * Panels keyed by adapter position, filled as the pager instantiates them; only panels in this
     * map can be animated or redrawn after a balance fetch.
     */
    private Map<Integer, TicketWidget> pages = new HashMap<>();
    /**
     * Card whose balance fetch is in flight, so selecting its page again does not start a second
     * fetch.
     */
    private GiftCard currentlyUpdatedCard = null;
    /**
     * Kept so render can remove the previous listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private Activity.ScreenCaptureCallback screenCaptureCallback;

    /* Activity */

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isExecutable()) {
            return;
        }
        if (getIntent().hasExtra(PARAM_DIGITAL_TAB_ALLOWED)) {
            digitalTabAllowed = getIntent().getBooleanExtra(PARAM_DIGITAL_TAB_ALLOWED, false);
        }
        setContentView(R.layout.activity_tickets);
        ButterKnife.bind(this);
        ((TicketWalletToolbar)getToolbar()).setShowUpButton(getShowUpButton());
        // These views are disabled and re-enabled together around every fetch and discard.
        controls = new View[] {emptyPanel, carousel};

        spinner.hide();

        carouselIndicator.setVisibility(View.GONE);
        emptyPanel.setVisibility(View.GONE);

        // A refresh requested from the empty panel always forces a fetch.
        emptyPanel.setOnRefreshObserver(new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                refresh(true);
            }
        });

        // When the transfer flow finishes, the list it reports replaces the current pages;
        // setTickets runs on the callback's thread and only render is posted to the UI thread.
        transferManager = new TicketTransferManager(this, new TicketTransferManager.Observer() {
            @Override
            public void onFinished(TicketTransferManager manager, List<Ticket> ticketsToDelete) {

                setTickets(ticketsToDelete);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        render();
                    }
                });
            }
        });

        ((TicketWalletToolbar)getToolbar()).setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });

        ((TicketWalletToolbar)getToolbar()).setCancelTransferOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.startNextActivity(
                        getContext(),
                        new Intent(getContext(), TicketTransferCancellationActivity.class));
            }
        });

        // ScreenCaptureCallback exists from API 34; on older versions the field stays null, and
        // onStart and onStop skip it under the same check.
        if (Build.VERSION.SDK_INT >= 34) {
            screenCaptureCallback = new Activity.ScreenCaptureCallback() {
                public void onScreenCaptured() {
                    ErrorHandler.show(
                            getContext(),
                            getString(R.string.tickets_screenshot_warning_title),
                            getString(R.string.tickets_screenshot_warning_message),
                            null);
                }
            };
        }

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays, on
        // every API level.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= 34) {
            // Registered in onStart and unregistered in onStop with the same instance, so the
            // warning fires only while the screen is visible.
            registerScreenCaptureCallback(getMainExecutor(), screenCaptureCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT >= 34) {
            unregisterScreenCaptureCallback(screenCaptureCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the subscribe call in onResume so no bus event reaches a paused screen.
        TAO.getInstance().unsubscribe(this);

        // onResume restarts the video and brightness only if tickets were already loaded.
        stopVideoPlayer();
        restoreDefaultBrightness();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The @Subscribe handlers below (contacts permission, imported and transferred tickets)
        // receive events between onResume and onPause.
        TAO.getInstance().subscribe(this);

        // The bus subscription above has already been made; onPause removes it when the back
        // navigation leaves the screen.
        if (!TAO.getInstance().isSignedIn() && !TAO.getInstance().isTemporarilySignedIn()) {
            onBackPressed();
            return;
        }
        // On the first resume ticketWidgetInfos is still null, so video and brightness wait for
        // the fetch; on later resumes they restart at once.
        if (!Util.isEmpty(ticketWidgetInfos)) {
            startVideoPlayer();
            setMaxBrightness();
        }

        AnalyticsLogger.logWalletView(getContext(), getClass(), Wallet.TICKET);
        // With live refresh off or a failed config read, refresh(false) fetches only when the
        // manager reports tickets not yet refreshed; otherwise the manager's current tickets are
        // used.
        TAO.getInstance().getConfig(new Result.Observer<Config>() {
            @Override
            public void onComplete(Result<Config> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        liveRefreshAllowed = result.isSuccess() ? result.getPayload().isTicketWalletLiveRefreshAllowed() : false;
                        Log.d(TAG, String.format("liveRefreshAllowed: %s", liveRefreshAllowed));
                        refresh(liveRefreshAllowed);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clearPages turns off panel animations before the views are released.
        clearPages();
        releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {

        // Cached mode finishes without a result.
        if (ShowUpButton.CLOSE.equals(getShowUpButton())) {
            finish();
            return;
        }

        Intent result = new Intent();
        // Example: two tickets, one with a bar card, give three entries, so the count is 3; before
        // the first load the list is null and the count is 0.
        result.putExtra(PARAM_TICKETS_COUNT, Util.isEmpty(ticketWidgetInfos) ? 0 : ticketWidgetInfos.size());
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    /* EventBus */

    @Subscribe
    public void onEvent(ReadContactsPermissionRequestEvent event) {
        handlePermissionsRequest(event.getPermissionsManager());
    }

    @Subscribe
    public void onEvent(TicketTransferredEvent event) {
        // Posted to the UI thread because refresh changes views through enableControls and render.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        });
    }

    @Subscribe
    public void onEvent(TicketImportedEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        });
    }

    /* Functions */

    private void refresh(boolean force) {

        // For a temporarily signed-in user the fetch carries a grant built from the stored email
        // verification settings; a fully signed-in user passes null.
        AuthGrant authGrant = null;
        if (TAO.getInstance().isTemporarilySignedIn()) {
            EmailVerificationSettings emailVerificationSettings = TAO.getInstance().getSettingsStorage().getEmailVerificationSettings();
            authGrant = new AuthGrant(
                    emailVerificationSettings.getEmail(),
                    emailVerificationSettings.getToken(),
                    1000);
        }

        // Disabling sets busy, so render hides the content and the spinner stands in until the
        // result arrives.
        enableControls(controls, false);
        TAO.getInstance().getTaoManager().fetchTickets(
                (force || !TAO.getInstance().getTaoManager().isTicketsRefreshed()),
                authGrant,
                new Result.Observer<List<Ticket>>() {
                    @Override
                    public void onComplete(Result<List<Ticket>> result) {
                        // A result arriving after the activity is no longer active is dropped
                        // without touching any view.
                        if (!isActive()) {
                            return;
                        }

                        runOnUiThread(() -> {
                            // enableControls(true) first renders the old list; setTickets and the
                            // second render then show the new one. On failure the payload still
                            // goes to setTickets, so an empty payload shows the empty panel behind
                            // the error.
                            enableControls(controls, true);
                            setTickets(result.getPayload());
                            render();
                            if (!result.isSuccess()) {
                                ErrorHandler.showError(getContext(), result);
                            }

                        });
                    }
                });
    }

    private void setTickets(List<Ticket> tickets) {
        // Old panels stop animating here because render's new adapter will create fresh ones.
        clearPages();

        ticketWidgetInfos = new ArrayList<>();
        // Empty input leaves an empty list, which render shows as the empty panel.
        if (Util.isEmpty(tickets)) {
            return;
        }

        tickets.forEach((ticket -> {
            ticketWidgetInfos.add(new TicketWidget.Info(TicketWidget.Info.Mode.TICKET, ticket));
            if (ticket.getBarCard() != null) {
                ticketWidgetInfos.add(new TicketWidget.Info(TicketWidget.Info.Mode.BAR_CARD, ticket));
            }
        }));

        // Cached mode skips the account interest updates and the brightness change below.
        if (isCachedMode()) {
            return;
        }

        // The ticket holder perk is set whenever the list is non-empty; the guest list perk needs
        // at least one guest-list ticket owned by the account's contact email.
        AccountInfo account = TAO.getInstance().getAccount();
        Interests interests = account.getInterests();

        // todo: consider reading the interests from the server anyway?
        boolean interestsUpdateNeeded = false;
        if (!interests.isTicketHolder()) {
            interests.setTicketHolder(true);
            interestsUpdateNeeded = true;
            Log.d(TAG, "setting ticket holder perk");
        }
        if (!interests.isGuestListTicket() && account.getUserInfo() != null && account.getUserInfo().getContactInfo() != null) {
            // BAR_CARD entries share their ticket, so a guest-list ticket with a bar card is
            // counted twice; only count > 0 matters.
            long count = ticketWidgetInfos.stream()
                    .filter(ticketInfo -> ticketInfo.getTicket().getTicketCategory().isGuestList())
                    .filter(ticketInfo -> ticketInfo.getTicket().isOwner(account.getUserInfo().getContactInfo().getEmail()))
                    .count();
            if (count > 0) {
                interests.setGuestListTicket(true);
                interestsUpdateNeeded = true;
                Log.d(TAG, "setting guest list ticket perk");
            }
        }

        // A single update call carries both flags; the null observer means the result is not
        // handled here.
        if (interestsUpdateNeeded) {
            TAO.getInstance().updateInterests(interests, null);
        }
        // Reached only with at least one ticket outside cached mode.
        setMaxBrightness();
    }

    private void clearPages() {
        for (TicketWidget page : pages.values()) {
            page.setAnimated(false);
        }
        pages.clear();
    }

    private void discardTicket(Ticket ticket) {
        // Called after the user confirms deletion in the panel's dialog; busy stays set until the
        // server answers.
        enableControls(controls, false);
        TAO.getInstance().getTaoManager().discardTicket(ticket, new Result.Observer<Void>() {
            @Override
            public void onComplete(Result<Void> result) {
                runOnUiThread(() -> {
                    enableControls(controls, true);
                    // On failure the error is shown and render runs after it is dismissed,
                    // restoring the current pages; on success a forced refresh reloads the list
                    // from the server.
                    if (!result.isSuccess()) {
                        ErrorHandler.showError(getContext(), result, new Result.Observer<Void>() {
                            @Override
                            public void onComplete(Result<Void> result) {
                                render();
                            }
                        });
                        return;
                    }
                    refresh(true);
                });
            }
        });
    }

    private void transferTicket(Ticket ticket) {
        // Gathers every TICKET entry and skips BAR_CARD entries, so each ticket appears once: [t1
        // ticket, t1 bar card, t2 ticket] gives [t1, t2]. The whole list, not only the tapped
        // ticket, goes to the manager.
        List<Ticket> tickets = ticketWidgetInfos
                .stream()
                .map((ticketWidgetInfo -> {
                    if (TicketWidget.Info.Mode.TICKET.equals(ticketWidgetInfo.getMode())) {
                        return ticketWidgetInfo.getTicket();
                    }
                    return null;
                }))
                .filter(ticketInfo -> Objects.nonNull(ticketInfo))
                .collect(Collectors.toList());
        transferManager.initiateFlow(tickets);
    }

    private boolean isCachedMode() {
        // Cached mode means the screen was opened with a CLOSE button; a BACK or missing value
        // means live mode.
        return ShowUpButton.CLOSE.equals(getShowUpButton());
    }

    private void render() {
        // While busy the toolbar actions and all content are hidden; the spinner is handled by
        // enableControls.
        if (busy) {
            ((TicketWalletToolbar)getToolbar()).showActions(false);
            emptyPanel.setVisibility(View.GONE);
            carouselIndicator.setVisibility(View.GONE);
            carousel.setVisibility(View.GONE);
            return;
        }

        Log.d(TAG, String.format("showRefreshButton: %s (%s:%s)", !liveRefreshAllowed && !isCachedMode(), liveRefreshAllowed, isCachedMode()));
        ((TicketWalletToolbar)getToolbar()).showRefreshButton(!liveRefreshAllowed && !isCachedMode());

        boolean canCancelTransfer = false;
        // Any failure while reading the user leaves the cancel-transfer button hidden.
        try {
            canCancelTransfer = !isCachedMode() && TAO.getInstance().getTaoManager().getUser().isTicketingManager();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        ((TicketWalletToolbar)getToolbar()).showCancelTransferButton(canCancelTransfer);

        ((TicketWalletToolbar)getToolbar()).showActions(true);

        // The old adapter is detached first so its pages go away before the list is checked.
        carousel.setAdapter(null);
        if (Util.isEmpty(ticketWidgetInfos)) {
            carouselIndicator.setVisibility(View.GONE);
            carousel.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
            stopVideoPlayer();
            return;
        }

        emptyPanel.setVisibility(View.GONE);

        // The indicator appears only for two or more pages.
        carouselIndicator.setVisibility(ticketWidgetInfos.size() > 1 ? View.VISIBLE : View.GONE);
        carouselIndicator.setCount(ticketWidgetInfos.size());
        carousel.setVisibility(View.VISIBLE);
        carousel.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                // Each panel is built on demand from its entry; cached mode is passed down to the
                // panel.
                TicketWidget panel = new TicketWidget(getContext());
                panel.setCached(isCachedMode());
                panel.setMode(TicketWidget.Mode.TICKET);
                panel.setInfo(ticketWidgetInfos.get(position));
                panel.setOnManageObserver(new Result.Observer<Ticket>() {
                    @Override
                    public void onComplete(Result<Ticket> r) {
                        // Long presses during a request are ignored; otherwise a short vibration
                        // precedes the deletion dialog.
                        if (busy) {
                            return;
                        }

                        vibrate();

                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.tickets_deletion_confirmation_message)
                                .setPositiveButton(R.string.tickets_deletion_confirmation_yes, (dialog, which) -> {
                                    dialog.dismiss();
                                    discardTicket(r.getPayload());
                                })
                                .setNegativeButton(R.string.tickets_deletion_confirmation_no, (dialog, which) -> {
                                    dialog.dismiss();
                                }).show();
                    }
                });
                panel.setOnTransferObserver(new Result.Observer<Ticket>() {
                    @Override
                    public void onComplete(Result<Ticket> r) {
                        // Transfer taps during a request are ignored as well.
                        if (busy) {
                            return;
                        }

                        transferTicket(r.getPayload());
                    }
                });

                container.addView(panel);
                // Recorded so animatePageIfNeeded and the balance refresh can reach the panel
                // later.
                pages.put(position, panel);

                return panel;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // Guards against a null list so the adapter reports zero pages rather than
                // failing.
                return ticketWidgetInfos != null ? ticketWidgetInfos.size() : 0;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });

        // Without removing it, each render would add one more listener and a single selection
        // would run didDisplayPage several times.
        if (pageChangeListener != null) {
            carousel.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, String.format("onPageSelected(%d)", position));
                carouselIndicator.setSelected(position);
                didDisplayPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        carousel.addOnPageChangeListener(pageChangeListener);
        // didDisplayPage(0) is called directly so the first page gets the same handling as a page
        // the user swipes to.
        carousel.setCurrentItem(0);
        carouselIndicator.setSelected(0);
        didDisplayPage(0);
    }

    private void updateCardBalanceIfNeeded(int pageIdx) {
        // Out-of-range positions are ignored.
        if (pageIdx < 0 || pageIdx >= ticketWidgetInfos.size()) {
            return;
        }
        TicketWidget.Info info = ticketWidgetInfos.get(pageIdx);
        if (!TicketWidget.Info.Mode.BAR_CARD.equals(info.getMode())) {
            return;
        }
        if (info.getTicket().getBarCard() == null || info.getTicket().getBarCard().getCard() == null) {
            return;
        }

        GiftCard card = info.getTicket().getBarCard().getCard();
        // No fetch when this card's fetch is already running or its balance is not stale.
        if (card.equals(currentlyUpdatedCard) || !card.isBalanceStale()) {
            return;
        }

        Log.d(TAG, String.format("refreshing stale balance for %s", card));
        currentlyUpdatedCard = card;

        // Same grant rule as refresh: only a temporarily signed-in user sends one.
        AuthGrant authGrant = null;
        if (TAO.getInstance().isTemporarilySignedIn()) {
            EmailVerificationSettings emailVerificationSettings = TAO.getInstance().getSettingsStorage().getEmailVerificationSettings();
            authGrant = new AuthGrant(
                    emailVerificationSettings.getEmail(),
                    emailVerificationSettings.getToken(),
                    1000);
        }

        TAO.getInstance().getTaoManager().fetchGiftCardBalance(card, authGrant, new Result.Observer<GiftCard>() {
            @Override
            public void onComplete(Result<GiftCard> result) {

                // Cleared as soon as a result arrives, so a later selection can fetch again.
                currentlyUpdatedCard = null;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccess()) {
                            ErrorHandler.showError(getContext(), result);
                            // A failed fetch clears the balance instead of keeping the stale
                            // value.
                            card.setRawBalance(null, true);
                        } else {
                            card.setRawBalance(result.getPayload().getRawBalance(), true);
                            card.setExpirationDate(result.getPayload().getExpirationDate());
                        }
                        // The panel may be missing, for example after setTickets cleared the map;
                        // then nothing is redrawn. Passing the panel its own info makes it redraw
                        // with the new balance.
                        TicketWidget panel = pages.get(pageIdx);
                        if (panel == null) {
                            return;
                        }
                        panel.setInfo(panel.getInfo()); // force refresh
                    }
                });
            }
        });
    }

    @Override
    protected void enableControls(View[] controls, boolean enabled) {
        super.enableControls(controls, enabled);

        // Disabling shows the spinner after a delay; enabling hides it at once.
        if (!enabled) {
            spinner.displayDelayed();
        } else {
            spinner.hide();
        }
        // busy mirrors the disabled state, and render runs on every toggle.
        busy = !enabled;
        render();
    }

    private void vibrate() {
        try {
            // Vibration uses VibratorManager, so it only happens on API 31 and later; the pulse
            // lasts 5 ms and any failure is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                Vibrator vibrator = vibratorManager.getDefaultVibrator();
                vibrator.vibrate(5);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    private void didDisplayPage(int position) {
        // Animation, balance refresh and video follow the selected page in this order.
        animatePageIfNeeded(position);
        updateCardBalanceIfNeeded(position);
        loadVideoPlayer(position);

        // Only TICKET pages are logged as ticket views; bar-card pages are not.
        if (!Util.isEmpty(ticketWidgetInfos) && position >= 0 && position < ticketWidgetInfos.size()) {
            if (TicketWidget.Info.Mode.TICKET.equals(ticketWidgetInfos.get(position).getMode())) {
                TAO.getInstance().getTaoManager().logTicketView(ticketWidgetInfos.get(position).getTicket(), null);
            }
        }
    }

    private void animatePageIfNeeded(int position) {
        Log.d(TAG, String.format("animatePageIfNeeded(%d)", position));
        if (Util.isEmpty(ticketWidgetInfos)) {
            Log.d(TAG, String.format("animatePageIfNeeded(%s)", "no panels"));
            return;
        }
        for (int i = 0; i < ticketWidgetInfos.size(); i++) {
            // Only the selected page animates, and only when its category is animatable: selecting
            // page 1 of 3 turns page 0 and page 2 off. Positions the pager has not instantiated
            // have no panel and are skipped.
            boolean animated = i == position && ticketWidgetInfos.get(i).getTicket().getTicketCategory().isAnimatable();
            Log.d(TAG, String.format("animatePageIfNeeded(%d), animating: %s", position, animated));
            TicketWidget page = pages.get(i);
            if (page == null) {
                continue;
            }
            page.setAnimated(animated);
        }
    }

    /**
     * Uses the selected ticket's own video; position must be a valid index into the list.
     */
    private void loadVideoPlayer(int position) {
        if (Util.isEmpty(ticketWidgetInfos)) {
            Log.d(TAG, "loadVideoPlayer: no tickets, stopping");
            stopVideoPlayer();
            return;
        }

        Ticket ticket = ticketWidgetInfos.get(position).getTicket();

        String videoUrl = ticket.getVideoUrl();
        // A ticket without a video stops the player.
        if (TextUtils.isEmpty(videoUrl)) {
            Log.d(TAG, String.format("loadVideoPlayer: no video for %s, stopping", ticket.getVenueName()));
            stopVideoPlayer();
            return;
        }

        Uri videoUri = null;
        try {
            videoUri = Uri.parse(videoUrl);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            stopVideoPlayer();
        }

        // Swiping between pages that share a video keeps it playing instead of restarting it.
        if (videoPlayer.getVideoUri() != null && videoPlayer.getVideoUri().equals(videoUri)) {
            Log.d(TAG, String.format("loadVideoPlayer: video for %s already playing", ticket.getVenueName()));
            return;
        }

        Log.d(TAG, String.format("loadVideoPlayer: starting video for %s", ticket.getVenueName()));
        stopVideoPlayer();
        videoPlayer.configure(Uri.parse(videoUrl), true);
    }

    private void startVideoPlayer() {
        // Unlike loadVideoPlayer, this takes the ticket video URL from the config and posts the
        // work through handler.
        TAO.getInstance().getConfig(new Result.Observer<Config>() {
            @Override
            public void onComplete(Result<Config> result) {
                if (!result.isSuccess()) {
                    return;
                }
                handler.post(() -> {
                    String videoUrl = result.getPayload().getTicketVideoUrl();
                    if (TextUtils.isEmpty(videoUrl)) {
                        Log.d(TAG, "startVideoPlayer: no video");
                        stopVideoPlayer();
                        return;
                    }

                    Uri videoUri = null;
                    try {
                        videoUri = Uri.parse(videoUrl);
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage(), e);
                        stopVideoPlayer();
                    }

                    if (videoPlayer.getVideoUri() != null && videoPlayer.getVideoUri().equals(videoUri)) {
                        Log.d(TAG, String.format("startVideoPlayer: video for %s already playing", videoUri));
                        return;
                    }

                    Log.d(TAG, String.format("startVideoPlayer: starting video for %s", videoUri));
                    stopVideoPlayer();
                    videoPlayer.configure(Uri.parse(videoUrl), true);
                });
            }
        });
    }

    private void stopVideoPlayer() {
        // videoPlayer is bound only after isExecutable passes in onCreate, yet onPause and
        // onDestroy still run when onCreate returned early, so it may be null here.
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.stop();
    }

    private void releaseVideoPlayer() {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.release();
    }

    /* Intent */

    private ShowUpButton getShowUpButton() {
        try {
            // A failed cast falls back to BACK; a missing extra returns null, which callers treat
            // as not CLOSE.
            return (ShowUpButton)getIntent().getSerializableExtra(PARAM_SHOW_UP_BUTTON);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return ShowUpButton.BACK;
        }
    }

    /**
     * A null showUpButton is stored as BACK, so the screen opens in live mode.
     */
    public static Intent createIntent(Context context, ShowUpButton showUpButton, boolean digitalTabAllowed) {
        Intent intent = new Intent(context, TicketsActivity.class);
        intent.putExtra(
                PARAM_SHOW_UP_BUTTON,
                showUpButton != null ? showUpButton : ShowUpButton.BACK);
        intent.putExtra(
                PARAM_DIGITAL_TAB_ALLOWED,
                digitalTabAllowed);
        return intent;
    }
}
