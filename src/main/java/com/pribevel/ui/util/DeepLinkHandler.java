/*
 * Routes incoming links to app screens. Links on either configured deep-link host whose path
 * starts with the configured prefix are dispatched on their second path segment to a per-route
 * handler; links on other hosts can instead be opened through UrlHelper as a web page. A route
 * handler either starts HomeActivity with tab and filter extras built from query parameters, or,
 * when the path carries an id as a third segment, fetches that content asynchronously through TAO
 * and shows it on the UI thread. Several routes act only for a signed-in user. isAuthRequest
 * repeats the host and prefix checks to recognise auth links without acting on them.
 */
package com.pribevel.ui.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.managers.EmailVerificationManager;
import com.pribevel.sdk.model.Wallet;
import com.pribevel.sdk.model.WalletAction;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.HappeningDelivery;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.ui.activities.BaseActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.ReferralCodeActivity;
import com.pribevel.ui.activities.SevenRoomsActivity;
import com.pribevel.ui.activities.TicketsActivity;
import com.pribevel.ui.home.fragments.EventsBaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeepLinkHandler {

    private static final String TAG = "DeepLinkHandler";
    /**
     * Activity used for string resources, starting screens, transitions and the show* calls; every
     * handler works through it.
     */
    private BaseActivity activity;

    public DeepLinkHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports whether a link is an auth link without handling it. Host, non-empty path and path
     * prefix are checked the same way as in handle. The route is read from the second path
     * segment, so a link with a single segment throws inside the try and yields false, as does any
     * other exception.
     */
    public boolean isAuthRequest(Uri link) {
        try {
            Log.d(TAG, "uri: " + link);

            // Either of two host strings from resources is accepted; equals is called on the
            // resource string, so a link with a null host never matches.
            if (activity.getString(R.string.deeplink_host).equals(link.getHost()) || activity.getString(R.string.deeplink_host_2).equals(link.getHost())) {
                List<String> path = link.getPathSegments();
                if (Util.isEmpty(path)) {
                    Log.w(TAG, "no path provided");
                    return false;
                }

                Log.d(TAG, "path: " + link.getPath());
                if (!link.getPath().startsWith(activity.getString(R.string.deeplink_path))) {
                    Log.w(TAG, "invalid path provided");
                    return false;
                }

                String route = path.get(1);
                Log.d(TAG, "route: " + route);
                if ("auth".equals(route)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Parses a raw string and delegates with browser fallback always enabled; parse or handling
     * exceptions are logged and reported as false.
     */
    public boolean handle(String link, final boolean inapp) {
        try {
            Uri uri = Uri.parse(link);
            Log.d(TAG, "uri: " + uri);

            return handle(uri, inapp, true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Dispatches a parsed link. The result is true only when a foreign-host link was opened in the
     * browser or a route handler reported true. An empty or unprefixed path returns false even if
     * the browser was opened, and an unknown route or any exception also returns false. inapp is
     * inverted before it is passed to UrlHelper.openUrl.
     */
    public boolean handle(final Uri uri, final boolean inapp, final boolean fallbackToBrowser) {
        if (uri == null) {
            Log.w(TAG, "link is empty, ignoring");
            return false;
        }

        try {
            Log.d(TAG, "uri: " + uri);

            // Foreign host: with fallback disabled nothing is opened and the method falls through
            // to false.
            if (!activity.getString(R.string.deeplink_host).equals(uri.getHost()) && !activity.getString(R.string.deeplink_host_2).equals(uri.getHost())) {
                if (fallbackToBrowser) {
                    String link = uri.toString();
                    if (link.indexOf("://") < 0) {
                        link = "http://" + link;
                    }
                    UrlHelper.openUrl(activity, link, !inapp);
                    return true;
                }
            } else {
                List<String> path = uri.getPathSegments();
                if (Util.isEmpty(path)) {
                    Log.w(TAG, "no path provided, falling back to browser invocation");
                    if (fallbackToBrowser) {
                        UrlHelper.openUrl(activity, uri.toString(), !inapp);
                    }
                    return false;
                }

                Log.d(TAG, "path: " + uri.getPath());
                // The prefix test is on the whole path string, not on a single segment.
                if (!uri.getPath().startsWith(activity.getString(R.string.deeplink_path))) {
                    if (fallbackToBrowser) {
                        UrlHelper.openUrl(activity, uri.toString(), !inapp);
                        return false;
                    }

                    Log.w(TAG, "invalid path provided, ignoring");
                    return false;
                }

                // The route is always read from the second segment, so a path with only one
                // segment throws here and the outer catch returns false.
                String route = path.get(1);
                Log.d(TAG, "route: " + route);
                if ("venues".equals(route)) {
                    return handleVenues(uri);
                }
                if ("promotions".equals(route)) {
                    return handlePromotions(uri);
                }
                if ("happenings".equals(route)) {
                    return handleHappenings(uri);
                }
                if ("deliveries".equals(route)) {
                    return handleDeliveries(uri);
                }
                if ("events".equals(route)) {
                    return handleEvents(uri);
                }
                if ("rewards".equals(route)) {
                    return handleRewards(uri);
                }
                if ("referralcode".equals(route)) {
                    return handleReferralCode(uri);
                }
                if ("wallet".equals(route)) {
                    return handleWallet(uri);
                }
                if ("landings".equals(route)) {
                    return handleLanding(uri);
                }
                if ("htmllandings".equals(route)) {
                    return handleHtmlLanding(uri);
                }
                if ("admin".equals(route)) {
                    return handleAdminRequest(uri);
                }
                if ("auth".equals(route)) {
                    return handleAuthRequest(uri);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Handles venue links. With exactly three segments the third is a venue id: the venue is
     * fetched asynchronously, and once it has loaded, the action query parameter selects
     * SevenRooms, check-in or the plain venue screen. A failed fetch shows nothing. Any other
     * segment count opens HomeActivity on the venues tab, filtered by category and city. Either
     * way true is returned at once, before the fetch completes.
     */
    private boolean handleVenues(final Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            // venues/:id
            final String id = path.get(2);
            Log.d(TAG, "venue id: " + id);

            TAO.getInstance().getContentByUniqueId(Venue.class, id, new Result.Observer<Venue>() {
                @Override
                public void onComplete(final Result<Venue> result) {
                    // Starting activities and showing content are UI work, so the result is
                    // handled inside a Runnable posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isSuccess()) {
                                return;
                            }

                            final String action = uri.getQueryParameter("action");
                            // Matched case-insensitively; SevenRoomsActivity receives only the
                            // venue id, not the loaded venue, and this branch does not check
                            // sign-in.
                            if ("sevenrooms".equalsIgnoreCase(action)) {
                                Intent intent = new Intent(activity, SevenRoomsActivity.class);
                                intent.putExtra("venue_id", id);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                return;
                            } else if ("checkin".equalsIgnoreCase(action) && TAO.getInstance().isSignedIn()) {
                                KeyValue<Intent, Integer> intent = BaseActivity.createCheckInIntent(activity, result.getPayload());
                                if (intent != null) {
                                    activity.startActivity(intent.getKey());
                                    activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                                    return;
                                }
                            }

                            activity.showVenue(result.getPayload());
                        }
                    });
                }
            });
        } else { // or venues?category=:category&city=:city
            // Category and city are optional. Each extra is added only when present, so a null
            // parsed category or an empty city leaves that extra out.
            Venue.Category category = Venue.Category.parse(uri.getQueryParameter("category"));
            String city = uri.getQueryParameter("city");
            Log.d(TAG, String.format("city: %s, category: %s", city, category));

            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("tab", HomeActivity.Tabs.VENUES);
            if (category != null) {
                intent.putExtra("cat", category);
            }
            if (!TextUtils.isEmpty(city)) {
                intent.putExtra("city", city);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

        return true;
    }

    /**
     * Handles promotion links. An id in the third segment fetches the promotion and opens its
     * promotion link through UrlHelper. Otherwise HomeActivity opens on the home tab's promotions
     * view with optional city and date extras. True is returned before any fetch completes.
     */
    private boolean handlePromotions(final Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            // promotions/:uniqueId
            final String id = path.get(2);
            Log.d(TAG, "promo id: " + id);

            TAO.getInstance().getContentByUniqueId(Promotion.class, id, new Result.Observer<Promotion>() {
                @Override
                public void onComplete(final Result<Promotion> result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isSuccess()) {
                                return;
                            }

                            UrlHelper.openUrl(activity, result.getPayload().getPromotionLink());
                        }
                    });
                }
            });
        } else { // or promotions?city=:city&targetDate=:targetDate
            String city = uri.getQueryParameter("city");
            // Null when targetDate is absent or cannot be parsed; in that case no date extra is
            // added.
            Date targetDate = extractTargetDate(uri);
            Log.d(TAG, String.format("city: %s, targetDate: %s", city, targetDate));

            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("tab", HomeActivity.Tabs.HOME);
            intent.putExtra("view", "FRAGMENT_PROMOTIONS");
            if (!TextUtils.isEmpty(city)) {
                intent.putExtra("city", city);
            }
            if (targetDate != null) {
                intent.putExtra("date", targetDate);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

        return true;
    }

    /**
     * Handles happening links the same way as promotions. An id fetches a HappeningDelivery, wraps
     * it in an Event and shows it as a happening. List links open the home tab's happenings view
     * with optional filter, city and date extras.
     */
    private boolean handleHappenings(final Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            // happenings/:happeningId
            final String id = path.get(2);
            Log.d(TAG, "happening id: " + id);

            TAO.getInstance().getContentByUniqueId(HappeningDelivery.class, id, new Result.Observer<HappeningDelivery>() {
                @Override
                public void onComplete(final Result<HappeningDelivery> result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isSuccess()) {
                                return;
                            }

                            activity.showHappening(new Event(result.getPayload()));
                        }
                    });
                }
            });
        } else { // or happenings?targetDate=:targetDate&filter=:filter&city=:city
            String filter = uri.getQueryParameter("filter");
            String city = uri.getQueryParameter("city");
            Date targetDate = extractTargetDate(uri);
            Log.d(TAG, String.format("city: %s, targetDate: %s, filter: %s", city, targetDate, filter));

            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("tab", HomeActivity.Tabs.HOME);
            intent.putExtra("view", "FRAGMENT_HAPPENINGS");
            if (!TextUtils.isEmpty(filter)) {
                intent.putExtra("filter", filter);
            }
            if (!TextUtils.isEmpty(city)) {
                intent.putExtra("city", city);
            }
            if (targetDate != null) {
                intent.putExtra("date", targetDate);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

        return true;
    }

    /**
     * Mirrors handleHappenings. It fetches the same HappeningDelivery type, but shows it through
     * showDelivery and opens the deliveries view for list links.
     */
    private boolean handleDeliveries(final Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            // deliveries/:deliveryId
            final String id = path.get(2);
            Log.d(TAG, "delivery id: " + id);

            TAO.getInstance().getContentByUniqueId(HappeningDelivery.class, id, new Result.Observer<HappeningDelivery>() {
                @Override
                public void onComplete(final Result<HappeningDelivery> result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isSuccess()) {
                                return;
                            }

                            activity.showDelivery(new Event(result.getPayload()));
                        }
                    });
                }
            });
        } else { // or deliveries?targetDate=:targetDate&filter=:filter&city=:city
            String filter = uri.getQueryParameter("filter");
            String city = uri.getQueryParameter("city");
            Date targetDate = extractTargetDate(uri);
            Log.d(TAG, String.format("city: %s, targetDate: %s, filter: %s", city, targetDate, filter));

            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("tab", HomeActivity.Tabs.HOME);
            intent.putExtra("view", "FRAGMENT_DELIVERIES");
            if (!TextUtils.isEmpty(filter)) {
                intent.putExtra("filter", filter);
            }
            if (!TextUtils.isEmpty(city)) {
                intent.putExtra("city", city);
            }
            if (targetDate != null) {
                intent.putExtra("date", targetDate);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

        return true;
    }

    /**
     * Handles event links. An id fetches an Event and shows it. Otherwise HomeActivity opens on
     * the events tab with the all-dates sub tab and optional filter, city and date extras. Unlike
     * the other list branches, an exception while building or starting this intent is caught here
     * and returns false.
     */
    private boolean handleEvents(final Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            // events/:eventId
            final String id = path.get(2);
            Log.d(TAG, "event id: " + id);
            TAO.getInstance().getContentByUniqueId(Event.class, id, new Result.Observer<Event>() {
                @Override
                public void onComplete(final Result<Event> result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isSuccess()) {
                                return;
                            }

                            activity.showEvent(result.getPayload());
                        }
                    });
                }
            });
        } else { // or events?targetDate=:targetDate&filter=:filter&city=:city
            try {
                String filter = uri.getQueryParameter("filter");
                String city = uri.getQueryParameter("city");
                Date targetDate = extractTargetDate(uri);
                Log.d(TAG, String.format("city: %s, targetDate: %s, filter: %s", city, targetDate, filter));

                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("tab", HomeActivity.Tabs.EVENTS);
                intent.putExtra("sub_tab", EventsBaseFragment.DateFilterType.ALL);
                if (!TextUtils.isEmpty(filter)) {
                    intent.putExtra("filter", filter);
                }
                if (!TextUtils.isEmpty(city)) {
                    intent.putExtra("city", city);
                }
                if (targetDate != null) {
                    intent.putExtra("date", targetDate);
                }
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
                return false;
            }
        }

        return true;
    }

    /**
     * Opens HomeActivity on the loyalty tab for every rewards link; exceptions are logged and
     * return false.
     */
    private boolean handleRewards(final Uri uri) {
        try {
            // rewards?tab=offers
            String tab = uri.getQueryParameter("tab");
            Log.d(TAG, String.format("rewards tab name: %s", tab));

            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("tab", HomeActivity.Tabs.LOYALTY);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

            return true;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Starts ReferralCodeActivity in save mode with the name, table and ticket query values;
     * absent parameters are passed as null.
     */
    private boolean handleReferralCode(Uri uri) {
        try {
            // referralcode?name=:hostName&table=:table&ticket=:ticket
            String hostName = uri.getQueryParameter("name");
            String table = uri.getQueryParameter("table");
            String ticket = uri.getQueryParameter("ticket");
            Log.d(TAG, String.format("referral code: hostName: %s, table: %s, ticket: %s", hostName, table, ticket));

            Intent intent = ReferralCodeActivity.createIntent(activity, ReferralCodeActivity.Action.SAVE, hostName, table, ticket);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

            return true;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Wallet links need a signed-in user; without one, false is returned and nothing opens. Only
     * the gift card and ticket categories lead anywhere; any other or unrecognised category, or an
     * exception, returns false.
     */
    private boolean handleWallet(final Uri uri) {
        if (!TAO.getInstance().isSignedIn()) {
            return false;
        }

        try {
            // wallet?category=:category
            Wallet category = Wallet.fromValue(uri.getQueryParameter("category"));
            Log.d(TAG, String.format("handleWallet: %s -> %s", uri.getQueryParameter("category"), category));

            if (Wallet.GIFT_CARD.equals(category)) {
                // or wallet?category=:category&action=:action&certNumberRaw=:certNumberRaw&accessCode=:accessCode
                WalletAction action = WalletAction.fromValue(uri.getQueryParameter("action"));
                String cardNumber = uri.getQueryParameter("certNumberRaw");
                String cardRegCode = uri.getQueryParameter("accessCode");
                Log.d(TAG, String.format("handleWallet: action: %s, cardNumber present: %s, cardRegCode present: %s", action, !TextUtils.isEmpty(cardNumber), !TextUtils.isEmpty(cardRegCode)));

                // A GiftCard is built only when both certNumberRaw and accessCode are non-empty.
                // If either is missing, the gift card wallet opens with the action and a null
                // card.
                UiHelper.displayGiftCardWallet(activity, action, !TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(cardRegCode) ? new GiftCard(cardNumber, cardRegCode) : null);
                return true;
            } else if (Wallet.TICKET.equals(category)) {
                UiHelper.startNextActivity(activity, TicketsActivity.createIntent(activity, BaseActivity.ShowUpButton.BACK, true));
                return true;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Signed-in users only. The path must have exactly three segments (prefix, route, id), and the
     * id goes straight to showLanding with no fetch here.
     */
    private boolean handleLanding(final Uri uri) {
        if (!TAO.getInstance().isSignedIn()) {
            return false;
        }

        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            // landings/:landingId
            final String id = path.get(2);
            Log.d(TAG, "landing page id: " + id);

            activity.showLanding(id);
            return true;
        }

        return false;
    }

    /**
     * Same rules as handleLanding, passing the id to showHtmlLanding.
     */
    private boolean handleHtmlLanding(final Uri uri) {
        if (!TAO.getInstance().isSignedIn()) {
            return false;
        }

        List<String> path = uri.getPathSegments();
        if (path.size() == 3) {
            // htmllandings/:uniqueId
            final String id = path.get(2);
            Log.d(TAG, "html landing page id: " + id);

            activity.showHtmlLanding(id);
            return true;
        }

        return false;
    }

    /**
     * Signed-in users only. The target query parameter is opened through UrlHelper with false as
     * the third argument, regardless of the inapp flag given to handle.
     */
    private boolean handleAdminRequest(final Uri uri) {
        if (!TAO.getInstance().isSignedIn()) {
            return false;
        }

        try {
            // admin?target=:target
            String target = uri.getQueryParameter("target");
            UrlHelper.openUrl(activity, target, false);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Completes email verification with token t and state s; no sign-in check is made. The outcome
     * arrives in onFinished: success opens TicketsActivity with a close button and failure opens
     * IntroActivity. Since the result is delivered there, this method returns false whether or not
     * the flow starts.
     */
    private boolean handleAuthRequest(final Uri uri) {
        try {
            // auth?t=:token&s=:state
            String token = uri.getQueryParameter("t");
            String state = uri.getQueryParameter("s");
            // Only the presence of the token is logged, never its value.
            Log.d(TAG, "token present: " + !TextUtils.isEmpty(token));
            Log.d(TAG, "state: " + state);

            new EmailVerificationManager(activity, TAO.getInstance().getSettingsStorage(), new EmailVerificationManager.Observer() {
                @Override
                public void onModeChanged(boolean connected) {
                }

                @Override
                public void onFinished(EmailVerificationManager emailVerificationManager, boolean success) {
                    if (success) {
                        Intent intent = TicketsActivity.createIntent(activity, BaseActivity.ShowUpButton.CLOSE, false);
                        UiHelper.startNextActivity(activity, intent);
                    } else {
                        UiHelper.startNextActivity(activity, new Intent(activity, IntroActivity.class));
                    }
                }
            }).completeFlow(token, state);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return false;
    }

    /**
     * Parses targetDate with the pattern yyyy-MM-dd in the default time zone, which yields local
     * midnight. Returns null when the parameter is absent, empty or unparsable. SimpleDateFormat
     * is lenient by default, so out-of-range fields roll over instead of failing, and any text
     * after a valid date is ignored.
     */
    private Date extractTargetDate(Uri uri) {
        Date targetDate = null;
        try {
            String tmp = uri.getQueryParameter("targetDate");
            if (!TextUtils.isEmpty(tmp)) {
                targetDate = new SimpleDateFormat("yyyy-MM-dd").parse(tmp);
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return targetDate;
    }
}
