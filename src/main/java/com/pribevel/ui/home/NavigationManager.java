/*
 * Drives tab navigation among fragments: each tab id owns a stack of fragment tags, whose last
 * entry is visible and whose first is the tab's root. openTab hides the visible fragment, switches
 * openedTab, and either creates the tab's root or re-shows its top. openPromotions, openHappenings
 * and openDeliveries push a screen onto the current tab, and back pops one. Both paths end in a
 * FragmentManager transaction, and the stacks and tab id can be saved to and restored from a
 * Bundle.
 */
package com.pribevel.ui.home;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pribevel.R;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.home.fragments.DeliveriesFragment;
import com.pribevel.ui.home.fragments.EventsFragment;
import com.pribevel.ui.home.fragments.HappeningsFragment;
import com.pribevel.ui.home.fragments.HomeFragment;
import com.pribevel.ui.home.fragments.LoyaltyFragment;
import com.pribevel.ui.home.fragments.NewsFragment;
import com.pribevel.ui.home.fragments.PromotionsFragment;
import com.pribevel.ui.home.fragments.VenuesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationManager implements Navigator {

    private static final String TAG = "NavigationManager";
    /**
     * Each tag names a fragment both in the FragmentManager and in the tab stacks;
     * findFragmentByTag and the same-tag check in open rely on them.
     */
    public static final String FRAGMENT_HOME = "FRAGMENT_HOME";
    public static final String FRAGMENT_VENUES = "FRAGMENT_VENUES";
    public static final String FRAGMENT_LOYALTY = "FRAGMENT_LOYALTY";
    public static final String FRAGMENT_EVENTS = "FRAGMENT_EVENTS";
    public static final String FRAGMENT_NEWS = "FRAGMENT_NEWS";
    public static final String FRAGMENT_PROMOTIONS = "FRAGMENT_PROMOTIONS";
    public static final String FRAGMENT_HAPPENINGS = "FRAGMENT_HAPPENINGS";
    public static final String FRAGMENT_DELIVERIES = "FRAGMENT_DELIVERIES";

    private FragmentManager fragmentManager;
    private Class container;

    /**
     * Starts at 0, which has no stack; open and back expect the stack of openedTab to exist, so an
     * openTab call or a restore must come first.
     */
    private int openedTab = 0;
    /**
     * Maps tab id to tag stack; saveInstanceState stores the whole HashMap as a Serializable.
     */
    private HashMap<Integer, List<String>> tabStacks;

    public NavigationManager(Class container, FragmentManager fragmentManager) {
        Log.d(TAG, "c'tor");
        this.container = container;
        this.fragmentManager = fragmentManager;
        this.tabStacks = new HashMap<>();
    }

    @Override
    public Class getContainingActivityClass() {
        return container;
    }

    @Override
    public int getOpenedTab() {
        return openedTab;
    }

    @Override
    public String getOpenedFragmentTag() {
        // Returns the top of the current stack, or null before anything was opened in it.
        List<String> stack = tabStacks.get(openedTab);
        if (stack != null && !stack.isEmpty()) {
            return stack.get(stack.size() - 1);
        }
        return null;
    }

    @Override
    public String getTabRootFragmentTag() {
        List<String> stack = tabStacks.get(openedTab);
        if (stack != null && !stack.isEmpty()) {
            return stack.get(0);
        }
        return null;
    }

    @Override
    public void openTab(int tabId, Bundle extras) {
        // Re-selecting the open tab does nothing, and its extras are dropped.
        if (tabId == openedTab) {
            return;
        }
        String nextFragmentTag;
        Fragment nextFragment = null;
        Fragment currentFragment = null;
        HomeActivity homeActivity = null;

        // Read while openedTab still names the old tab, since this fragment is hidden later.
        List<String> currentTabStack = tabStacks.get(openedTab);
        if (currentTabStack != null && !currentTabStack.isEmpty()) {
            currentFragment = fragmentManager.findFragmentByTag(currentTabStack.get(currentTabStack.size()-1));
        }

        openedTab = tabId;
        currentTabStack = tabStacks.get(openedTab);
        if (currentTabStack == null) {
            currentTabStack = new ArrayList<>();
            tabStacks.put(openedTab, currentTabStack);
        }

        // The cast happens only when the host's class equals container exactly; otherwise, or when
        // no fragment was visible yet, the tab-selection sync below is skipped.
        if (currentFragment != null && currentFragment.getActivity() != null && currentFragment.getActivity().getClass().equals(container)) {
            homeActivity = (HomeActivity) currentFragment.getActivity();
        }

        // An empty stack means the tab was never shown, so its root fragment is created.
        if (currentTabStack.isEmpty()) {
            switch (openedTab) {
                case R.id.navigation_home:
                    nextFragmentTag = FRAGMENT_HOME;
                    nextFragment = HomeFragment.newInstance();
                    break;
                case R.id.navigation_venues:
                    nextFragmentTag = FRAGMENT_VENUES;
                    nextFragment = VenuesFragment.newInstance();
                    break;
                case R.id.navigation_loyalty:
                    nextFragmentTag = FRAGMENT_LOYALTY;
                    nextFragment = LoyaltyFragment.newInstance();
                    break;
                case R.id.navigation_events:
                    nextFragmentTag = FRAGMENT_EVENTS;
                    nextFragment = EventsFragment.newInstance();
                    break;
                case R.id.navigation_news:
                    nextFragmentTag = FRAGMENT_NEWS;
                    nextFragment = NewsFragment.newInstance();
                    break;
                default:
                    nextFragmentTag = null;
            }
        } else {
            // The top tag is popped because open pushes it back; left in place, open would see it
            // equal the top and return. Example: [FRAGMENT_HOME, FRAGMENT_PROMOTIONS] becomes
            // [FRAGMENT_HOME], then open compares FRAGMENT_HOME with FRAGMENT_PROMOTIONS, pushes
            // it again and shows the existing fragment.
            nextFragmentTag = currentTabStack.remove(currentTabStack.size() - 1);
            nextFragment = fragmentManager.findFragmentByTag(nextFragmentTag);
        }

        // Extras become the arguments when there are none; otherwise putAll merges them,
        // overwriting equal keys, and this applies to a re-shown fragment too.
        if (extras != null && nextFragment != null) {
            if (nextFragment.getArguments() == null) {
                nextFragment.setArguments(extras);
            } else {
                nextFragment.getArguments().putAll(extras);
            }
        }

        if (homeActivity != null) {
            homeActivity.setSelectedTab(tabId);
        }

        open(currentFragment, nextFragment, nextFragmentTag, false);
    }

    @Override
    public void openHome(Bundle extras, boolean goToRootIfActive) {
        openTab(R.id.navigation_home, extras);
        // Runs even when home was already open and openTab returned early, popping with back until
        // only the root remains.
        if (goToRootIfActive) {
            List<String> tabStack = tabStacks.get(openedTab);
            while (tabStack.size() > 1) {
                back();
            }
        }
    }

    @Override
    public void openVenues(Bundle extras) {
        openTab(R.id.navigation_venues, extras);
    }

    @Override
    public void openLoyalty(Bundle extras) {
        openTab(R.id.navigation_loyalty, extras);
    }

    @Override
    public void openEvents(Bundle extras) {
        openTab(R.id.navigation_events, extras);
    }

    @Override
    public void openNews(Bundle extras) {
        openTab(R.id.navigation_news, extras);
    }

    @Override
    public void openPromotions(Bundle extras) {
        // Pushes over whatever tab is open and sets extras as the arguments instead of merging; if
        // this tag is already on top, open ignores the new instance.
        Fragment fragment = PromotionsFragment.newInstance();
        fragment.setArguments(extras);
        open(fragment, FRAGMENT_PROMOTIONS, true);
    }

    @Override
    public void openHappenings(Bundle extras) {
        Fragment fragment = HappeningsFragment.newInstance();
        fragment.setArguments(extras);
        open(fragment, FRAGMENT_HAPPENINGS, true);
    }

    @Override
    public void openDeliveries(Bundle extras) {
        Fragment fragment = DeliveriesFragment.newInstance();
        fragment.setArguments(extras);
        open(fragment, FRAGMENT_DELIVERIES, true);
    }

    @Override
    public boolean back() {
        List<String> currentTabStack = tabStacks.get(openedTab);
        // The root is never popped; false tells the caller nothing was handled.
        if (currentTabStack.size() <= 1) {
            return false;
        }
        String fragmentTagToRemove = currentTabStack.remove(currentTabStack.size()-1);
        Fragment fragmentToRemove = fragmentManager.findFragmentByTag(fragmentTagToRemove);
        Fragment fragmentToShow = fragmentManager.findFragmentByTag(currentTabStack.get(currentTabStack.size() - 1));
        // The popped fragment is removed, whereas open only hides, and the new top slides in with
        // the reverse of the push animation.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .remove(fragmentToRemove)
                .show(fragmentToShow)
                .commit();
        return true;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putSerializable("tabStacks", tabStacks);
        outState.putInt("openTab", openedTab);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreInstanceState(Bundle savedState) {
        Log.v(TAG, "restoreInstanceState: " + savedState);
        // Each value is replaced only when its key is present.
        if (savedState != null && !savedState.isEmpty()) {
            if (savedState.containsKey("openTab")) {
                openedTab = savedState.getInt("openTab");
                Log.v(TAG, "restoreInstanceState -> openedTab: " + openedTab);
            }
            if (savedState.containsKey("tabStacks")) {
                tabStacks = (HashMap<Integer, List<String>>) savedState.getSerializable("tabStacks");
                Log.v(TAG, "restoreInstanceState -> tabStacks: " + tabStacks);
            }
            // Fragments the FragmentManager restored get this navigator attached again.
            for (Fragment fragment : fragmentManager.getFragments()) {
                initFragment(fragment);
            }
        }
    }

    private void open(Fragment nextFragment, String nextFragmentTag, boolean overCurrentTab) {
        open(null, nextFragment, nextFragmentTag, overCurrentTab);
    }

    private void open(Fragment currentfragment, Fragment nextFragment, String nextFragmentTag, boolean overCurrentTab) {
        try {
            Log.v(TAG, String.format("openUrl(%s) tabStacks: %s", nextFragmentTag, tabStacks));
            List<String> currentTabStack = tabStacks.get(openedTab);
            String currentFragmentTag = null;

            // A tag already on top ends the call; otherwise the top fragment is found by tag
            // unless openTab supplied it.
            if (!currentTabStack.isEmpty()) {
                currentFragmentTag = currentTabStack.get(currentTabStack.size() - 1);
                Log.v(TAG, String.format("openUrl(%s) fromType: %s", nextFragmentTag, currentFragmentTag));
                if (currentFragmentTag.equals(nextFragmentTag)) {
                    Log.v(TAG, String.format("openUrl(%s) current is %s, ignoring", nextFragmentTag, currentFragmentTag));
                    return;
                }
                if (currentfragment == null) {
                    currentfragment = fragmentManager.findFragmentByTag(currentFragmentTag);
                }
            }
            Log.v(TAG, String.format("openUrl(%s) added to stack %s", nextFragmentTag, nextFragmentTag));
            currentTabStack.add(nextFragmentTag);

            initFragment(nextFragment);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Only pushes slide; tab switches pass false and get no animation.
            if (overCurrentTab) {
                fragmentTransaction = fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
            // The old top is hidden, not removed, so it can be shown again; the next fragment is
            // shown if it already has a view, otherwise added to tabs_content_container under its
            // tag for later findFragmentByTag calls.
            if (currentfragment != null) {
                fragmentTransaction = fragmentTransaction.hide(currentfragment);
            }
            (nextFragment.getView() != null ? fragmentTransaction.show(nextFragment) : fragmentTransaction.add(R.id.tabs_content_container, nextFragment, nextFragmentTag)).commit();
        } catch (Exception e) {
            // Failures are logged as warnings, not rethrown.
            Log.w(TAG, e.getMessage(), e);
        }
    }

    private void initFragment(Fragment fragment) {
        if (fragment instanceof NavigationFragment) {
            ((NavigationFragment) fragment).setNavigator(this);
        }
    }
}
