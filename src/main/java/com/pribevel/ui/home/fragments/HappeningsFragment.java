/*
 * Supplies the happenings variant of the shared events screen by filling in the layout, event
 * category, venue categories and date labels that EventsBaseFragment asks for, and by loading
 * happenings through TAO. Each refresh runs the base refresh, takes a request id, then asks TAO
 * for happenings by city or by venue with at most one date. A result reaches handleEvents only if
 * it succeeded and the fragment is still active, and it goes through the fragment's handler.
 * Opening an event goes to showHappening, and map search opens HappeningSearchActivity with the
 * current city and first target date.
 */
package com.pribevel.ui.home.fragments;

import android.content.Intent;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.HappeningSearchActivity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HappeningsFragment extends EventsBaseFragment {

    private static final String TAG = "HappeningsFragment";

    public static HappeningsFragment newInstance() {
        return new HappeningsFragment();
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with DeliveriesFragment.
        return R.layout.fragment_happenings;
    }

    @Override
    protected Venue.Category[] getSupportedVenueCategories() {
        return new Venue.Category[]{
                Venue.Category.RESTAURANTS,
                Venue.Category.OTHER
        };
    }

    @Override
    protected Event.Category getEventsCategory() {
        return Event.Category.HAPPENING;
    }

    @Override
    protected void refresh(final String cityName, final String searchInput, List<Date> targetDates) {
        super.refresh(cityName, searchInput, targetDates);
        // The id is taken before the TAO call and captured by the callback, so the payload reaches
        // handleEvents paired with the request it answers.
        final long requestId = createAndRegisterRequest();
        // Only the first target date is sent, and an empty date list becomes null; for dates [d1,
        // d2] the query uses d1 alone.
        TAO.getInstance().getHappenings(cityName, Util.isEmpty(targetDates) ? null : targetDates.get(0), searchInput, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> result) {
                if (!result.isSuccess()) {
                    return;
                }
                // A result that arrives after the fragment stops being active is dropped before
                // anything is posted.
                if (!isActive()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvents(requestId, result.getPayload());
                    }
                });
            }
        });
    }

    @Override
    protected void refresh(final Venue venue, String cityName, String searchInput, List<Date> targetDates) {
        super.refresh(venue, cityName, searchInput, targetDates);
        final long requestId = createAndRegisterRequest();
        // Same flow as the city refresh, but the query is scoped to one venue instead of a city
        // name.
        TAO.getInstance().getHappenings(venue, Util.isEmpty(targetDates) ? null : targetDates.get(0), searchInput, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> result) {
                if (!result.isSuccess()) {
                    return;
                }
                if (!isActive()) {
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvents(requestId, result.getPayload());
                    }
                });
            }
        });
    }

    @Override
    protected String[] getDateFilterLabels() {
        // These labels name the tabs of the date filter on this screen.
        return getResources().getStringArray(R.array.happenings_date_filter);
    }

    @Override
    protected void showEvent(Event event, Date targetDate) {
        // The target date is ignored, so a happening is shown the same way whatever day is
        // selected.
        showHappening(event);
    }

    @Override
    protected void showMapSearchActivity() {
        Intent intent = new Intent(getContext(), HappeningSearchActivity.class);
        // target_date is only put when a date is selected; city is always put with whatever
        // getSelectedCityName returns.
        if (!Util.isEmpty(getTargetDates())) {
            intent.putExtra("target_date", (Serializable) getTargetDates().get(0));
        }
        intent.putExtra("city", getSelectedCityName());
        startActivity(intent);
        // Follows startActivity so the slide animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
