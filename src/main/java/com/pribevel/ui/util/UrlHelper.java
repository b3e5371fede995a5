/*
 * Opens targets outside the current screen: web links, the dialer, an email chooser and map
 * navigation. openUrl first rewrites booking and ticket links with the signed-in user's referral
 * codes. For http and https links it then binds to a Custom Tabs service and launches the page
 * asynchronously in the first browser package that supports Custom Tabs; otherwise, or on failure,
 * it falls back to a plain ACTION_VIEW intent. The public methods report with a boolean whether
 * something was started and log the exceptions they catch.
 */
package com.pribevel.ui.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Validator;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UrlHelper {

    private static final String TAG = "UrlHelper";

    /**
     * A true result from the Custom Tabs branch only means that binding was requested; the page
     * opens later in onCustomTabsServiceConnected. A URL that fails to parse, or a failure in the
     * referral rewrite, returns false.
     */
    public static boolean openUrl(final Context context, final String url, final boolean allowCustomTab) {
        Log.d(TAG, String.format("openUrl: %s, tab: %s", url, allowCustomTab));
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri uri;
        try {
            uri = addReferralCodeIfNeeded(Uri.parse(url));
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return false;
        }
        try {
            final ArrayList<ResolveInfo> customTabsPackages = getCustomTabsPackages(context, uri);
            // Custom Tabs are used only for web schemes, only when the caller allows them, and
            // only when at least one installed browser exposes a Custom Tabs service; in every
            // other case control falls through to the ACTION_VIEW intent below.
            if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && allowCustomTab && customTabsPackages.size() > 0) {
                CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(final ComponentName componentName, final CustomTabsClient customTabsClient) {
                        Log.d(TAG, String.format("CustomTabsServiceConnected: %s, %s", componentName, customTabsClient));
                        customTabsClient.warmup(0L);
                        final CustomTabsSession customTabsSession = customTabsClient.newSession(new CustomTabsCallback() {
                            @Override
                            public void onNavigationEvent(final int navigationEvent, Bundle extras) {
                                super.onNavigationEvent(navigationEvent, extras);
                                Log.d(TAG, String.format("Navigation event in Chrome Custom Tabs: %d, %s", navigationEvent, extras));
                            }
                        });
                        // Without a session the service is unbound and openUrl recurses with
                        // allowCustomTab false, which goes straight to the ACTION_VIEW path.
                        if (customTabsSession == null) {
                            Log.d(TAG, String.format("CustomTabsServiceConnected: %s, %s - failed to create a sesion, falling back onto external invocation", componentName, customTabsClient));
                            context.unbindService(this);
                            openUrl(context, url, false);
                            return;
                        }
                        customTabsSession.mayLaunchUrl(Uri.parse(url), null, null);
                        final CustomTabsIntent.Builder customTabsIntentBuilder = new CustomTabsIntent.Builder(customTabsSession);
                        customTabsIntentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        customTabsIntentBuilder.setStartAnimations(context, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        customTabsIntentBuilder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();
                        // NEW_TASK lets the launch work from a non-Activity context; setPackage
                        // pins the tab to the first package found by getCustomTabsPackages.
                        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        customTabsIntent.intent.setPackage(customTabsPackages.get(0).activityInfo.packageName);
                        try {
                            customTabsIntent.launchUrl(context, uri);
                        } finally {
                            context.unbindService(this);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(final ComponentName name) {
                        Log.d(TAG, String.format("onServiceDisconnected: %s", name));
                        context.unbindService(this);
                    }
                });
                return true;
            }
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        // This fallback covers non-web schemes, Custom Tabs that are disallowed or unavailable,
        // and errors above; when no app handles the URI, the exception is logged and false is
        // returned.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            UiHelper.startNextActivity(context, intent);
            return true;
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return false;
    }

    public static boolean openUrl(final Context context, final String url) {
        return openUrl(context, url, true);
    }

    /**
     * Applies only to http and https links while a user is signed in. On booketing.com links with
     * a house path segment, the first "house" in the URL text is replaced by the table referral
     * code, so a path /house/x becomes /CODE/x.
     */
    private static Uri addReferralCodeIfNeeded(final Uri sourceUri) {
        if (!("http".equals(sourceUri.getScheme()) || "https".equals(sourceUri.getScheme()))) {
            return sourceUri;
        }
        if (TAO.getInstance().isSignedIn()) {
            AccountInfo accountInfo = TAO.getInstance().getAccount();
            if (sourceUri.getHost().equals("booketing.com") && sourceUri.getPathSegments().contains("house") && !TextUtils.isEmpty(accountInfo.getUserInfo().getTableReferralCode())) {
                // Add table referral code:
                Log.d(TAG, "prior to referral code: " + sourceUri);
                final Uri uri = Uri.parse(sourceUri.toString().replaceFirst("house", accountInfo.getUserInfo().getTableReferralCode()));
                Log.d(TAG, "added referral code: " + uri);
                return uri;
            } else if (sourceUri.getHost().equals("tickets.venue.example") && !TextUtils.isEmpty(accountInfo.getUserInfo().getTicketReferralCode())) {
                // Add referral/ticket discount codes:
                Log.d(TAG, "prior to referral code: " + sourceUri);
                // The query is rebuilt with utm_id and promo first, then every original parameter
                // name except utm_id, compared case-insensitively, is appended again, so the
                // user's code replaces any existing utm_id. getQueryParameter returns only the
                // first value, so a repeated name keeps just that value.
                Uri uri = sourceUri.buildUpon().clearQuery().appendQueryParameter("utm_id", accountInfo.getUserInfo().getTicketReferralCode()).appendQueryParameter("promo", "tghp20").build();
                // Preserve original query parameters:
                for (final String parameterName : sourceUri.getQueryParameterNames()) {
                    if (parameterName.toLowerCase().equals("utm_id")) {
                        // Do not copy one that we just added:
                        continue;
                    }
                    uri = uri.buildUpon().appendQueryParameter(parameterName, sourceUri.getQueryParameter(parameterName)).build();
                }
                Log.d(TAG, "added referral code: " + uri);
                return uri;
            }
        }
        return sourceUri;
    }

    /**
     * Lists every activity that can view the URI, including non-default handlers through
     * MATCH_ALL, and keeps those whose package also resolves a service for the Custom Tabs
     * connection action, in the order the package manager returned them.
     */
    private static ArrayList<ResolveInfo> getCustomTabsPackages(final Context context, final Uri uri) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> infos = packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), PackageManager.MATCH_ALL);
        final ArrayList<ResolveInfo> validInfos = new ArrayList<>();
        for (final ResolveInfo info : infos) {
            final Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                validInfos.add(info);
            }
        }
        return validInfos;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public static boolean dial(final Context context, final String countryCodeAndPhoneNumber) {
        if (TextUtils.isEmpty(countryCodeAndPhoneNumber)) {
            return false;
        }
        try {
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + countryCodeAndPhoneNumber));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * An address rejected by Validator.validateEmail returns false without starting anything;
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that send email, and
     * pickChooserTitle is shown as its heading.
     */
    public static boolean email(final Context context, final String to, final String pickChooserTitle) {
        if (!Validator.validateEmail(to)) {
            return false;
        }
        try {
            context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to)), pickChooserTitle));
            return true;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return false;
        }
    }

    public static boolean navigate(final Context context, final LatLng latLng) {
        if (latLng == null) {
            return false;
        }
        try {
            // Locale.US keeps a decimal point in the %f output; a locale that uses decimal commas
            // would turn 48.1 into 48,1 and break the comma between latitude and longitude. The
            // 0,0 position with a q query asks the map app to search for the coordinates.
            final Uri uri = Uri.parse(String.format(Locale.US, "geo:0,0?q=%f,%f", latLng.latitude, latLng.longitude));
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return false;
    }
}
