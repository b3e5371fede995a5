/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager. It asks subclasses to load more
 * items when the user scrolls near either end, and a loading flag blocks repeat requests until the
 * item count grows past the last recorded total.
 */
package com.pribevel.ui.util;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final String TAG = "OnScrollListener";

    /**
     * Item count recorded when the last load finished; loading clears only once the count exceeds
     * it.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 3;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // With any other layout manager, the casts below throw ClassCastException.
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // A load that adds no items leaves loading set, so nothing triggers again until reset().
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading) {
            // Example: with 20 items and a threshold of 3, a tail load fires once the last visible
            // position reaches 16 while scrolling forward.
            if ((lastVisibleItem >= totalItemCount - visibleThreshold - 1) && (dx > 0 || dy > 0)) {
                Log.d(TAG, String.format("TAIL: visible %d/%d", lastVisibleItem, totalItemCount));
                loading = true;
                onLoadTail();
            } else if ((firstVisibleItem < visibleThreshold) && (dx < 0 || dy < 0)) {
                Log.d(TAG, String.format("HEAD: firstVisibleItem: %d", firstVisibleItem));
                loading = true;
                onLoadHead();
            }
        }
    }

    public abstract void onLoadTail();

    public abstract void onLoadHead();

    public void reset() {
        previousTotal = 0;
        loading = false;
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }
}
