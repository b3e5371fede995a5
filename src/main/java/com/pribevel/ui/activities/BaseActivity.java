package com.pribevel.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.pribevel.App;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.PermissionsManager;
import com.pribevel.sdk.events.ContactPickedEvent;
import com.pribevel.sdk.managers.RatingManager;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.notifications.profile.NotificationsService;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.home.HomeToolbar;
import com.pribevel.ui.util.DeepLinkHandler;
import com.pribevel.ui.widgets.UserProfileEnabledToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Base of the app's screens.
 *
 * Execution flow: onCreate checks {@link #isExecutable()}. A screen can run only once the SDK has
 * been initialized (the splash does that); when the process was restarted on another screen, the
 * SDK is not initialized, so the screen finishes and the app starts again from the splash, which
 * initializes the SDK and navigates on. Subclasses return from onCreate when isExecutable() is
 * false, before they set their content.
 *
 * Screens that are not full screen get a toolbar above their content when their layout has none,
 * so the content always starts below the bar. Full-screen screens draw behind the status bar and
 * bring their own toolbar; {@link #ensureTopInset()} moves their content below the status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Request code of the check-in screens started by {@link #createCheckInIntent}.
     */
    public static final int REQUEST_CODE_CHECK_IN = 1005;

    public enum ToolbarType {
        TEXT_ONLY
    }

    public enum ShowUpButton {
        BACK,
        CLOSE,
        NONE
    }

    protected Handler handler = new Handler(Looper.getMainLooper());

    private boolean active = false;
    private Toolbar toolbar;

    /**
     * Permission requests handed to this screen and still waiting for their result.
     */
    private final List<PermissionsManager> permissionsRequests = new ArrayList<>();
    private boolean locationPermissionsRequestPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFullScreen()) {
            // The content is laid out behind a transparent status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The splash initializes the SDK, so it is the one screen that runs without it.
        if (!isExecutable() && !(this instanceof SplashActivity)) {
            Log.w(TAG, getClass().getSimpleName() + ": SDK not initialized, restarting from the splash");
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setData(getIntent().getData());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isExecutable()) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        if (isExecutable()) {
            setupUserProfileToolbar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    /**
     * Whether the screen can run: true once the SDK has been initialized.
     */
    protected boolean isExecutable() {
        return TAO.getInstance().isInitialized();
    }

    /**
     * True while the screen is in the foreground (between onResume and onPause). Results arriving
     * later are dropped by the callers.
     */
    public boolean isActive() {
        return active && !isFinishing();
    }

    /**
     * Full-screen screens draw behind the status bar and bring their own toolbar, if any.
     */
    protected boolean isFullScreen() {
        return false;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public Handler getHandler() {
        return handler;
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Starts the SDK. The observer is called on the SDK's thread with the init results.
     */
    protected void initBusinessLogic(Result.Observer<List<Result>> observer) {
        TAO.getInstance().init(getApplicationContext(), App.getInstance().getEnvironment(), observer);
    }

    /**
     * Handles the deep link the intent carries, if any. Subclasses handle their own extras and
     * call this at the end.
     */
    protected void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String link = intent.getData().toString();
        // Cleared so that the link is not handled again on the next call.
        intent.setData(null);
        Log.d(TAG, "handleIntent: " + link);
        new DeepLinkHandler(this).handle(link, false);
    }

    //region Content and toolbar

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        toolbar = null;
        if (isFullScreen() || findToolbar(view) != null) {
            super.setContentView(view);
            return;
        }

        // The screen's layout has no bar: one is put above it, and the content fills the rest.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Toolbar bar = new Toolbar(this);
        bar.setId(R.id.toolbar);
        TypedValue value = new TypedValue();
        int height = getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)
                ? TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics())
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)) {
            bar.setBackgroundColor(value.data);
        }
        bar.setTitleTextColor(Color.WHITE);
        bar.setSubtitleTextColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            contentParams.setMargins(((ViewGroup.MarginLayoutParams) params).leftMargin, ((ViewGroup.MarginLayoutParams) params).topMargin,
                    ((ViewGroup.MarginLayoutParams) params).rightMargin, ((ViewGroup.MarginLayoutParams) params).bottomMargin);
        }
        root.addView(view, contentParams);
        super.setContentView(root);
        toolbar = bar;
    }

    /**
     * The screen's toolbar: the one its layout holds, or the one put above its content.
     */
    public Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = findToolbar(findViewById(android.R.id.content));
        }
        return toolbar;
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setupToolbar(ToolbarType toolbarType, ShowUpButton showUpButton) {
        setupToolbar(toolbarType, null, null, showUpButton);
    }

    public void setupToolbar(ToolbarType toolbarType, int titleId, ShowUpButton showUpButton) {
        setupToolbar(toolbarType, titleId > 0 ? getString(titleId) : null, null, showUpButton);
    }

    /**
     * Shows the title and subtitle in the toolbar and the up button as asked. The up button goes
     * to onOptionsItemSelected as the home item, which goes back.
     */
    public void setupToolbar(ToolbarType toolbarType, String title, String subtitle, ShowUpButton showUpButton) {
        Toolbar bar = getToolbar();
        if (bar == null) {
            Log.w(TAG, "setupToolbar: no toolbar in " + getClass().getSimpleName());
            return;
        }

        if (bar instanceof HomeToolbar) {
            // The home toolbar shows the city instead of a title.
            ((HomeToolbar) bar).setShowUpButton(showUpButton != null ? showUpButton : ShowUpButton.NONE);
            setupUserProfileToolbar();
            return;
        }

        setSupportActionBar(bar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
        actionBar.setSubtitle(subtitle);
        boolean showUp = showUpButton != null && !ShowUpButton.NONE.equals(showUpButton);
        actionBar.setDisplayHomeAsUpEnabled(showUp);
        if (showUp) {
            actionBar.setHomeAsUpIndicator(ShowUpButton.CLOSE.equals(showUpButton)
                    ? android.R.drawable.ic_menu_close_clear_cancel : R.drawable.arrow_up);
        }
    }

    /**
     * For toolbars that lay out their own content: the toolbar becomes the action bar with no
     * title of its own.
     */
    protected void setupCustomToolbar() {
        Toolbar bar = getToolbar();
        if (bar == null) {
            return;
        }
        setSupportActionBar(bar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Toolbars with the user's avatar show the signed-in user's picture and open the account; the
     * home toolbar's badges open the inbox and the ticket wallet.
     */
    private void setupUserProfileToolbar() {
        Toolbar bar = getToolbar();
        if (!(bar instanceof UserProfileEnabledToolbar)) {
            return;
        }
        UserProfileEnabledToolbar profileToolbar = (UserProfileEnabledToolbar) bar;
        AccountInfo account = TAO.getInstance().isSignedIn() ? TAO.getInstance().getAccount() : null;
        String avatar = null;
        if (account != null && account.getUserInfo() != null && account.getUserInfo().getContactInfo() != null) {
            avatar = account.getUserInfo().getContactInfo().getImageUrl();
        }
        profileToolbar.setAvatar(avatar);
        // As on the account screen, unset interests mark the account as needing attention.
        profileToolbar.showIndicator(account != null && account.getInterests() != null && !account.getInterests().isSet());
        profileToolbar.setAvatarOnClickListener(v -> {
            if (TAO.getInstance().isSignedIn()) {
                startActivity(new Intent(getContext(), AccountActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        if (bar instanceof HomeToolbar) {
            ((HomeToolbar) bar).setNotificationsOnClickListener(v -> {
                if (TAO.getInstance().isSignedIn()) {
                    startActivity(new Intent(getContext(), NotificationsActivity.class));
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            });
            ((HomeToolbar) bar).setTicketsOnClickListener(v -> {
                if (TAO.getInstance().isSignedIn()) {
                    startActivity(TicketsActivity.createIntent(getContext(), ShowUpButton.BACK, true));
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the content below the status bar on full-screen screens.
     */
    protected void ensureTopInset() {
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (content == null) {
            return;
        }
        final int top = content.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            v.setPadding(v.getPaddingLeft(), top + insets.getSystemWindowInsetTop(), v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(content);
    }

    public void setSystemStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    protected void setActionBarColor(int color) {
        Toolbar bar = getToolbar();
        if (bar != null) {
            bar.setBackgroundColor(color);
            // The title stays readable on light and dark bars.
            int textColor = ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
            bar.setTitleTextColor(textColor);
            bar.setSubtitleTextColor(textColor);
        }
    }

    //endregion

    //region Controls and screen

    protected void enableControls(View[] views, boolean enabled) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * Full brightness, e.g. while a code is shown for scanning.
     */
    protected void setMaxBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
    }

    protected void restoreDefaultBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
    }

    //endregion

    //region Permissions

    /**
     * Asks the user for the permissions of the given request. Its result goes back to the request,
     * which tells its service.
     */
    protected void handlePermissionsRequest(final PermissionsManager permissionsManager) {
        if (permissionsManager == null) {
            return;
        }
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            boolean location = isLocationRequest(permissionsManager);
            int requestCode = permissionsManager.requestPermissions(this);
            Log.d(TAG, String.format("handlePermissionsRequest: %s, request: %d",
                    Arrays.toString(permissionsManager.getPermissions()), requestCode));
            if (requestCode == 0) {
                // All granted already: no dialog and no result.
                if (location) {
                    onLocationPermissionsGranted();
                }
                return;
            }
            synchronized (permissionsRequests) {
                permissionsRequests.add(permissionsManager);
            }
            if (location) {
                locationPermissionsRequestPending = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1090: the contact picker that TicketTransferManager starts; its observer takes the contact.
        if (requestCode == 1090 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            TAO.getInstance().post(new ContactPickedEvent(data.getData()));
        }
        // 1060: the ticket wallet that HomeActivity's tickets FAB opens; its count goes to the rating flow.
        if (requestCode == 1060 && resultCode == RESULT_OK) {
            new RatingManager(this, TAO.getInstance().getSettingsStorage(), new RatingManager.Observer() {
                @Override
                public void onFinished(RatingManager manager, RatingManager.RequiredAction action) {
                    Log.d(TAG, "RatingManager.onFinished: " + action);
                    manager.act(action);
                }
            }).handleTicketWalletDisplay(data.getIntExtra(TicketsActivity.PARAM_TICKETS_COUNT, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<PermissionsManager> requests;
        synchronized (permissionsRequests) {
            requests = new ArrayList<>(permissionsRequests);
        }
        for (PermissionsManager request : requests) {
            if (request.getPermissionsRequest() != requestCode) {
                continue;
            }
            synchronized (permissionsRequests) {
                permissionsRequests.remove(request);
            }
            request.handlePermissionsRequestResult(requestCode, permissions, grantResults);
            if (isLocationRequest(request)) {
                locationPermissionsRequestPending = false;
                if (request.arePermissionsGranted()) {
                    onLocationPermissionsGranted();
                } else {
                    onLocationPermissionsDenied();
                }
            }
        }
    }

    private static boolean isLocationRequest(PermissionsManager permissionsManager) {
        List<String> permissions = Arrays.asList(permissionsManager.getPermissions());
        return permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                || permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Starts the location service, which asks for the location permissions when they are missing.
     */
    protected void ensureLocationPermissionsGrant(Result.Observer<Void> observer) {
        TAO.getInstance().startLocationService(observer);
    }

    /**
     * True when no location permission request of this screen waits for the user's answer.
     */
    protected boolean didHandleLocationPermissions() {
        return !locationPermissionsRequestPending;
    }

    protected void onLocationPermissionsGranted() {
        Log.d(TAG, "onLocationPermissionsGranted");
    }

    protected void onLocationPermissionsDenied() {
        Log.d(TAG, "onLocationPermissionsDenied");
    }

    /**
     * Asks once for the notification permission when the signed-in user allows push messages.
     */
    protected void requestNotificationsPermissionIfNeeded() {
        if (!isExecutable()) {
            return;
        }
        TAO.getInstance().register(new NotificationsService.PermissionsRequestObserver() {
            @Override
            public void onPermissionsRequired(PermissionsManager permissionsManager) {
                handlePermissionsRequest(permissionsManager);
            }
        });
        if (TAO.getInstance().requestNotificationPermissionIfNeeded(this)) {
            TAO.getInstance().setDisplayedNotificationsPermissionRequest(true);
        }
    }

    //endregion

    //region Navigation

    public void showVenue(Venue venue) {
        showVenue(venue, null);
    }

    public void showVenue(Venue venue, Date reservationDateTime) {
        Intent intent = new Intent(getContext(), VenueActivity.class);
        intent.putExtra(VenueActivity.PARAM_ID, venue.getId());
        if (reservationDateTime != null) {
            intent.putExtra(VenueActivity.PARAM_RESERVATION_DATETIME, reservationDateTime);
        }
        startNext(intent);
    }

    public void showEvent(Event event) {
        Intent intent = new Intent(getContext(), EventActivity.class);
        intent.putExtra(EventBaseActivity.PARAM_ID, event.getId());
        intent.putExtra(EventBaseActivity.PARAM_VENUE_ID, event.getVenueId());
        startNext(intent);
    }

    public void showHappening(Event event) {
        Intent intent = new Intent(getContext(), HappeningActivity.class);
        intent.putExtra(EventBaseActivity.PARAM_ID, event.getId());
        intent.putExtra(EventBaseActivity.PARAM_VENUE_ID, event.getVenueId());
        startNext(intent);
    }

    public void showDelivery(Event event) {
        Intent intent = new Intent(getContext(), DeliveryActivity.class);
        intent.putExtra(EventBaseActivity.PARAM_ID, event.getId());
        intent.putExtra(EventBaseActivity.PARAM_VENUE_ID, event.getVenueId());
        startNext(intent);
    }

    public void showLanding(String pageId) {
        Intent intent = new Intent(getContext(), LandingPageActivity.class);
        intent.putExtra(LandingPageActivity.PARAM_PAGE_ID, pageId);
        startNext(intent);
    }

    public void showHtmlLanding(String pageId) {
        Intent intent = new Intent(getContext(), HtmlLandingPageActivity.class);
        intent.putExtra(HtmlLandingPageActivity.PARAM_PAGE_ID, pageId);
        startNext(intent);
    }

    private void startNext(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * The screen of the venue's rewards flow, with the request code its result comes back under;
     * null when the venue has no check-in.
     */
    public static KeyValue<Intent, Integer> createCheckInIntent(Context context, Venue venue) {
        if (venue == null || venue.getRewardsFlow() == null) {
            return null;
        }
        Class<? extends Activity> screen;
        switch (venue.getRewardsFlow()) {
            case MOBILE_PAY_RESTAURANT:
                screen = RestaurantPayActivity.class;
                break;
            case MOBILE_PAY_NIGHTCLUB:
                screen = NightclubPayActivity.class;
                break;
            case CHECK_IN:
            case CHECK_IN_RESTAURANT:
            case UK_TEMPORARY:
                screen = CheckInActivity.class;
                break;
            case MANUAL_EARN_ONLY:
                screen = ManualCheckInActivity.class;
                break;
            case EARN_ONLY:
                screen = EarnOnlyActivity.class;
                break;
            default:
                return null;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra(BaseCheckInActivity.PARAM_VENUE_ID, venue.getId());
        return new KeyValue<>(intent, REQUEST_CODE_CHECK_IN);
    }

    /**
     * Opens the check-in of the venue's rewards flow. The observer learns whether it was opened;
     * its outcome comes back to onActivityResult.
     */
    protected void checkIn(Venue venue, Result.Observer<Void> observer) {
        KeyValue<Intent, Integer> intent = createCheckInIntent(this, venue);
        if (intent == null) {
            if (observer != null) {
                observer.onComplete(new Result<>("CHECK_IN_UNAVAILABLE", "The venue has no check-in"));
            }
            return;
        }
        startActivityForResult(intent.getKey(), intent.getValue());
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        if (observer != null) {
            observer.onComplete(new Result<>(true));
        }
    }

    //endregion
}
