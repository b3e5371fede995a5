/*
 * Syncs a local Contentful Vault copy of the configured space, then builds in-memory caches from
 * it and answers content queries for an Android app. `init` runs the sync first, then
 * `buildAvailableCitiesList`, then `buildInMemoryCache`, and only then sets `initialized` and
 * calls back. The caches hold cities, events grouped by category, event IDs per city, venues, and
 * per-venue event counts. Some queries read those caches directly. Others build a where clause
 * from `and` and `andOr` condition lists and run it through `fetchInternal` against Vault. Results
 * reach callers through `Result.Observer` callbacks, either on the shared `worker` pool or inline
 * on the calling thread.
 */
package com.pribevel.sdk.services.contentful;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.contentful.java.cda.CDAClient;
import com.contentful.vault.FetchQuery;
import com.contentful.vault.Resource;
import com.contentful.vault.SyncCallback;
import com.contentful.vault.SyncConfig;
import com.contentful.vault.SyncResult;
import com.contentful.vault.Vault;
import com.google.android.gms.maps.model.LatLng;
import com.pribevel.R;
import com.pribevel.sdk.CityResolver;
import com.pribevel.sdk.common.DateUtils;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.config.ContentfulConfig;
import com.pribevel.sdk.services.contentful.vault.BaseObject;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.Config;
import com.pribevel.sdk.services.contentful.vault.ContactInfo;
import com.pribevel.sdk.services.contentful.vault.ContentfulSpace;
import com.pribevel.sdk.services.contentful.vault.Event;
import com.pribevel.sdk.services.contentful.vault.HappeningDelivery;
import com.pribevel.sdk.services.contentful.vault.HolidayFilter;
import com.pribevel.sdk.services.contentful.vault.HomeCarouselItem;
import com.pribevel.sdk.services.contentful.vault.HomeScreenItem;
import com.pribevel.sdk.services.contentful.vault.HtmlLandingPage;
import com.pribevel.sdk.services.contentful.vault.LandingPage;
import com.pribevel.sdk.services.contentful.vault.MultiCityEnabled;
import com.pribevel.sdk.services.contentful.vault.News;
import com.pribevel.sdk.services.contentful.vault.NowTrending;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.sdk.services.contentful.vault.PromotionBanner;
import com.pribevel.sdk.services.contentful.vault.RewardsBanner;
import com.pribevel.sdk.services.contentful.vault.RewardsBonus;
import com.pribevel.sdk.services.contentful.vault.StartupPopup;
import com.pribevel.sdk.services.contentful.vault.Venue;
import com.pribevel.sdk.services.contentful.vault.WalletModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ContentfulService implements Service, CityResolver {

    private static final String TAG = "ContentfulService";
    /**
     * The pool is created in `init` and shut down and nulled in `cleanUp`. Calls that pass `async`
     * true submit to it, so they rely on `init` having run since the last `cleanUp`.
     */
    private ExecutorService worker;
    private Context context;
    private CDAClient cdaClient;
    /**
     * Becomes true only at the end of the `init` callback chain, after both cache builds have
     * finished. `init` returns at once while it is true, and `cleanUp` resets it to false.
     */
    private boolean initialized = false;
    private ContentfulConfig config;

    // city name is the key
    private List<City> availableCitiesList = new ArrayList<>();
    /**
     * Filled in `buildAvailableCitiesList`, keyed by `City.getName()`. It only holds cities that
     * got a location from the contact info. If that fetch fails it stays empty, even though
     * `availableCitiesList` still holds the sorted cities.
     */
    private Map<String, City> availableCitiesMap = new HashMap<>();

    /**
     * Number of events per venue id and category, filled by `buildInMemoryCache`.
     * `loadVenuesDependencies` reads it to stamp counts onto venues.
     */
    private VenueEventsCount venueEventsCount = new VenueEventsCount();
    /**
     * Per-city sets of event IDs for each category. `fetchEventsInternal(category, city, ...)`
     * uses them to limit a query to one city before any time filtering.
     */
    private CityEventsIDs cityEventsIDs = new CityEventsIDs();
    /**
     * Every valid event, happening and delivery, grouped by category and keyed by id. The private
     * `fetchEvents` reads from it and never from Vault.
     */
    private EventsCache eventsCache = new EventsCache();
    /**
     * Every venue loaded at init, keyed by id. `fetchVenues2` and the `fetchVenuesWith...` methods
     * read from it instead of running a Vault query.
     */
    private VenuesCache venuesCache = new VenuesCache();

    /**
     * Only stores the context and config and builds the CDA client from the config's space,
     * environment, token and endpoint. Syncing and cache building wait until `init`.
     */
    public ContentfulService(Context context, ContentfulConfig config) {
        this.context = context;
        this.config = config;

        this.cdaClient = CDAClient.builder()
                .setSpace(config.getSpaceId())
                .setEnvironment(config.getEnvironmentId())
                .setToken(config.getAccessToken())
                .setEndpoint(config.getEndpoint())
                .build();
    }

    @Override
    public void init(final Result.Observer< Void> observer) {
        init(observer, false);
    }

    /**
     * With `clearLocalStorage` true, the local database files are deleted and the sync is asked to
     * invalidate, so Vault rebuilds its store from the server. The observer gets the result of the
     * city list build, not of the sync.
     */
    public void init(final Result.Observer< Void> observer, boolean clearLocalStorage) {

        if (initialized) {
            return;
        }

        // Lists the app's databases directory and deletes each database whose file name starts
        // with "space_". A failure here is only logged, and the sync still runs.
        if (clearLocalStorage) {
            try {
                String dbPath = String.format(this.context.getDataDir().getPath() + "/databases");
                String[] databaseFiles = new File(dbPath).list();
                if (databaseFiles != null) {
                    for (String databaseFile : databaseFiles) {
                        if (databaseFile.startsWith("space_")) {
                            boolean result = this.context.deleteDatabase(databaseFile);
                            Log.d(TAG, String.format("deleted (%s): %s", result, databaseFile));
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }

        // A fresh pool is created on each initialising call, because `cleanUp` shuts the old one
        // down and drops it.
        worker = Executors.newCachedThreadPool();
        // Start time for the two duration log lines below. The second one measures from here, so
        // it covers sync plus both cache builds.
        final long ts = System.currentTimeMillis();
        // Vault performs the sync and then calls `onResult`. Everything after that point is
        // chained through callbacks, each running where the previous `fetch` delivered it.
        Vault.with(this.context, ContentfulSpace.class).requestSync(
                SyncConfig.builder().setClient(this.cdaClient).setInvalidate(clearLocalStorage).build(),
                new SyncCallback() {
                    @Override
                    public void onResult(SyncResult syncResult) {
                        // A failed sync is only logged. The caches are still built from whatever
                        // Vault already holds locally, so the app can start on stale data.
                        if (!syncResult.isSuccessful()) {
                            Log.w(TAG, "initialization failed: " + syncResult.error());
                        }

                        Log.d(TAG, String.format("init: vault synced within %dms", System.currentTimeMillis() - ts));

                        final long t = System.currentTimeMillis();

                        // Cities are built before the other caches. The observer receives
                        // `availableCitiesResult`, because `buildInMemoryCache` reports success in
                        // every path shown.
                        buildAvailableCitiesList(new Result.Observer< Void>() {
                            @Override
                            public void onComplete(final Result< Void> availableCitiesResult) {
                                buildInMemoryCache( new Result.Observer< Void>() {
                                    @Override
                                    public void onComplete(final Result< Void> result) {
                                        Log.d(TAG, String.format("init: built in-memory caches within %dms", System.currentTimeMillis() - ts));
                                        // Set before the observer runs, so code the observer
                                        // triggers sees `isInitialized()` as true.
                                        ContentfulService.this.initialized = true;
                                        if (null != observer)
                                            observer.onComplete(availableCitiesResult);
                                    }
                                } );
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void cleanUp() {
        // Cleared first, so `getClosestCity` returns null while teardown is under way.
        this.initialized = false;
        try {
            if (null != this.worker)
                this.worker.shutdown();
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        } finally {
            this.worker = null;
        }
        // Empties every cache and both city collections, so a later `init` starts over from a
        // fresh sync and rebuild.
        this.venueEventsCount.clear();
        this.cityEventsIDs.clear();
        this.availableCitiesList.clear();
        this.availableCitiesMap.clear();
        this.eventsCache.clear();
        this.venuesCache.clear();
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public List< City> getAvailableCities() {
        return availableCitiesList;
    }

    @Override
    public City getCity(String name) {
        return availableCitiesMap.get(name);
    }

    /**
     * Returns null before init or when no cities are known. With a null location it returns the
     * city named by the `default_city` string resource, or the first listed city if that name is
     * absent. Otherwise it returns the city nearest the location. For example, cities 3 km and 40
     * km away yield the 3 km one.
     */
    public City getClosestCity(Location location) {

        if (!isInitialized())
            return null;

        if (Util.isEmpty(this.availableCitiesList))
            return null;

        Log.d(TAG, String.format("### getClosestCity: %s", location));

        // by default the configured default city is the closest, else the first city in the list
        City closest = this.availableCitiesList.stream().filter((o) -> o.getName().equals(context.getString(R.string.default_city))).findFirst().orElse(null);
        
        // The list is sorted domestic-first and then by label, so this fallback is the first
        // domestic city by label when there is one.
        if (null == closest) {
            closest = this.availableCitiesList.get(0);
        }

        if (null == location)
            return closest;

        // Stays null if no city has a location. In that case the default chosen above is returned
        // unchanged.
        City aux = null;
        float closestDistance = Float.MAX_VALUE;

        // decide about the closest city (if any)
        for (final City city: this.availableCitiesList) {
            // Cities can lack a location when the contact info fetch failed, because the list then
            // keeps every fetched city.
            if (null == city.getLocation())
                continue;

            // `Location.distanceTo` gives metres. Only the strict `<` comparison matters, so on a
            // tie the earlier city in list order wins.
            float d = location.distanceTo(Util.toLocation(city.getLocation()));

            if (d < closestDistance) {
                closestDistance = d;
                aux = city;
            }
        }

        // if there is a winner then set it
        if (null != aux) {
            closest = aux;
        }


        Log.d(TAG, "### selected closest city: " + closest);

        return closest;
    }

    /**
     * Works like `fetchVenues` but reads `venuesCache` in memory rather than querying Vault. It
     * filters by text, sorts by rank descending and then name ignoring case, and then applies the
     * city and category filters. For example, ranks 5 and 3 give diff 3 - 5 = -2, so the rank 5
     * venue comes first.
     */
    public void fetchVenues2(
            final String city,
            final Venue.Category[] categories,
            final String filter,
            boolean preload,
            boolean async,
            final Result.Observer< List< Venue> > observer
    ) {
        Log.d(TAG, String.format("fetchVenues: city: %s, cats: %s, filter: %s, load dependencies: %s)",
                city,
                Util.isEmpty(categories) ? "null" : Arrays.asList(categories),
                filter,
                preload)
        );

        Runnable r = new Runnable() {
            @Override
            public void run() {
                final long ts = System.currentTimeMillis();
                // Lowercased once, so the per-venue match below is case-insensitive. An empty
                // filter becomes null and lets every venue through.
                final String f = TextUtils.isEmpty(filter) ? null : filter.toLowerCase();
                List<Venue> items =
                        ContentfulService.this.venuesCache.getAll().stream()

                                .filter(v -> {
                                    if (TextUtils.isEmpty(f)) {
                                        return true;
                                    }
                                    // The tags are joined into one string by
                                    // `Util.toCommaSeparatedStringOrEmpty` and tested as a
                                    // substring. A match can therefore fall anywhere in that
                                    // joined text.
                                    if (Util.toCommaSeparatedStringOrEmpty(v.getTags()).toLowerCase().contains(f)) {
                                        return true;
                                    }
                                    if (v.getName().toLowerCase().contains(f)) {
                                        return true;
                                    }
                                    return false;
                                })

                                .sorted((v1, v2) -> {

                                    // compare by rank
                                    int diff = v2.getRank() - v1.getRank();
                                    // Rank ties fall through to a case-insensitive name
                                    // comparison, so venues with equal rank come out
                                    // alphabetically.
                                    if (0 != diff)
                                        return diff;

                                    // else compare by name
                                    return v1.getName().compareToIgnoreCase(v2.getName());
                                })
                                .collect(Collectors.toList());

                // apply city filter
                items = filterVenuesByCity(items, city);

                // apply categories filter
                items = filterVenuesByCategories(items, categories);

                // notify caller
                Log.d(TAG, String.format("fetchVenues: %d items within %d ms", items.size(), System.currentTimeMillis() - ts));
                // With `preload`, the observer is called later from the worker, once event counts
                // are set on each venue. Without it, the observer is called right here on this
                // thread.
                if (preload)
                    loadVenuesDependencies(items, observer);
                else
                    observer.onComplete(new Result< List< Venue>>(true, items));
            }
        };

        // `async` only chooses where the runnable runs. The observer is not null-checked on either
        // path.
        if (async)
            worker.submit(r);
        else
            r.run();
    }

    /**
     * Queries Vault for all venues, with an optional text filter on tags or name and ordering by
     * rank then name. It then narrows the result by city and category in memory. With no filter
     * the where clause is empty, and every venue row is returned before the in-memory filters
     * apply.
     */
    public void fetchVenues(
            final String city,
            final Venue.Category[] categories,
            final String filter,
            boolean preload,
            boolean async,
            final Result.Observer< List< Venue> > observer
    ) {
        Log.d(TAG, String.format("fetchVenues: city: %s, cats: %s, filter: %s, load dependencies: %s)",
                city,
                Util.isEmpty(categories) ? "null" : Arrays.asList(categories),
                filter,
                preload)
        );

        // define sort by params
        List< String> sortBy = new ArrayList<>();
        // Adds "rank DESC" and "name ASC" only if `Venue` declares those fields itself (see
        // `addSortByParam`). An absent field is skipped without error.
        addSortByParam(Venue.class, "rank", false, sortBy);
        addSortByParam(Venue.class, "name", true, sortBy);

        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();
        // Entries in `andOr` are joined with "or" inside one pair of parentheses. With filter
        // "jazz" the clause becomes "(tags like ? or name like ?)" with "%jazz%" bound twice.
        List< KeyValue< String, String>> andOr = new ArrayList<>();
        if (!TextUtils.isEmpty(filter)) {
            addConditions(Venue.class, "tags", Operator.LIKE, filter, andOr);
            addConditions(Venue.class, "name", Operator.LIKE, filter, andOr);
        }

        // No raw selection and no `andNot`. A limit of -1 means `fetchInternal` adds no limit.
        fetchInternal(Venue.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer< List< Venue>>() {
            @Override
            public void onComplete(final Result< List< Venue>> result) {
                // A null observer makes the whole query a no-op after it runs. Failed results are
                // passed on as they are.
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // The city filter runs before the category filter. Both return the list unchanged
                // when their criterion is empty.
                List< Venue> items = null;

                // apply city filter
                items = filterVenuesByCity(result.getPayload(), city);

                // apply categories filter
                items = filterVenuesByCategories(items, categories);

                // Logs each venue individually, so the cost grows with the result size.
                items.forEach((o) -> {
                    Log.d(TAG, String.format("fetchVenues: %s", o));
                });

                // notify the caller
                if (preload)
                    loadVenuesDependencies(items, observer);
                else
                    observer.onComplete(new Result< List< Venue>>(true, items));
            }
        });
    }

    /**
     * Finds restaurants with a delivery link, optionally by tag, then narrows by city in memory.
     * The resulting clause is "deliveryLink <> ? [and tags like ?] and (category = ?)". In SQL a
     * NULL compared with <> is not true, so venues with no link are excluded as well as those with
     * an empty one.
     */
    public void fetchDeliveryEnabledRestaurants(
            final String city,
            final String filter,
            boolean async,
            final Result.Observer< List< Venue> > observer
    ) {
        // define sort by params
        List< String> sortBy = new ArrayList<>();
        addSortByParam(Venue.class, "rank", false, sortBy);
        addSortByParam(Venue.class, "name", true, sortBy);

        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();
        List< KeyValue< String, String>> andOr = new ArrayList<>();
        // A single-element `andOr` group, which yields "(category = ?)" bound to the restaurants
        // category value.
        addConditions(Venue.class, "category", Operator.EQ, Venue.Category.RESTAURANTS.getValue(), andOr);
        addConditions(Venue.class, "deliveryLink", Operator.NOT_EQUAL, "", and);
        if (!TextUtils.isEmpty(filter)) {
            // Unlike `fetchVenues`, the text filter here matches tags only and is required in
            // `and`, not offered as an alternative to name.
            addConditions(Venue.class, "tags", Operator.LIKE, filter, and);
        }

        fetchInternal(Venue.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer< List< Venue>>() {
            @Override
            public void onComplete(final Result< List< Venue>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // notify the caller
                observer.onComplete(new Result< List< Venue>>(true, filterVenuesByCity(result.getPayload(), city)));
            }
        });
    }

    /**
     * Scans only the EVENT category list for an exact id match. It returns null when the id is
     * absent. A null `id` throws inside the lambda, and that is logged and also turned into null.
     */
    public Event getEvent(String id) {
        try {
            Optional<Event> event = eventsCache.get(Event.Category.EVENT).stream().filter(e -> id.equals(e.getId())).findFirst();
            if (event.isPresent()) {
                Log.d(TAG, String.format("getEvent(%s) found event %s", id, event.get()));
                return event.get();
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns a new list copied from the cache for that category. It is empty when the category
     * has no events, and null only if an exception was caught.
     */
    public List< Event> getAllEvents(Event.Category category) {
        try {
            return eventsCache.get(category);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * With `searchByVenue` and a filter, the filter is first treated as an exact venue name in
     * this city. If a venue is found, that venue's events are listed with no text filter. If not,
     * the call repeats with `searchByVenue` false, so the filter then matches event text and the
     * recursion stops after one level.
     */
    public void fetchEvents(
            final String city,
            final List<Date> dates,
            final String filter,
            boolean searchByVenue,
            boolean async,
            final Result.Observer<List<Event>> observer) {

        // An empty filter skips the venue lookup even when `searchByVenue` is set.
        if (searchByVenue && !TextUtils.isEmpty(filter)) {
            fetchVenueByNameAndCity(filter, city, async, new Result.Observer<Venue>() {
                @Override
                public void onComplete(Result<Venue> result) {
                    // if found then perform events list search by venue
                    if (result.isSuccess()) {
                        fetchEvents(result.getPayload(), dates, null, async, observer);
                    }
                    // else perform a regular events list search by name
                    else {
                        fetchEvents(city, dates, filter, false, async, observer);
                    }
                }
            });

            return;
        }

        // The plain path: this city's event IDs, then time, exclusion date and text filtering.
        fetchEventsInternal(Event.Category.EVENT, city, dates, filter, async, observer);
    }

    /**
     * Lists EVENT items for one venue. It scans every cached event of the category and keeps those
     * whose venue id matches.
     */
    public void fetchEvents(
            final Venue v,
            final List< Date> dates,
            final String filter,
            boolean async,
            final Result.Observer<List<Event>> observer) {

        fetchEventsInternal(Event.Category.EVENT, v, dates, filter, async, observer);
    }

    /**
     * Same two-step lookup as the city `fetchEvents`, but for HAPPENING items and a single
     * optional date. A null date means no time window, and the result is then items that are
     * recurrent or have not ended yet.
     */
    public void fetchHappenings(
            final String city,
            final Date date,
            final String filter,
            boolean searchByVenue,
            boolean async,
            final Result.Observer<List<Event>> observer) {

        if (searchByVenue && !TextUtils.isEmpty(filter)) {
            fetchVenueByNameAndCity(filter, city, async, new Result.Observer<Venue>() {
                @Override
                public void onComplete(Result<Venue> result) {
                    // if found then perform events list search by venue
                    if (result.isSuccess()) {
                        fetchHappenings(result.getPayload(), date, null, async, observer);
                    }
                    // else perform a regular events list search by name
                    else {
                        fetchHappenings(city, date, filter, false, async, observer);
                    }
                }
            });

            return;
        }
            // The one date is wrapped in a list, because the shared pipeline takes a date range
            // whose first and last entries bound the window.
            fetchEventsInternal(Event.Category.HAPPENING, city, date != null ? Arrays.asList(date) : null, filter, async, observer);
    }

    /**
     * Venue-scoped happenings. `nameFilter` is passed on as the text filter, as in the venue-based
     * `fetchEvents`.
     */
    public void fetchHappenings(final Venue v, final Date date, final String nameFilter, boolean async, final Result.Observer<List<Event>> observer) {
        fetchEventsInternal(Event.Category.HAPPENING, v, date != null ? Arrays.asList(date) : null, nameFilter, async, observer);
    }

    /**
     * Same lookup pattern as `fetchHappenings`, but for the DELIVERY category.
     */
    public void fetchDeliveries(
            final String city,
            final Date date,
            final String filter,
            boolean searchByVenue,
            boolean async,
            final Result.Observer<List<Event>> observer) {

        if (searchByVenue && !TextUtils.isEmpty(filter)) {
            fetchVenueByNameAndCity(filter, city, async, new Result.Observer<Venue>() {
                @Override
                public void onComplete(Result<Venue> result) {
                    // if found then perform events list search by venue
                    if (result.isSuccess()) {
                        fetchDeliveries(result.getPayload(), date, null, async, observer);
                    }
                    // else perform a regular events list search by name
                    else {
                        fetchDeliveries(city, date, filter, false, async, observer);
                    }
                }
            });

            return;
        }
            // A null date becomes a null list, so the private `fetchEvents` takes its branch for
            // when no date is given.
            fetchEventsInternal(Event.Category.DELIVERY, city, date != null ? Arrays.asList(date) : null, filter, async, observer);
    }

    /**
     * Venue-scoped deliveries. It is the same as `fetchHappenings(Venue, ...)` apart from the
     * category.
     */
    public void fetchDeliveries(final Venue v, final Date date, final String nameFilter, boolean async, final Result.Observer<List<Event>> observer) {
            fetchEventsInternal(Event.Category.DELIVERY, v, date != null ? Arrays.asList(date) : null, nameFilter, async, observer);
    }

    /**
     * Limits the category's cached events to the IDs recorded for this city. It passes no text
     * filter to `fetchEvents` and asks for sorting. It then drops excluded events and applies the
     * text filter through `filterByArtistAndHolidays`, which also matches artist and holiday
     * names. Both post-filters keep the input order, so the sort survives.
     */
    private void fetchEventsInternal(final Event.Category category, final String city, final List<Date> dates, final String filter, boolean async, final Result.Observer<List<Event>> observer) {
        // An unknown city gives a new empty set. A known city gives the set held inside
        // `cityEventsIDs` itself, not a copy.
        Set<String> ids = this.cityEventsIDs.get(city, category);
        // With no IDs, an empty success result is returned immediately, and `fetchEvents` is never
        // reached.
        if (ids.isEmpty()) {
            if (null != observer) {
                observer.onComplete(new Result<List<Event>>(true, new ArrayList<>()));
            }
            return;
        }

        fetchEvents(category, ids, dates, null, true, async, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }
                // Order matters: exclusion dates are removed first, then the text filter narrows
                // what remains.
                observer.onComplete(new Result<List<Event>>(true, filterByArtistAndHolidays(filterByExclusionDates(result.getPayload()), filter)));
            }
        });
    }

    /**
     * No ID restriction, so every cached event of the category goes through the time pipeline
     * before `filterByVenue` keeps this venue's items. The text filter is passed both to
     * `fetchEvents` (tags and name) and to `filterByArtistAndHolidays` afterwards.
     */
    private void fetchEventsInternal(final Event.Category category, final Venue v, final List<Date> dates, final String filter, boolean async, final Result.Observer<List<Event>> observer) {

        fetchEvents(category, null, dates, filter, true, async, new Result.Observer<List<Event>>() {
            @Override
            public void onComplete(final Result<List<Event>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }
                observer.onComplete(new Result<List<Event>>(true, filterByArtistAndHolidays(filterByExclusionDates(filterByVenue(result.getPayload(), v)), filter)));
            }
        });
    }

    /**
     * Core event pipeline over `eventsCache`, in this order: drop invalid events, restrict to
     * `eventIds`, text filter, time-window filter, the end-of-day happening filter for today,
     * optional sort, then notify. `setDisplayTime` is called on the cached `Event` objects
     * themselves, so a later query overwrites the display time an earlier one set.
     */
    private void fetchEvents(final Event.Category category, final Set<String> eventIds, final List<Date> dates, final String filter, boolean sort, boolean async, final Result.Observer<List<Event>> observer) {

        final long ts1 = System.currentTimeMillis();
        Runnable r = new Runnable() {
            public void run() {

                List<Event> items = null; // will hold the final result

                // retrieve all events for a given category
                items = ContentfulService.this.eventsCache.get(category)

                                    // remove all invalid events first
                                    .stream()
                                    .filter(e -> e.isValid())

                                    // filter by specified id(s) if any
                                    .filter(e -> {
                                        // A null or empty ID set means no restriction by id.
                                        if (Util.isEmpty(eventIds)) {
                                            return true;
                                        }
                                        return eventIds.stream().anyMatch(id -> id.equals(e.getId()));
                                    })

                                    // convert to list
                                    .collect(Collectors.toList());

                // apply tags or name filter if any
                final String f = filter;
                // A case-insensitive substring test against each tag and the name. One match is
                // enough to keep the event.
                if (!TextUtils.isEmpty(f)) {
                    items = items.stream()
                            .filter(e -> {
                                if (e.getTags().stream().anyMatch(t -> t.toLowerCase().contains(f.toLowerCase()))) {
                                    return true;
                                }
                                if (e.getName().toLowerCase().contains(f.toLowerCase())) {
                                    return true;
                                }
                                return false;
                            })
                            .collect(Collectors.toList());
                }

                Log.d(TAG, String.format("fetchEvents(%s,%s,%s) fetched pre-time-filtered %d items within %d ms",
                        category,
                        dates,
                        filter,
                        null == items ? 0 : items.size(),
                        System.currentTimeMillis() - ts1)
                );

                // the resulting events will be those meeting the time period requirements
                final long ts2 = System.currentTimeMillis();
                // Captured once, so every event in this call is compared against the same instant.
                final Calendar now = Calendar.getInstance();
                items = items.stream()
                    .filter(e -> {

                        final long ts3 = System.currentTimeMillis();
                        // Without dates, `start` and `end` stay at the current time and are not
                        // used by the no-dates branch below.
                        final Calendar start = Calendar.getInstance();
                        final Calendar end = Calendar.getInstance();
                        boolean isToday = false;
                        boolean isTomorrow = false;

                        // Builds the window [start, end) at 04:00 boundaries. A single date Fri
                        // 20:00 gives Fri 04:00 to Sat 04:00. Searching today at 01:30 rolls the
                        // start back a day, giving yesterday 04:00 to today 04:00. Searching
                        // tomorrow while now is before 04:00 gives today 04:00 to tomorrow 04:00.
                        if (!Util.isEmpty(dates)) {
                            start.setTime(dates.get(0));
                            if (DateUtils.isToday(dates.get(0)) && start.get(Calendar.HOUR_OF_DAY) < 4) {
                                // internal hack to allow searching today after 12am and before 4am
                                start.add(Calendar.DAY_OF_MONTH, -1);
                                Log.d(TAG, "rolled start time back by one day due to 'today' and before 4am");
                                isToday = true;
                            } else if (DateUtils.isTomorrow(dates.get(0)) && now.get(Calendar.HOUR_OF_DAY) >= 0 && now.get(Calendar.HOUR_OF_DAY) < 4) {
                                // internal hack to allow searching tomorrow after 12am and before 4am
                                start.add(Calendar.DAY_OF_MONTH, -1);
                                Log.d(TAG, "rolled start time back by one day due to 'tomorrow' and now before 4am");
                                isTomorrow = true;
                            }

                            // bring start/end dates to 4am, as the day's events run past midnight
                            start.set(Calendar.HOUR_OF_DAY, 4);
                            start.set(Calendar.MINUTE, 0);
                            start.set(Calendar.SECOND, 0);
                            start.set(Calendar.MILLISECOND, 0);
                            // For a range, the end comes from the last date. Dates [Mon, Wed] give
                            // Mon 04:00 to Thu 04:00.
                            if (dates.size() == 1)
                                end.setTime(start.getTime());
                            else
                                end.setTime(dates.get(dates.size() - 1));
                            // The next day's 04:00 is taken as the close, so events running past
                            // midnight still fall inside the same evening's window.
                            end.add(Calendar.DAY_OF_MONTH, 1);
                            end.set(Calendar.HOUR_OF_DAY, 4);
                            end.set(Calendar.MINUTE, 0);
                            end.set(Calendar.SECOND, 0);
                            end.set(Calendar.MILLISECOND, 0);

                            Log.d(TAG, String.format("time range: %s -> %s", start.getTime(), end.getTime()));
                        }

                        if (!Util.isEmpty(dates)) {

                            // A recurrent event on a normal day is kept with its display time set
                            // to the next occurrence from `start`. In the early-morning "today"
                            // and "tomorrow" cases it must also start within the window and end
                            // after the last requested date.
                            if (e.isRecurrentOn(start, dates.get(dates.size() - 1))) {
                                if (isToday || isTomorrow) {
                                    // if recurrent event has not ended yet and is either starting today, or tomorrow
                                    // then the event is to be returned otherwise get discarded
                                    if (e.getStartTime().after(start.getTime()) && e.getStartTime().before(end.getTime()) && e.getEndTime().after(dates.get(dates.size() - 1))) {
                                        e.setDisplayTime(e.getNextRecurrentDate(start.getTime()));
                                        Log.v(TAG, String.format("added: %s, recurrent on %s (today or tomorrow) within %d ms", e, e.getDaysOfWeek(), System.currentTimeMillis() - ts3));
                                        return true;
                                    }
                                } else {
                                    e.setDisplayTime(e.getNextRecurrentDate(start.getTime()));
                                    Log.v(TAG, String.format("added: %s, recurrent on %s", e, e.getDaysOfWeek()));
                                    return true;
                                }
                            }

                            // single, non-recurrent event overlapping the time range
                            // and its end time must be greater than now
                            if (!e.isRecurrent() && start.getTime().before(e.getEndTime()) && end.getTime().after(e.getStartTime()) && e.getEndTime().after(now.getTime())) {
                                // Standard interval overlap: start < eventEnd and end >
                                // eventStart. For example, an event from 22:00 to 02:00 overlaps
                                // the window Fri 04:00 to Sat 04:00. It is still dropped if its
                                // end time is already past.
                                Log.v(TAG, String.format("added: %s, %s -> %s within %d ms", e, e.getStartTime(), e.getEndTime(), System.currentTimeMillis() - ts3));
                                return true;
                            }

                            // no more cases to fulfill
                            return false;
                        }

                        // no dates provided as filter, then return any event which has not ended yet
                        if (e.isRecurrent()) {
                            // Only reached when `dates` is null or empty, so the argument here is
                            // null. The next occurrence is therefore computed from whatever
                            // `getNextRecurrentDate` treats as the default.
                            e.setDisplayTime(e.getNextRecurrentDate(Util.isEmpty(dates) ? null : dates.get(0)));
                            Log.v(TAG, String.format("added: %s, recurrent on %s within %d ms", e, e.getDaysOfWeek(), System.currentTimeMillis() - ts3));
                            return true;
                        }
                        // With no dates, a one-off event is kept until its end time passes.
                        if (e.getEndTime().after(now.getTime())) {
                            Log.v(TAG, String.format("added: %s, %s -> %s within %d ms", e, e.getStartTime(), e.getEndTime(), System.currentTimeMillis() - ts3));
                            return true;
                        }

                        // no more cases to fulfill
                        return false;
                    })
                    .collect(Collectors.toList());

                // For today's happenings, each end time is moved onto today's date and compared
                // with the requested time, not with now. A happening ending at 18:00 is dropped
                // when the request is for 19:30 today.
                if (Event.Category.HAPPENING.equals(category) && !Util.isEmpty(dates) && DateUtils.isToday(dates.get(0))) {
                    // exclude happenings which are over for the day
                    items = items.stream()
                            .filter(e -> {
                                Calendar endTime = Calendar.getInstance();
                                endTime.setTime(e.getEndTime());
                                endTime.set(Calendar.YEAR, now.get(Calendar.YEAR));
                                endTime.set(Calendar.MONTH, now.get(Calendar.MONTH));
                                endTime.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                                if (dates.get(0).after(endTime.getTime())) {
                                    Log.d(TAG, String.format("fetchEvents(%s,%s,%s) excluding %s as it's over for today", category, dates, filter, e));
                                    return false;
                                }
                                return true;
                            })
                            .collect(Collectors.toList());
                }

                Log.d(TAG, String.format("fetchEvents(%s,%s,%s) fetched post-time-filtered %d items within %d ms",
                        category,
                        dates,
                        filter,
                        Util.isEmpty(items) ? 0 : items.size(),
                        System.currentTimeMillis() - ts2)
                );

                // sort items if needed
                if (sort && !Util.isEmpty(items)) {
                    long ts4 = System.currentTimeMillis();

                    // The switch looks only at `o1`'s category. The list comes from a single
                    // category bucket of `eventsCache`, which `set` fills by `getCategory()`.
                    items = items.stream().sorted((o1, o2) -> {

                        // for events category the logic is different
                        switch (o1.getCategory()) {

                            // Events are ordered chronologically first: display time ascending,
                            // then rank descending, then name ignoring case.
                            case EVENT: {

                                // sort by display time asc
                                int diff = o1.getDisplayTime().compareTo(o2.getDisplayTime());
                                if (0 != diff)
                                    return diff;

                                // else compare by rank desc
                                diff = o2.getRank() - o1.getRank();
                                if (0 != diff)
                                    return diff;

                                // else compare by name
                                break;
                            }

                            // Happenings and deliveries are ordered by rank first, then display
                            // time, then name.
                            default: {

                                // sort by rank desc
                                int diff = o2.getRank() - o1.getRank();
                                if (0 != diff)
                                    return diff;

                                // else compare by display time asc
                                diff = o1.getDisplayTime().compareTo(o2.getDisplayTime());
                                if (0 != diff)
                                    return diff;

                                // else compare by name
                                break;
                            }
                        }

                        return o1.getName().compareToIgnoreCase(o2.getName());
                    })
                        .collect(Collectors.toList());

                    Log.d(TAG, String.format("fetchEvents(%s,%s,%s) sorted %d items within %d ms",
                            category,
                            dates,
                            filter,
                            null == items ? 0 : items.size(),
                            System.currentTimeMillis()- ts4)
                    );
                }

                // notify listener
                Log.d(TAG, String.format("fetchEvents(%s,%s,%s) fetched %d items within %d ms",
                        category,
                        dates,
                        filter,
                        Util.isEmpty(items) ? 0 : items.size(),
                        System.currentTimeMillis() - ts1)
                );

                // Success is reported even when the list ends up empty. Callers tell "nothing
                // found" apart by list size, not by the result flag.
                if (observer != null) {
                    observer.onComplete(new Result<List< Event>>(true, items));
                }
            }
        };

        if (async) {
            r.run();
        } else {
            r.run();
        }
    }

    /**
     * A null or empty city returns the same list object. Otherwise a new list holds the venues
     * whose city name matches ignoring case, and venues with no city are dropped.
     */
    private List<Venue> filterVenuesByCity(List<Venue> venues, String city) {
        if (!TextUtils.isEmpty(city)) {
            long l = venues.size();
            venues = venues.stream()
                    .filter(v -> null != v.getCity() && city.equalsIgnoreCase(v.getCity().getName()))
                    .collect(Collectors.toList());
            Log.d(TAG, String.format("filterVenuesByCity: removed %d by %s", l - venues.size(), city));
        } else {
            Log.d(TAG, String.format("filterVenuesByCity: city is %s, nothing to filter", city));
        }
        return venues;
    }

    /**
     * Keeps venues that `belongsTo` at least one of the given categories. An empty category array
     * or an empty venue list returns the input unchanged.
     */
    private List<Venue> filterVenuesByCategories(List<Venue> venues, Venue.Category[] categories) {
        if (Util.isEmpty(categories) || Util.isEmpty(venues)) {
            Log.d(TAG, String.format("filterVenuesByCategories: categories are %s, venues are %s, nothing to filter", categories, venues));
            return venues;
        }

        int size = venues.size();
        venues = venues.stream()
                .filter(v -> {
                    for (Venue.Category category: categories) {
                        if (v.belongsTo(category)) {
                            return true;
                        }
                    }
                    return false;
                })
                .collect(Collectors.toList());

        Log.d(TAG, String.format("filterVenuesByCategories: filtered %d -> %d by %s", size, venues.size(), Arrays.asList(categories)));

        return venues;
    }

    /**
     * Runs on the worker in every case, even when the caller ran synchronously. For each venue it
     * sets a count per `Event.Category` from `venueEventsCount`, with 0 for venues built after
     * init or with no entry. Venues from `venuesCache` are the cached instances, so the counts are
     * written onto those shared objects.
     */
    private void loadVenuesDependencies(final List< Venue> items, final Result.Observer< List< Venue>> observer) {
        worker.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!Util.isEmpty(items)) {
                        long t = System.currentTimeMillis();
                        for (final Venue v: items) {
                            Arrays.stream(Event.Category.values()).forEach((ec) -> {
                                v.setEventsCount(ec, venueEventsCount.get(v.getId(), ec));
                            });
                        }
                        Log.d(TAG, String.format("loadVenuesDependencies within %d ms", System.currentTimeMillis() - t));
                    }
                    if (null != observer) {
                        observer.onComplete(new Result< List< Venue>>(true, items));
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage(), e);
                    if (null != observer) {
                        // A failure while setting counts is reported as STORAGE_QUERY_FAILED with
                        // an empty description, and the partly updated items are dropped.
                        observer.onComplete(new Result< List< Venue>>("STORAGE_QUERY_FAILED", ""));
                    }
                }
            }
        });
    }

    // removes the items not enabled for the given city
    private List<? extends MultiCityEnabled> filterMultiCityEnabledByCity(List<? extends MultiCityEnabled> items, String city) {

        // With a city given, an item is kept only if one of its cities matches by name ignoring
        // case. Cities [A, B] with city "a" are kept, and an empty city list is removed. The
        // removal happens in place on the passed list, and any exception is ignored, leaving the
        // list as it was at that point.
        List<MultiCityEnabled> itemsToRemove = new ArrayList<>();
        if (!TextUtils.isEmpty(city)) {
            try {
                // The label lets a match skip straight to the next item, so `itemsToRemove.add`
                // only runs when no city matched.
                loop: for (final MultiCityEnabled item: items) {
                    final List< City> eventCities = item.getCities();
                    if (!eventCities.isEmpty()) {
                        for (final City eventCity : eventCities) {
                            // if any of the required city(ies) matches current event city then break and include the event
                            if (city.equalsIgnoreCase(eventCity.getName()))
                                continue loop;
                        }
                    }
                    itemsToRemove.add(item);
                }

                // effectively remove such items
                if (!itemsToRemove.isEmpty()) {
                    int l = items.size();
                    // `removeAll` matches by `equals`, so with equal-but-distinct items, every
                    // occurrence equal to a flagged item is removed.
                    items.removeAll(itemsToRemove);
                    Log.d(TAG, String.format("filterMultiCityEnabledByCity: removed %d out of %d by %s", itemsToRemove.size(), l, city));
                }
            } catch (Exception e) {
            }
        }

        return items;
    }

    /**
     * A null venue yields an empty list, not the input. Events without a venue are skipped. The
     * others are kept when their venue id matches ignoring case. An exception stops the loop and
     * returns what was collected so far.
     */
    private List<Event> filterByVenue(List<Event> events, final Venue v) {
        List<Event> finalResult = new ArrayList<Event>();
        if (null == v)
            return finalResult;
        try {
            for (Event e: events) {
                if (null == e.getVenue()) {
                    continue;
                }
                if (null == e.getVenue() || v.getId().equalsIgnoreCase(e.getVenue().getId())) {
                    finalResult.add(e);
                }
            }
            if (finalResult.size() != events.size()) {
                Log.d(TAG, String.format("filterByVenue(%s) filtered %d -> %d by %s", Event.class.getSimpleName(), events.size(), finalResult.size(), v.getName()));
            }
        } catch (Exception e) {
        }
        return finalResult;
    }

    /**
     * Builds a new list without the events whose `shouldBeExcluded` is true, keeping order. An
     * exception returns the events processed so far.
     */
    private List<Event> filterByExclusionDates(List<Event> events) {
        List<Event> finalResult = new ArrayList<Event>();
        try {
            for (Event e : events) {
                if (e.shouldBeExcluded()) {
                    Log.d(TAG, String.format("filterByExclusionDates(%s) excluding %s", Event.class.getSimpleName(), e));
                } else {
                    finalResult.add(e);
                }
            }
            if (finalResult.size() != events.size()) {
                Log.d(TAG, String.format("filterByExclusionDates(%s) filtered %d -> %d", Event.class.getSimpleName(), events.size(), finalResult.size()));
            }
        } catch (Exception e) {
        }
        return finalResult;
    }

    // filter by event name, tags, artist name or holiday name associated with the events
    private List<Event> filterByArtistAndHolidays(List<Event> events, String artist) {
        // An empty filter or empty list returns the input as is. Otherwise, each event is tested
        // case-insensitively in this order: name, raw tags, artist name, holiday names. It is
        // added once at its first match, through `continue` or `break`. Filter "jazz" keeps an
        // event whose only mention of jazz is in a holiday name.
        List<Event> finalResult = new ArrayList<>();

        if (TextUtils.isEmpty(artist) || Util.isEmpty(events))
            return events;

        long ts = System.currentTimeMillis();
        String filter = artist.toLowerCase();
        int size = events.size();
        try {
            for (Event e: events) {
                if (e.getName().toLowerCase().contains(filter)) {
                    finalResult.add(e);
                    Log.d(TAG, "included event by name: " + e.getName());
                    continue;
                }
                // The raw tag string is used here, unlike the tag list that the private
                // `fetchEvents` checks.
                String eventTags = e.getRawTags().toLowerCase();
                if (eventTags.contains(filter)) {
                    finalResult.add(e);
                    Log.d(TAG, "included event by tags: " + e.getName() + " -> " + eventTags);
                    continue;
                }
                if (null != e.getArtist() && !TextUtils.isEmpty(e.getArtist().getArtistName())) {
                    String eventArtist = e.getArtist().getArtistName().toLowerCase();
                    if (eventArtist.contains(filter)) {
                        finalResult.add(e);
                        Log.d(TAG, "included event by artist: " + e.getName() + " -> " + e.getArtist());
                        continue;
                    }
                }
                if (!Util.isEmpty(e.getHolidays())) {
                    for (final HolidayFilter holiday : e.getHolidays()) {
                        String holidayName = holiday.getHolidayName();
                        if (!TextUtils.isEmpty(holidayName) && holidayName.toLowerCase().contains(filter)) {
                            finalResult.add(e);
                            Log.d(TAG, "included event by holiday: " + e.getName() + " -> " + holiday.getHolidayName());
                            break;
                        }
                    }
                }
            }
            if (finalResult.size() != size) {
                Log.d(TAG, String.format("filterByArtistAndHolidays(%s) filtered %d -> %d within %d ms",
                        Event.class.getSimpleName(),
                        size,
                        finalResult.size(),
                        System.currentTimeMillis() - ts));
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return finalResult;
    }

    // promotions
    public void fetchPromotions(
            final Promotion.Category category,
            final String city,
            final Date date,
            final String filter,
            final int limit,
            boolean async,
            final Result.Observer<List<Promotion>> observer
    ) {
        // define sort by params
        List< String> sortBy = new ArrayList<>();
        // Sorted by rank descending, then startTime and title ascending. Each term is added only
        // if `Promotion` declares the field.
        addSortByParam(Promotion.class, "rank", false, sortBy);
        addSortByParam(Promotion.class, "startTime", true, sortBy);
        addSortByParam(Promotion.class, "title", true, sortBy);

        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();
        List< KeyValue< String, String>> andOr = new ArrayList<>();

        // dummy case
        addConditions(Event.class, "category", Operator.NOT_NULL, "", and);

        // has category filter
        if (null != category) {
            // A non-null category adds "(category = ?)" as a single-element or-group. The field
            // check for this condition is made against `Event`.
            addConditions(Event.class, "category", Operator.EQ, category.getValue(), andOr);
        }
        // With a date, only promotions running at that moment match: startTime <= date and endTime
        // >= date, as strings from `BaseObject.formatTime`. Without a date, only promotions not
        // yet ended match.
        if (null != date) {
            String s = BaseObject.formatTime(date);
            addConditions(Promotion.class, "startTime", Operator.LTE, s, and);
            addConditions(Promotion.class, "endTime", Operator.GTE, s, and);
        } else {
            String now = BaseObject.formatTime(new Date());
            addConditions(Promotion.class, "endTime", Operator.GTE, now, and);
        }
        if (!TextUtils.isEmpty(filter)) {
            addConditions(Venue.class, "tags", Operator.LIKE, filter, and);
        }

        fetchInternal(Promotion.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer< List< Promotion>>() {
            @Override
            public void onComplete(final Result< List< Promotion>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // apply city filter
                List<Promotion> items = (List<Promotion>) filterMultiCityEnabledByCity(result.getPayload(), city);

                // apply limit if required
                if (limit > 0 && limit < items.size()) {
                    // Keeps the first `limit` items of the sorted, city-filtered list. With limit
                    // 3 and 10 items the first 3 remain. A limit of 0 or less, or one not below
                    // the size, leaves the list untouched.
                    List<Promotion> items2 = new ArrayList<>();
                    for (int i = 0; i < Math.min(limit, items.size()); i++) {
                        items2.add(items.get(i));
                    }
                    Log.d(TAG, String.format("fetchPromotions limited %d -> %d", items.size(), items2.size()));
                    items = items2;
                }

                // notify the caller
                observer.onComplete(new Result< List< Promotion>>(true, items));
            }
        });
    }

    /**
     * Returns the single highest-ordered banner that has not ended and is enabled for the city. An
     * empty result is reported as STORAGE_QUERY_FAILED, not as "not found".
     */
    public void fetchPromotionBanner(final String city, boolean async, final Result.Observer<PromotionBanner> observer) {
        // define sort by params
        List< String> sortBy = new ArrayList<>();
        addSortByParam(PromotionBanner.class, "rank", false, sortBy);
        addSortByParam(PromotionBanner.class, "startTime", true, sortBy);
        addSortByParam(PromotionBanner.class, "title", true, sortBy);

        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();
        List< KeyValue< String, String>> andOr = new ArrayList<>();

        // only banners which have not ended yet
        String now = BaseObject.formatTime(new Date());
        addConditions(PromotionBanner.class, "endTime", Operator.GTE, now, and);

        fetchInternal(PromotionBanner.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer< List< PromotionBanner>>() {
            @Override
            public void onComplete(final Result< List< PromotionBanner>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    // The error is rebuilt into a `Result` of the banner type, because the failed
                    // result carries a list type.
                    observer.onComplete(new Result<>(result.getErrorType(), result.getErrorDescription()));
                    return;
                }

                // apply city filter
                List<PromotionBanner> items = (List<PromotionBanner>) filterMultiCityEnabledByCity(result.getPayload(), city);
                if (Util.isEmpty(items)) {
                    observer.onComplete(new Result<>("STORAGE_QUERY_FAILED", "STORAGE_QUERY_FAILED"));
                } else {
                    PromotionBanner banner = items.get(0);
                    Log.d(TAG, String.format("fetchPromotionBanner: %s", banner));
                    observer.onComplete(new Result<>(true, banner));
                }
            }
        });
    }

    /**
     * Loads every rewards bonus ordered by rank descending, then keeps those enabled for the city,
     * or all of them when the city is empty.
     */
    public void fetchRewardsBonuses(final String city, boolean async, final Result.Observer<List<RewardsBonus>> observer) {
        // define sort by params
        List<String> sortBy = new ArrayList<>();
        addSortByParam(RewardsBonus.class, "rank", false, sortBy);

        // define search criteria
        List<KeyValue<String, String>> and = new ArrayList<>();
        List<KeyValue<String, String>> andOr = new ArrayList<>();

        fetchInternal(RewardsBonus.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer<List<RewardsBonus>>() {
            @Override
            public void onComplete(final Result<List<RewardsBonus>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // apply city filter
                List<RewardsBonus> items = (List<RewardsBonus>) filterMultiCityEnabledByCity(result.getPayload(), city);

                // notify the caller
                observer.onComplete(new Result<List<RewardsBonus>>(true, items));
            }
        });
    }

    /**
     * No city filtering. The observer is handed straight to `fetchInternal`, so it sees Vault's
     * result in rank-descending order.
     */
    public void fetchWalletModules(boolean async, final Result.Observer<List<WalletModule>> observer) {
        // define sort by params
        List<String> sortBy = new ArrayList<>();
        addSortByParam(WalletModule.class, "rank", false, sortBy);

        // define search criteria
        List<KeyValue<String, String>> and = new ArrayList<>();
        List<KeyValue<String, String>> andOr = new ArrayList<>();

        fetchInternal(WalletModule.class, sortBy, null, and, andOr, null, -1, async, observer);
    }

    /**
     * Same as `fetchWalletModules`, but for `RewardsBanner` rows.
     */
    public void fetchRewardsBanners(boolean async, final Result.Observer<List<RewardsBanner>> observer) {
        // define sort by params
        List<String> sortBy = new ArrayList<>();
        addSortByParam(RewardsBanner.class, "rank", false, sortBy);

        // define search criteria
        List<KeyValue<String, String>> and = new ArrayList<>();
        List<KeyValue<String, String>> andOr = new ArrayList<>();

        fetchInternal(RewardsBanner.class, sortBy, null, and, andOr, null, -1, async, observer);
    }

    /**
     * News ordered by rank descending, then narrowed to the city through the multi-city filter.
     */
    public void fetchNews(final String city, boolean async, final Result.Observer<List<News>> observer) {
        // define sort by params
        List< String> sortBy = new ArrayList<>();
        addSortByParam(News.class, "rank", false, sortBy);

        // define search criteria
        List<KeyValue<String, String>> and = new ArrayList<>();
        List<KeyValue<String, String>> andOr = new ArrayList<>();

        fetchInternal(News.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer<List<News>>() {
            @Override
            public void onComplete(final Result<List<News>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // apply city filter
                List<News> items = (List<News>) filterMultiCityEnabledByCity(result.getPayload(), city);

                // notify the caller
                observer.onComplete(new Result<List<News>>(true, items));
            }
        });
    }

    /**
     * Trending items have one city, not a city list, so this filter is written inline. Items
     * without a city, and every item when the city is empty, are kept.
     */
    public void fetchNowTrending(final String city, boolean async, final Result.Observer<List<NowTrending>> observer) {
        // define sort by params
        List< String> sortBy = new ArrayList<>();
        addSortByParam(NowTrending.class, "rank", false, sortBy);

        // define search criteria
        List<KeyValue<String, String>> and = new ArrayList<>();
        List<KeyValue<String, String>> andOr = new ArrayList<>();

        fetchInternal(NowTrending.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer<List<NowTrending>>() {
            @Override
            public void onComplete(final Result<List<NowTrending>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // apply city filter
                List<NowTrending> items = result.getPayload().stream()
                        .filter(
                                o -> {
                                    if ( !TextUtils.isEmpty(city) && null != o.getCity() ) {
                                        return city.equalsIgnoreCase(o.getCity().getName());
                                    }
                                    return true;
                                }
                        )
                        .collect(Collectors.toList());

                // notify the caller
                observer.onComplete(new Result<List<NowTrending>>(true, items));
            }
        });
    }

    /**
     * Home screen items by rank descending, filtered by their enabled cities.
     */
    public void fetchHomeScreenItems(final String city, boolean async, final Result.Observer<List<HomeScreenItem>> observer) {
        // define sort by params
        List< String> sortBy = new ArrayList<>();
        addSortByParam(HomeScreenItem.class, "rank", false, sortBy);

        // define search criteria
        List<KeyValue<String, String>> and = new ArrayList<>();
        List<KeyValue<String, String>> andOr = new ArrayList<>();

        fetchInternal(HomeScreenItem.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer<List<HomeScreenItem>>() {
            @Override
            public void onComplete(final Result<List<HomeScreenItem>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // apply city filter
                List<HomeScreenItem> items = (List<HomeScreenItem>) filterMultiCityEnabledByCity(result.getPayload(), city);

                // notify the caller
                observer.onComplete(new Result<List<HomeScreenItem>>(true, items));
            }
        });
    }

    /**
     * Carousel items follow the same flow as home screen items.
     */
    public void fetchHomeCarouselItems(final String city, boolean async, final Result.Observer<List<HomeCarouselItem>> observer) {
        // define sort by params
        List< String> sortBy = new ArrayList<>();
        addSortByParam(HomeCarouselItem.class, "rank", false, sortBy);

        // define search criteria
        List<KeyValue<String, String>> and = new ArrayList<>();
        List<KeyValue<String, String>> andOr = new ArrayList<>();

        fetchInternal(HomeCarouselItem.class, sortBy, null, and, andOr, null, -1, async, new Result.Observer<List<HomeCarouselItem>>() {
            @Override
            public void onComplete(final Result<List<HomeCarouselItem>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // apply city filter
                List<HomeCarouselItem> items = (List<HomeCarouselItem>) filterMultiCityEnabledByCity(result.getPayload(), city);

                // notify the caller
                observer.onComplete(new Result<List<HomeCarouselItem>>(true, items));
            }
        });
    }

    public void fetchStartupPopups(final String city, boolean async, final Result.Observer<List<StartupPopup>> observer) {
        // define sort by params
        List<String> sortBy = new ArrayList<>();
        addSortByParam(StartupPopup.class, "rank", false, sortBy);

        // Null condition lists are passed here. `fetchInternal` tests them with `Util.isEmpty`
        // before use.
        fetchInternal(StartupPopup.class, sortBy, null, null, null, null, -1, async, new Result.Observer<List<StartupPopup>>() {
            @Override
            public void onComplete(final Result<List<StartupPopup>> result) {
                if (null == observer)
                    return;
                if (!result.isSuccess()) {
                    observer.onComplete(result);
                    return;
                }

                // apply city filter
                List<StartupPopup> items = (List<StartupPopup>) filterMultiCityEnabledByCity(result.getPayload(), city);

                // notify the caller
                observer.onComplete(new Result<List<StartupPopup>>(true, items));
            }
        });
    }

    // common local storage fetch
    public <T extends Resource> void fetch(final Class< T> clazz, boolean async, final Result.Observer< List< T>> observer) {
        // Loads every row of a Vault model class with no conditions. A failure becomes
        // STORAGE_QUERY_FAILED with an empty description. With `async` the observer runs on the
        // worker, and init's whole callback chain depends on that.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final long ts = System.currentTimeMillis();
                try {
                    List< T> items = Vault.with(context, ContentfulSpace.class).fetch(clazz).all();
                    // Logs the item count, or "null" when the query returned null.
                    Log.d(TAG, String.format("fetch(%s) within %d ms: %s", clazz.getSimpleName(), System.currentTimeMillis() - ts, null != items ? items.size() : items));
                    if (null != observer) {
                        observer.onComplete(new Result< List< T>>(true, items));
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage(), e);
                    if (null != observer) {
                        observer.onComplete(new Result< List< T>>("STORAGE_QUERY_FAILED", ""));
                    }
                }
            }
        };

        if (async)
            worker.submit(r);
        else
            r.run();
    }

    /**
     * The int id is turned into a string because every bound argument is a string. It is limited
     * to 1 row. No match becomes STORAGE_QUERY_NOT_FOUND, and a query failure passes its own error
     * through.
     */
    public void fetchVenueByOpenTableVenueId(final int id, boolean async, final Result.Observer< Venue> observer) {

        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();

        // filter by id
        addConditions(Venue.class, "openTableVenueId", Operator.EQ, String.valueOf(id), and);

        fetchInternal(Venue.class, null, null, and, null, null, 1, async, new Result.Observer<List<Venue>>() {
            @Override
            public void onComplete(final Result<List<Venue>> result) {
                if (!result.isSuccess()) {
                    if (null != observer) {
                        observer.onComplete(new Result< Venue>(result.getErrorType(), result.getErrorDescription()));
                    }
                } else {
                    // get items found
                    List<Venue> items = result.getPayload();
                    if (null != observer) {
                        observer.onComplete(
                                !Util.isEmpty(items) ?
                                        new Result< Venue>(true, items.get(0)) :
                                        new Result< Venue>("STORAGE_QUERY_NOT_FOUND", "")
                        );
                    }
                }
            }
        });
    }

    /**
     * Same as the int-id lookup, but the string id is bound as given.
     */
    public void fetchVenueByTicketSauceVenueId(final String id, boolean async, final Result.Observer< Venue> observer) {
        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();

        // filter by id
        addConditions(Venue.class, "ticketSauceVenueId", Operator.EQ, id, and);

        fetchInternal(Venue.class, null, null, and, null, null, 1, async, new Result.Observer<List<Venue>>() {
            @Override
            public void onComplete(final Result<List<Venue>> result) {
                if (!result.isSuccess()) {
                    if (null != observer) {
                        observer.onComplete(new Result< Venue>(result.getErrorType(), result.getErrorDescription()));
                    }
                } else {
                    // get items found
                    List< Venue> items = result.getPayload();
                    if (null != observer) {
                        observer.onComplete(
                                !Util.isEmpty(items) ?
                                        new Result< Venue>(true, items.get(0)) :
                                        new Result< Venue>("STORAGE_QUERY_NOT_FOUND", "")
                        );
                    }
                }
            }
        });
    }

    /**
     * Reads `venuesCache` rather than Vault and keeps venues with a non-empty ticket sauce id. The
     * observer is called without a null check.
     */
    public void fetchVenuesWithTicketSauceVenueId(boolean async, final Result.Observer< List< Venue>> observer) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final long ts = System.currentTimeMillis();
                List< Venue> items = ContentfulService.this.venuesCache.getAll().stream().filter((e) -> !TextUtils.isEmpty(e.getTicketSauceVenueId())).collect(Collectors.toList());
                Log.d(TAG, String.format("fetchVenuesWithTicketSauceVenueId: %d items within %d ms", items.size(), System.currentTimeMillis() - ts));
                observer.onComplete(new Result< List< Venue>>(true, items));
            }
        };

        if (async)
            worker.submit(r);
        else
            r.run();
    }

    /**
     * Same cache scan, keyed on the non-empty OpenTable venue id.
     */
    public void fetchVenuesWithOpenTableVenueId(boolean async, final Result.Observer< List< Venue>> observer) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final long ts = System.currentTimeMillis();
                List< Venue> items = ContentfulService.this.venuesCache.getAll().stream().filter((e) -> !TextUtils.isEmpty(e.getOpenTableVenueId())).collect(Collectors.toList());
                Log.d(TAG, String.format("fetchVenuesWithOpenTableVenueId: %d items within %d ms", items.size(), System.currentTimeMillis() - ts));
                observer.onComplete(new Result< List< Venue>>(true, items));
            }
        };

        if (async)
            worker.submit(r);
        else
            r.run();
    }

    // assumes the venue is available only on one of the cities
    public void fetchVenueByNameAndCity(final String name, final String city, boolean async, final Result.Observer< Venue> observer) {
        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();

        // filter by name
        addConditions(Venue.class, "name", Operator.EQ, name, and);

        // Matches the exact name with a limit of 1, then applies the city filter. At most one
        // venue reaches that filter, so a match in another city gives STORAGE_QUERY_NOT_FOUND even
        // if a same-named venue exists here.
        fetchInternal(Venue.class, null, null, and, null, null, 1, async, new Result.Observer<List<Venue>>() {
            @Override
            public void onComplete(final Result<List<Venue>> result) {
                if (!result.isSuccess()) {
                    if (null != observer) {
                        observer.onComplete(new Result< Venue>(result.getErrorType(), result.getErrorDescription()));
                    }
                } else {
                    // filter by city
                    List<Venue> items = filterVenuesByCity(result.getPayload(), city);

                    // notify the caller
                    if (null != observer) {
                        observer.onComplete(
                                (!Util.isEmpty(items)) ?
                                        new Result< Venue>(true, items.get(0)) :
                                        new Result< Venue>("STORAGE_QUERY_NOT_FOUND", "")
                        );
                    }
                }
            }
        });
    }

    // common fetch of multiple items matching a given relative item
    public <T extends Resource> void fetchMultiple(final Class< T> clazz, final String relative, boolean async, final Result.Observer< List< T>> observer) {
        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();

        // `Venue`, `HappeningDelivery` and `Event` match `relative` against id, and `Promotion`
        // matches it against title. Any other class adds no condition, so every row comes back.
        if (clazz.equals(Venue.class) || clazz.equals(HappeningDelivery.class)) {
            addConditions(clazz, "id", Operator.EQ, relative, and);
        } else if (clazz.equals(Promotion.class)) {
            // promotions are matched by title
            addConditions(clazz, "title", Operator.EQ, relative, and);
        } else if (clazz.equals(Event.class)) {
            // events are matched by id
            addConditions(clazz, "id", Operator.EQ, relative, and);
        }

        // No limit, so all matching rows are returned. An empty match list is turned into
        // STORAGE_QUERY_NOT_FOUND rather than an empty success.
        fetchInternal(clazz, null, null, and, null, null, -1, async, new Result.Observer<List<T>>() {
            @Override
            public void onComplete(final Result<List<T>> result) {
                if (!result.isSuccess()) {
                    if (null != observer) {
                        observer.onComplete(new Result< List< T>>(result.getErrorType(), result.getErrorDescription()));
                    }
                } else {

                    // get items found
                    List<T> items = result.getPayload();

                    // notify the caller
                    if (null != observer) {
                        observer.onComplete(
                                (!Util.isEmpty(items)) ?
                                        new Result< List< T>>(true, items) :
                                        new Result< List< T>>("STORAGE_QUERY_NOT_FOUND", "")
                        );
                    }
                }
            }
        });
    }

    // common fetch of a single item matching a given relative item
    public <T extends Resource> void fetch(final Class< T> clazz, final String relative, boolean async, final Result.Observer< T> observer) {
        // define search criteria
        List< KeyValue< String, String>> and = new ArrayList<>();

        // Like `fetchMultiple` but for a single item. It also supports `LandingPage` and
        // `HtmlLandingPage` by id, and limits the query to 1 row.
        if (clazz.equals(Venue.class) || clazz.equals(HappeningDelivery.class)) {
            addConditions(clazz, "id", Operator.EQ, relative, and);
        } else if (clazz.equals(Promotion.class)) {
            // promotions are matched by title
            addConditions(clazz, "title", Operator.EQ, relative, and);
        } else if (clazz.equals(Event.class)) {
            // events are matched by id
            addConditions(clazz, "id", Operator.EQ, relative, and);
        } else if (clazz.equals(LandingPage.class)) {
            addConditions(clazz, "id", Operator.EQ, relative, and);
        } else if (clazz.equals(HtmlLandingPage.class)) {
            addConditions(clazz, "id", Operator.EQ, relative, and);
        }

        fetchInternal(clazz, null, null, and, null, null, 1, async, new Result.Observer<List<T>>() {
            @Override
            public void onComplete(final Result<List<T>> result) {
                if (!result.isSuccess()) {
                    if (null != observer) {
                        observer.onComplete(new Result< T>(result.getErrorType(), result.getErrorDescription()));
                    }
                } else {

                    // get items found
                    List<T> items = result.getPayload();

                    // if fetching an Event then check whether it shall still be accepted
                    if (!Util.isEmpty(items) && items.get(0).getClass().equals(Event.class)) {
                        // An `Event` that fails `isValid` is removed, so it is reported as not
                        // found, in the same way the caches skip invalid events.
                        Event e = (Event) items.get(0);
                        if (!e.isValid())
                            items.remove(0);
                    }

                    // notify the caller
                    if (null != observer) {
                        observer.onComplete(
                                (!Util.isEmpty(items)) ?
                                        new Result< T>(true, items.get(0)) :
                                        new Result< T>("STORAGE_QUERY_NOT_FOUND", "")
                        );
                    }
                }
            }
        });
    }

    // internal fetch
    private <T extends Resource> void fetchInternal(final Class<T> clazz, final List<String> sortBy, final RawSelection rawSelection, final List<KeyValue<String, String>> and, final List<KeyValue<String, String>> andOr, final List<KeyValue<String, String>> andNot, final int limit, boolean async, final Result.Observer<List<T>> observer) {
        // Builds one where clause: raw selection, then `and` items joined by "and", then `andOr`
        // in parentheses joined by "or". Arguments are collected in that same order to match the ?
        // placeholders. For example, and [deliveryLink <> ?] with andOr [category = ?] gives
        // "deliveryLink <> ? and (category = ?)" with two arguments. The `andNot` parameter is not
        // read.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final long ts2 = System.currentTimeMillis();
                try {
                    FetchQuery query = Vault.with(context, ContentfulSpace.class).fetch(clazz);
                    if (!Util.isEmpty(sortBy)) {
                        // The order terms such as "rank DESC" from `addSortByParam` are passed to
                        // Vault's `order` in sequence, so the first term has the highest priority.
                        query.order(sortBy.toArray(new String[0]));
                    }

                    StringBuffer criteria = new StringBuffer();
                    List<String> args = new ArrayList<>();

                    // raw selection predicates come first and as is
                    if (null != rawSelection) {
                        // Raw text is inserted first and unchanged, and its args come first. The ?
                        // count in the text must match `getArgs()` exactly, or every later
                        // argument shifts.
                        criteria.append(rawSelection.getSelection());
                        args.addAll(rawSelection.getArgs());
                    }

                    // and conditions
                    if (!Util.isEmpty(and)) {
                        for (final KeyValue<String, String> c : and) {
                            if (criteria.length() > 0) {
                                criteria.append(" and ");
                            }
                            criteria.append(c.getKey());
                            // Conditions with no placeholder, such as IS NULL, NOT NULL and
                            // CONTAINS, carry a null value, so no argument is added for them.
                            if (null != c.getValue()) {
                                args.add(c.getValue());
                            }
                        }
                    }

                    // or conditions
                    if (!Util.isEmpty(andOr)) {
                        // The counter makes "or" appear only between entries. A one-entry group
                        // becomes just "(x = ?)".
                        int idx = 0;
                        if (criteria.length() > 0) {
                            criteria.append(" and ");
                        }
                        criteria.append("(");
                        for (KeyValue<String, String> c : andOr) {
                            if (idx > 0) {
                                criteria.append(" or ");
                            }
                            idx++;
                            criteria.append(c.getKey());
                            if (null != c.getValue()) {
                                args.add(c.getValue());
                            }
                        }
                        criteria.append(")");
                    }

                    // apply the criteria
                    if (criteria.length() > 0) {
                        // With no conditions, `where` is never called, and the query returns the
                        // whole table.
                        query.where(criteria.toString(), args.toArray(new String[0]));
                    }

                    // has limit
                    if (limit > 0) {
                        // Values of 0 or below mean no limit. Callers pass -1 for "all" and 1 for
                        // single-item lookups.
                        query.limit(limit);
                    }

                    // start query
                    List< T> items = (List<T>) query.all();
                    // Logs "null" or the item count, depending on what `query.all()` returned.
                    Log.d(TAG, String.format("fetchInternal(%s) within %d ms: %s",clazz.getSimpleName(), System.currentTimeMillis() - ts2, ( null == items ? items : items.size())));
                    if (null != observer) {
                        observer.onComplete(new Result<List<T>>(true, items));
                    }
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage(), e);
                    if (null != observer) {
                        observer.onComplete(new Result<List<T>>("STORAGE_QUERY_FAILED", ""));
                    }
                }
            }
        };

        // Same pattern as the other fetch methods: the worker when `async`, otherwise the caller's
        // thread.
        if (async)
            worker.submit(r);
        else
            r.run();
    }

    // add sort by param to clause only if it does exist within the class
    private List<String> addSortByParam(Class clazz, String param, boolean ascending, List<String> clause) {
        // `getDeclaredField` only sees fields declared on the class itself, not inherited ones. A
        // field defined in a superclass is therefore silently left out of the ordering.
        try {
            clazz.getDeclaredField(param);
            clause.add(param + " " + ( ascending ? "ASC" : "DESC"));
        } catch (Exception e) {
            // field does not exist
        }
        return clause;
    }

    // add condition to clause only if it does exist within the class
    private List<KeyValue<String, String>> addConditions(Class clazz, String field, Operator op, String value, List<KeyValue<String, String>> conditions) {
        // The field must be declared on the given class, or nothing is added. LIKE wraps the value
        // as "%value%". CONTAINS places the value into the SQL text with no bound argument.
        // IS_NULL and NOT_NULL take no value. Other operators bind the value to a single ?.
        try {
            clazz.getDeclaredField(field);
            switch ( op ) {
                case LIKE:
                    conditions.add(new KeyValue<>(field + op.getValue(), "%" + value + "%"));
                    break;
                case CONTAINS:
                    // The key is just the formatted expression, not field plus operator. In
                    // SQLite, replace(X, Y, '') removes each occurrence of Y in X. So the
                    // condition holds when the field's text occurs inside the given value.
                    conditions.add(new KeyValue<>(String.format(op.getValue(), value, field, value), null));
                    break;
                case IS_NULL:
                case NOT_NULL:
                    conditions.add(new KeyValue<>(field + op.getValue(), null));
                    break;
                default:
                    conditions.add(new KeyValue<>(field + op.getValue(), value));
                    break;
            }
        } catch (Exception e) {
            // field does not exist
        }
        return conditions;
    }

    /**
     * Fills the city list and map. It fetches cities, sorts domestic cities before international
     * ones and then by label, then fetches contact info. Each city whose name equals a contact
     * address's city gets that location and is kept. Cities without a match are dropped from both
     * the list and the map. If the contact fetch fails, the full sorted list stays and the map
     * stays empty.
     */
    private void buildAvailableCitiesList(final Result.Observer<Void> observer) {
        final long ts = System.currentTimeMillis();
        availableCitiesList.clear();
        availableCitiesMap.clear();
        // Runs on the worker, and the contact fetch below is chained inside this callback, so the
        // two steps run strictly in order.
        fetch(City.class, true, citiesResult -> {
            if (!citiesResult.isSuccess()) {
                Log.d(TAG, String.format("buildAvailableCitiesList: finished within %d ms", System.currentTimeMillis() - ts));
                if (null != observer) {
                    // A failed city fetch ends the build with the list and map still empty. The
                    // observer receives that error.
                    observer.onComplete(new Result<>(citiesResult.getErrorType(), citiesResult.getErrorDescription()));
                }
                return;
            }

            availableCitiesList.addAll(citiesResult.getPayload());
            Log.d(TAG, String.format("fetched %d cities", availableCitiesList.size()));

            // non international cities first, then by label
            availableCitiesList = availableCitiesList.stream().sorted((c1, c2) -> {
                Log.d(TAG, String.format("comparing %s vs %s", c1, c2));
                // For example, [Intl B, Local Z, Local A] sorts to Local A, Local Z, Intl B.
                // Domestic status decides first, and the label only breaks ties.
                if (!c1.isInternational() && c2.isInternational())
                    return -1;
                if (c1.isInternational() && !c2.isInternational())
                    return 1;
                return c1.getLabel().compareTo(c2.getLabel());
            }).collect(Collectors.toList());

            fetch(ContactInfo.class, true, new Result.Observer<List<ContactInfo>>() {
                @Override
                public void onComplete(final Result<List<ContactInfo>> contactsResult) {
                    if (contactsResult.isSuccess()) {

                        // city locations are taken from the contact info addresses
                        Map<String, LatLng> locations = new HashMap<>();
                        for (final ContactInfo info : contactsResult.getPayload()) {
                            // Locations are keyed by the address city string. If two contacts name
                            // the same city, the later one's location wins.
                            String name = info.getAddress().getCity();
                            LatLng location = info.getLocation();
                            if (!TextUtils.isEmpty(name) && null != location) {
                                locations.put(name, location);
                                Log.d(TAG, String.format("added city %s at %s", name, location));
                            }
                        }
                        Log.d(TAG, String.format("available  %d cities", locations.size()));
                        for (final Map.Entry<String, LatLng> entry : locations.entrySet()) {
                            Log.d(TAG, String.format("city %s at %s", entry.getKey(), entry.getValue()));
                        }

                        // keep only the cities having a known location
                        List<City> cities = new ArrayList<>();
                        for (final City city : availableCitiesList) {
                            // Names must match exactly, including case. This differs from the
                            // case-insensitive matching used elsewhere in the file.
                            if (!locations.containsKey(city.getName()))
                                continue;
                            city.setLocation(locations.get(city.getName()));
                            cities.add(city);
                            availableCitiesMap.put(city.getName(), city);
                        }
                        // The list is replaced with a new list object, so a reference obtained
                        // earlier from `getAvailableCities` does not see this filtered result.
                        availableCitiesList = cities;
                    }

                    Log.d(TAG, String.format("buildAvailableCitiesList: finished within %d ms", System.currentTimeMillis() - ts));
                    if (null != observer) {
                        // Success mirrors the contact fetch only. The payload is null, and error
                        // fields are set only on failure.
                        observer.onComplete(new Result<>(contactsResult.isSuccess(), null,
                                contactsResult.isSuccess() ? null : contactsResult.getErrorType(),
                                contactsResult.isSuccess() ? null : contactsResult.getErrorDescription()));
                    }
                }
            });
        });
    }

    /**
     * Loads `Config`, then `Venue`, then `Event`, each in the previous one's callback on the
     * worker. A failed load counts as an empty list. Valid events go into `eventsCache` and
     * `cityEventsIDs`. Happenings and deliveries are then converted to `Event` and cached the same
     * way. Last, each venue is cached together with its per-category counts.
     */
    private void buildInMemoryCache(final Result.Observer<Void> observer) {
        final long ts = System.currentTimeMillis();
        fetch(Config.class, true, configResult -> {
            // Only the first `Config` row is used. If none loaded, the party pass icons are simply
            // not set on events.
            final Config appConfig = configResult.isSuccess() && !Util.isEmpty(configResult.getPayload()) ? configResult.getPayload().get(0) : null;
            fetch(Venue.class, true, venuesResult -> fetch(Event.class, true, eventsResult -> {
                final List<Venue> allVenues = venuesResult.isSuccess() && null != venuesResult.getPayload() ? venuesResult.getPayload() : new ArrayList<>();
                final List<Event> allEvents = eventsResult.isSuccess() && null != eventsResult.getPayload() ? eventsResult.getPayload() : new ArrayList<>();
                Log.d(TAG, String.format("buildInMemoryCache: loaded all events (%d) within %d ms",
                        allEvents.size(),
                        System.currentTimeMillis() - ts));

                // cache the valid events
                allEvents.stream().forEach(e -> {
                    // Invalid events are left out of every cache, so the query methods never see
                    // them.
                    if (!e.isValid()) {
                        Log.w(TAG, String.format("skipped invalid event %s", e));
                        return;
                    }
                    if (null != appConfig) {
                        e.setPartyPassCalendarIcon(appConfig.getPartyPass().getPartyPassCalendarIcon());
                        e.setPartyPassEventDetailsIcon(appConfig.getPartyPass().getPartyPassEventDetailsIcon());
                    }
                    // Cached before the city index, so an event whose venue or city is missing is
                    // still in `eventsCache`, even though the next step throws and skips indexing.
                    eventsCache.set(e);
                    try {
                        // The index key is the venue's city name. It reaches the city-based
                        // queries only when it equals the city string callers pass later.
                        cityEventsIDs.set(e.getVenue().getCity().getName(), e.getCategory(), e.getId());
                    } catch (Exception ex) {
                        Log.w(TAG, ex.getMessage(), ex);
                    }
                });

                final long ts2 = System.currentTimeMillis();
                // Happenings and deliveries come from a separate model. The venue counts below
                // wait for them, so those counts cover both kinds.
                fetch(HappeningDelivery.class, true, deliveriesResult -> {
                    final List<HappeningDelivery> allDeliveries = deliveriesResult.isSuccess() && null != deliveriesResult.getPayload() ? deliveriesResult.getPayload() : new ArrayList<>();
                    Log.d(TAG, String.format("buildInMemoryCache: loaded all happenings/deliveries (%d) within %d ms",
                            allDeliveries.size(),
                            System.currentTimeMillis() - ts2));

                    // cache the valid happenings and deliveries as events
                    allDeliveries.stream().map(d -> new Event(d)).forEach(e -> {
                        // Validity is checked after conversion, with the same rule as regular
                        // events.
                        if (!e.isValid()) {
                            Log.w(TAG, String.format("skipped invalid event %s", e));
                            return;
                        }
                        eventsCache.set(e);
                        try {
                            cityEventsIDs.set(e.getVenue().getCity().getName(), e.getCategory(), e.getId());
                        } catch (Exception ex) {
                            Log.w(TAG, ex.getMessage(), ex);
                        }
                    });

                    // cache the venues along with their events count per category
                    allVenues.stream().forEach(v -> {
                        venuesCache.set(v);
                        // EVENT counts come from the full fetched list, invalid events included.
                        // HAPPENING and DELIVERY counts come from the cache, which only holds
                        // valid ones.
                        int events = (int) allEvents.stream()
                                .filter(e -> v.getId().equals(e.getVenueId()) && Event.Category.EVENT.equals(e.getCategory()))
                                .count();
                        int happenings = (int) eventsCache.get(Event.Category.HAPPENING).stream()
                                .filter(e -> v.getId().equals(e.getVenueId()) && Event.Category.HAPPENING.equals(e.getCategory()))
                                .count();
                        int deliveries = (int) eventsCache.get(Event.Category.DELIVERY).stream()
                                .filter(e -> v.getId().equals(e.getVenueId()) && Event.Category.DELIVERY.equals(e.getCategory()))
                                .count();
                        // Counts of 0 are stored too, so every loaded venue has an entry for each
                        // category.
                        venueEventsCount.set(v.getId(), Event.Category.EVENT, events);
                        venueEventsCount.set(v.getId(), Event.Category.HAPPENING, happenings);
                        venueEventsCount.set(v.getId(), Event.Category.DELIVERY, deliveries);
                        Log.d(TAG, String.format("buildInMemoryCache: venue events count: %s -> e:%d, h:%d, d:%d",
                                v.getId(), events, happenings, deliveries));
                    });

                    Log.d(TAG, String.format("buildInMemoryCache: venue events count cache build within %d ms",
                            System.currentTimeMillis() - ts));
                    if (null != observer) {
                        // Reported as success whatever the individual loads returned, because
                        // failures were already turned into empty lists.
                        observer.onComplete(new Result<>(true));
                    }
                });
            }));
        });
    }

    /**
     * Each value is appended after a field name to make one condition. A "?" in a value is bound
     * to that condition's argument by `fetchInternal`.
     */
    private enum Operator {

        EQ(" = ?"),
        LTE(" <= ?"),
        GTE(" >= ?"),
        LIKE(" like ?"),
        /**
         * A format template, not a suffix. `addConditions` fills it with value, field and value,
         * in that order.
         */
        CONTAINS(" replace('%s', `%s`, '') != '%s'"),
        NOT_EQUAL(" <> ?"),
        NOT_NULL(" IS NOT NULL"),
        IS_NULL(" IS NULL");

        private String value;

        private Operator(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return this.getValue();
        }
    }

    /**
     * Extra where-clause text with its own arguments. `fetchInternal` places it before all other
     * conditions, so its ? placeholders must line up with `args` in order.
     */
    class RawSelection {
        private StringBuffer selection = new StringBuffer();
        private List<String> args = new ArrayList<>();

        public RawSelection() {
            ;
        }

        public RawSelection(String query) {
            selection.append(query);
        }

        public RawSelection addSelection(String value) {
            selection.append(value);
            return this;
        }

        public RawSelection addArg(String value) {
            args.add(value);
            return this;
        }

        public String getSelection() {
            return selection.toString();
        }

        public List<String> getArgs() {
            return args;
        }
    }





    /**
     * Venues keyed by id. Setting an id again replaces the earlier venue. `getAll` returns a new
     * list on each call, but the `Venue` objects in it are the cached ones. Each method locks the
     * cache, so fills on the worker and reads elsewhere do not interleave.
     */
    class VenuesCache
    {
        private static final String TAG = "VenuesCache";
        private Map<String, Venue> items;

        public VenuesCache() {
            items = new HashMap<>();
        }

        public synchronized void clear() {
            items.clear();
        }

        public synchronized void set(final Venue v) {
            items.put(v.getId(), v);
            Log.d(TAG, String.format("added %s, total: %d", v, items.size()));
        }

        public synchronized Venue get(final String id) {
            return items.get(id);
        }

        public synchronized List<Venue> getAll() {
            return new ArrayList<Venue>(this.items.values());
        }
    }

    // set of, per city, many events IDs sorted by category ( events, happenings and deliveries)
    class CityEventsIDs
    {
        private static final String TAG = "CityEventsIDs";
        /**
         * City name to category to event-id set. The first `set` for a city creates all three
         * category sets, so `get` for a known city returns a set for those categories.
         */
        private Map<String, Map<Event.Category, Set<String>>> map;

        public CityEventsIDs() {
            this.map = new HashMap<String, Map<Event.Category, Set<String>>>();
        }

        public synchronized void clear() {
            this.map.clear();
        }

        /**
         * IDs are stored in a `HashSet`, so indexing the same event twice leaves one entry.
         */
        public synchronized void set(final String city, final Event.Category category, final String id) {
            Map<Event.Category, Set<String>> c = this.map.get(city);
            if (null == c) {
                c = new HashMap<Event.Category, Set<String>>();
                c.put(Event.Category.EVENT, new HashSet<String>());
                c.put(Event.Category.HAPPENING, new HashSet<String>());
                c.put(Event.Category.DELIVERY, new HashSet<String>());
                this.map.put(city, c);
            }
            c.get(category).add(id);
            Log.d(TAG, String.format("added %s to %s at %s", id, category, city));
        }

        /**
         * The returned set for a known city is the live internal one. It is read outside this
         * lock, for example in `fetchEventsInternal`.
         */
        public synchronized Set<String> get(final String city, final Event.Category category) {
            Map<Event.Category, Set<String>> c = this.map.get(city);
            if (null == c) {
                return new HashSet<String>();
            }
            return c.get(category);
        }
    }

    // in memory cache of events by category
    class EventsCache
    {
        private static final String TAG = "EventsCache";
        /**
         * Category to (event id to event). A category's map is created on its first `set`.
         */
        private Map<Event.Category, Map<String, Event>> items;

        public EventsCache() {
            this.items = new HashMap<Event.Category, Map<String, Event>>();
        }

        public synchronized void clear() {
            this.items.clear();
        }

        /**
         * The id is the key within its category, so a later event with the same id and category
         * replaces the earlier one.
         */
        public synchronized void set(final Event e) {
            Map<String, Event> c = this.items.get(e.getCategory());
            if (null == c) {
                c = new HashMap<String, Event>();
                this.items.put(e.getCategory(), c);
            }
            c.put(e.getId(), e);
            Log.d(TAG, String.format("added %s to %s, total: %d", e, e.getCategory(), c.size()));
        }

        /**
         * Searches each category's map and returns the first event with that id, or null. Category
         * iteration follows `HashMap` order.
         */
        public Event get(final String id) {
            synchronized (this) {
                for (final Map<String, Event> c: this.items.values()) {
                    Event e = c.get(id);
                    if (null != e)
                        return e;
                }
                return null;
            }
        }

        /**
         * Returns a fresh list, empty when the category has no map or an empty map. Callers can
         * therefore reorder or filter it without touching the cache.
         */
        public synchronized List<Event> get(final Event.Category category) {
            return Util.isEmpty(this.items.get(category)) ?
                new ArrayList<Event>() :
                new ArrayList<Event>(this.items.get(category).values());
        }
    }

    // counter map of events per category and venue
    class VenueEventsCount
    {
        /**
         * Venue id to category to count, written once per venue at init and read when venues are
         * preloaded.
         */
        private Map<String, Map<Event.Category, Integer>> count;

        public VenueEventsCount() {
            this.count = new HashMap<String, Map<Event.Category, Integer>>();
        }

        public synchronized void clear() {
            this.count.clear();
        }

        /**
         * Replaces any earlier count for that venue and category.
         */
        public synchronized void set(final String venueId, final Event.Category category, final int total) {
            Map<Event.Category, Integer> m = this.count.get(venueId);
            if (null == m) {
                m = new HashMap<Event.Category, Integer>();
                this.count.put(venueId, m);
            }
            m.put(category, total);
        }

        /**
         * An unknown venue or category reads as 0, so venues missing from the init build show no
         * events.
         */
        public synchronized int get(final String venueId, final Event.Category category) {
            Map<Event.Category, Integer> m = this.count.get(venueId);
            if (null == m)
                return 0;
            Integer i = m.get(category);
            return null != i ? i: 0;
        }
    }

}
