/*
 * Supplies the delivery variant of the shared events screen by filling in the layout, event
 * category, venue categories and date labels that EventsBaseFragment asks for, and by loading
 * deliveries through TAO. Each refresh runs the base refresh, takes a request id from
 * createAndRegisterRequest, then asks TAO for deliveries by city or by venue. A successful result
 * is posted to the fragment's handler and passed with that id to handleEvents. Opening an event
 * goes to showDelivery, and map search opens DeliverySearchActivity with the current city and
 * first target date.
 */
package com.pribevel.ui.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.R;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.ui.activities.DeliverySearchActivity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DeliveriesFragment extends EventsBaseFragment {

    private static final String TAG = "DeliveriesFragment";

    public static DeliveriesFragment newInstance() {
        return new DeliveriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Done after the super call, which builds the view this label belongs to, and swaps in the
        // delivery wording for the empty state.
        noResults.setText(R.string.home_no_deliveries_found);
        return view;
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with HappeningsFragment.
        return R.layout.fragment_happenings;
    }

    @Override
    protected Event.Category getEventsCategory() {
        return Event.Category.DELIVERY;
    }

    @Override
    protected Venue.Category[] getSupportedVenueCategories() {
        return new Venue.Category[]{
                Venue.Category.RESTAURANTS,
                Venue.Category.OTHER
        };
    }

    @Override
    protected void refresh(final String cityName, String searchInput, List<Date> targetDates) {
        super.refresh(cityName, searchInput, targetDates);
        // The id is taken before the TAO call and captured by the callback, so the payload reaches
        // handleEvents paired with the request it answers.
        final long requestId = createAndRegisterRequest();
        // Only the first target date is sent, and an empty date list becomes null; for dates [d1,
        // d2] the query uses d1 alone.
        TAO.getInstance().getDeliveries(cityName, Util.isEmpty(targetDates) ? null : targetDates.get(0), searchInput, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> result) {
                // A failed lookup ends here, so handleEvents is never called for this request id.
                if (!result.isSuccess()) {
                    return;
                }
                // handleEvents is posted to the fragment's handler rather than called inside the
                // TAO callback.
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
        TAO.getInstance().getDeliveries(venue, Util.isEmpty(targetDates) ? null : targetDates.get(0), searchInput, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> result) {
                if (!result.isSuccess()) {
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
        return getResources().getStringArray(R.array.deliveries_date_filter);
    }

    @Override
    protected void showEvent(Event event, Date targetDate) {
        // The target date is ignored, so a delivery is shown the same way whatever day is
        // selected.
        showDelivery(event);
    }

    @Override
    protected void showMapSearchActivity() {
        Intent intent = new Intent(getContext(), DeliverySearchActivity.class);
        // target_date is only put when a date is selected, so the search screen may get no date
        // extra; city is always put with whatever getSelectedCityName returns.
        if (!Util.isEmpty(getTargetDates())) {
            intent.putExtra("target_date", (Serializable) getTargetDates().get(0));
        }
        intent.putExtra("city", getSelectedCityName());
        startActivity(intent);
        // Follows startActivity so the slide animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
