/*
 * Builds Firebase Analytics screen-view events for list screens, single-item screens and generic
 * screens, and sends them through log. Public helpers fix a type string and pass it either to
 * logObjectsView, which derives a roll-style screen name with an optional query, or to a
 * logObjectView overload, which derives a type/id screen name. Every path ends in log. It gets the
 * FirebaseAnalytics instance for the given context, sends the event and catches exceptions, so a
 * failure there is written as a warning instead of thrown.
 */
package com.pribevel.sdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pribevel.sdk.managers.TicketTransferManager;
import com.pribevel.sdk.model.Wallet;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;

public class AnalyticsLogger {

    public enum LandingType {
        IMAGE, HTML
    }

    /**
     * Bundle keys added next to the standard Firebase parameters. getValue returns the lowercase
     * key, so CITY gives city.
     */
    public enum Parameter {

        TYPE("type"),
        ID("id"),
        CITY("city"),
        FILTER("filter");

        private String value;

        Parameter(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    private static final String TAG = "AnalyticsLogger";

    /**
     * The screen name is the lowercased type plus _roll plus a query built only from present
     * values. Type venue, city Miami and filter jazz give venue_roll?city=Miami&filter=jazz; with
     * no city it is venue_roll?filter=jazz, and with neither it is venue_roll. A non-empty city
     * and filter are also put as separate city and filter parameters.
     */
    private static void logObjectsView(Context context, Class view, String type, City city, String filter) {
        StringBuffer query = new StringBuffer();
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            query.append("city=");
            query.append(city.getName());
        }
        if (!TextUtils.isEmpty(filter)) {
            // The ampersand is needed only when a city part was already appended.
            if (query.length() > 0) {
                query.append("&");
            }
            query.append("filter=");
            query.append(filter);
        }
        if (query.length() > 0) {
            // The question mark goes in last, and only when some part exists, so an empty query
            // adds nothing to the screen name.
            query.insert(0, "?");
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, view.getSimpleName());
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, type.toLowerCase() + "_roll" + query.toString());
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            params.putString(Parameter.CITY.getValue(), city.getName());
        }
        if (!TextUtils.isEmpty(filter)) {
            params.putString(Parameter.FILTER.getValue(), filter);
        }
        log(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * The screen name joins the lowercased type and the id with a slash, so wallet and abc give
     * wallet/abc. The type parameter keeps the type's original case.
     */
    private static void logObjectView(Context context, Class view, String type, String id) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, view.getSimpleName());
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, type.toLowerCase() + "/" + id);
        params.putString(Parameter.TYPE.getValue(), type);
        params.putString(Parameter.ID.getValue(), id);
        log(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Same as the Class overload, but takes the screen class as a ready string for callers that
     * have no Class object.
     */
    private static void logObjectView(Context context, String className, String type, String id) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, type.toLowerCase() + "/" + id);
        params.putString(Parameter.TYPE.getValue(), type);
        params.putString(Parameter.ID.getValue(), id);
        log(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Sends only the screen class, with no screen name and no extra parameters.
     */
    public static void logGenericObjectView(Context context, Class view) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, view.getSimpleName());
        log(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logVenuesView(Context context, Class view, City city, String filter) {
        logObjectsView(context, view, "venue", city, filter);
    }

    /**
     * The category value is lowercased here and again inside logObjectsView.
     */
    public static void logEventsView(Context context, Class view, Event.Category type, City city, String filter) {
        logObjectsView(context, view, type.getValue().toLowerCase(), city, filter);
    }

    public static void logRewardsView(Context context, Class view, City city) {
        logObjectsView(context, view, "rewards", city, null);
    }

    public static void logNewsView(Context context, Class view, City city) {
        logObjectsView(context, view, "news", city, null);
    }

    public static void logWalletView(Context context, Class view, Wallet wallet) {
        logObjectView(context, view, "wallet", wallet.getValue());
    }

    public static void logTicketTransferView(Context context, Class view, TicketTransferManager.Mode mode) {
        logObjectView(context, view, "ticket_transfer", mode.getValue());
    }

    /**
     * Image landings use the landings prefix and HTML landings use htmllandings, so the same id
     * gives a different screen name for each type.
     */
    public static void logLandingView(Context context, Class view, LandingType landingType, String landingId) {
        switch (landingType) {
            case IMAGE:
                logObjectView(context, view, "landings", landingId);
                break;
            case HTML:
                logObjectView(context, view, "htmllandings", landingId);
                break;
        }
    }

    public static void logVenueView(Context context, Class view, Venue venue) {
        logObjectView(context, view, "venue", venue.getId());
    }

    /**
     * Always yields the screen name app_rating/android.
     */
    public static void logRatingView(Context context, String className) {
        logObjectView(context, className, "app_rating", "android");
    }

    public static void logEventView(Context context, Class view, Event event) {
        logObjectView(context, view, event.getCategory().getValue().toLowerCase(), event.getId());
    }

    /**
     * Both the Firebase call and the debug log run inside the try, so any exception is logged as a
     * warning and the event is dropped.
     */
    public static void log(Context context, String name, Bundle params) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(name, params);
            Log.d(TAG, String.format("log: %s, %s", name, params));
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }
}
