/*
 * Callback-based contract for loading the remote Config and the venues and events that carry
 * partner ids. Each method reports through an optional observer instead of returning a value, so
 * results may arrive later.
 */
package com.pribevel.sdk;

import androidx.annotation.Nullable;

import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.Venue;

import java.util.List;

public interface DataResolver {
    void getRemoteConfig(@Nullable Result.Observer<Config> remoteConfigObserver);
    void getVenuesWithTicketSauceId(@Nullable Result.Observer<List<Venue>> venuesObserver);
    void getVenuesWithOpenTableVenueId(@Nullable Result.Observer<List<Venue>> venuesObserver);
    void getEventsWithTicketSauceId(@Nullable Result.Observer<List<Event>> eventsObserver);
}
