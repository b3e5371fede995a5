/*
 * Contract for tab-based fragment navigation: callers query the open tab and its top and root
 * fragment tags, open a tab or a screen with an extras Bundle, step back, and save or restore
 * navigation state across recreation.
 */
package com.pribevel.ui.home;

import android.os.Bundle;

public interface Navigator {
    Class getContainingActivityClass();

    int getOpenedTab();

    String getOpenedFragmentTag();

    String getTabRootFragmentTag();

    void openTab(int tabId, Bundle extras);

    void openHome(Bundle extras, boolean goToRootIfActive);

    void openVenues(Bundle extras);

    void openLoyalty(Bundle extras);

    void openEvents(Bundle extras);

    void openNews(Bundle extras);

    void openPromotions(Bundle extras);

    void openHappenings(Bundle extras);

    void openDeliveries(Bundle extras);

    boolean back();

    void saveInstanceState(Bundle outState);

    void restoreInstanceState(Bundle savedState);
}
