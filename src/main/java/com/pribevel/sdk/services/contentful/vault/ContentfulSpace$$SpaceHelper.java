/*
 * Registers each content type of the space with the vault library. The constructor pairs each
 * model class with its ModelHelper and maps each remote content type id to that class. The getters
 * return the database name, space id, locale list and schema version. The locale list sets how
 * many tables each ModelHelper creates, since its getCreateStatements emits one per locale. Both
 * maps are LinkedHashMaps, so iteration follows the registration order in the constructor.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.ModelHelper;
import com.contentful.vault.Resource;
import com.contentful.vault.SpaceHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SpaceHelper for the contentfulSpace space, used to map contentful data to Java entities, as well as map them
 * to database rows.
 */
public final class ContentfulSpace$$SpaceHelper extends SpaceHelper {

    /**
     * Keyed by model class, with one helper instance per class, created in the constructor and
     * kept for the lifetime of this object.
     */
    final Map<Class<?>, ModelHelper<?>> models = new LinkedHashMap<Class<?>, ModelHelper<?>>();
    /**
     * Keys are remote content type ids, which do not always match class names: cities maps to
     * City, holiday to HolidayFilter and vipReservations to VipReservation. Putting the same key
     * twice would replace the earlier class.
     */
    final Map<String, Class<? extends Resource>> types = new LinkedHashMap<String, Class<? extends Resource>>();
    /**
     * Arrays.asList gives a fixed-size list; with the single locale en-US each model gets exactly
     * one table, such as entry_y29uzmln$en-US for Config.
     */
    final List<String> locales = Arrays.asList("en-US");

    public ContentfulSpace$$SpaceHelper() {
        models.put(Venue.class, new Venue$$ModelHelper());
        types.put("venue", Venue.class);
        models.put(Event.class, new Event$$ModelHelper());
        types.put("event", Event.class);
        models.put(Promotion.class, new Promotion$$ModelHelper());
        types.put("promotion", Promotion.class);
        models.put(RewardsBonus.class, new RewardsBonus$$ModelHelper());
        types.put("rewardsBonus", RewardsBonus.class);
        models.put(VenueHours.class, new VenueHours$$ModelHelper());
        types.put("venueHours", VenueHours.class);
        // The key config must equal the content type id that Config$$ModelHelper.fromCursor sets
        // on each instance.
        models.put(Config.class, new Config$$ModelHelper());
        types.put("config", Config.class);
        models.put(City.class, new City$$ModelHelper());
        types.put("cities", City.class);
        models.put(News.class, new News$$ModelHelper());
        types.put("news", News.class);
        models.put(ContactInfo.class, new ContactInfo$$ModelHelper());
        types.put("contactInfo", ContactInfo.class);
        models.put(StartupPopup.class, new StartupPopup$$ModelHelper());
        types.put("startupPopup", StartupPopup.class);
        models.put(RewardsFlow.class, new RewardsFlow$$ModelHelper());
        types.put("rewardsFlow", RewardsFlow.class);
        models.put(RewardsFlowScheduleEntry.class, new RewardsFlowScheduleEntry$$ModelHelper());
        types.put("rewardsFlowScheduleEntry", RewardsFlowScheduleEntry.class);
        models.put(RewardsFlowSchedule.class, new RewardsFlowSchedule$$ModelHelper());
        types.put("rewardsFlowSchedule", RewardsFlowSchedule.class);
        models.put(ExclusionDateEntry.class, new ExclusionDateEntry$$ModelHelper());
        types.put("exclusionDateEntry", ExclusionDateEntry.class);
        models.put(HomeScreenItem.class, new HomeScreenItem$$ModelHelper());
        types.put("homeScreenItem", HomeScreenItem.class);
        models.put(LandingPage.class, new LandingPage$$ModelHelper());
        types.put("landingPage", LandingPage.class);
        models.put(HtmlLandingPage.class, new HtmlLandingPage$$ModelHelper());
        types.put("htmlLandingPage", HtmlLandingPage.class);
        models.put(VipReservation.class, new VipReservation$$ModelHelper());
        types.put("vipReservations", VipReservation.class);
        models.put(ArtistFilter.class, new ArtistFilter$$ModelHelper());
        types.put("artistFilter", ArtistFilter.class);
        models.put(HolidayFilter.class, new HolidayFilter$$ModelHelper());
        types.put("holiday", HolidayFilter.class);
        models.put(HomeCarouselItem.class, new HomeCarouselItem$$ModelHelper());
        types.put("homeCarouselItem", HomeCarouselItem.class);
        models.put(HappeningDelivery.class, new HappeningDelivery$$ModelHelper());
        types.put("happeningDelivery", HappeningDelivery.class);
        models.put(WalletModule.class, new WalletModule$$ModelHelper());
        types.put("walletModule", WalletModule.class);
        models.put(Ticketing.class, new Ticketing$$ModelHelper());
        types.put("ticketing", Ticketing.class);
        models.put(RewardsBanner.class, new RewardsBanner$$ModelHelper());
        // The content type id differs from the class name, so lookups by id must use
        // rewardsBannerSignUpWelcomeReward.
        types.put("rewardsBannerSignUpWelcomeReward", RewardsBanner.class);
        models.put(NowTrending.class, new NowTrending$$ModelHelper());
        types.put("nowTrending", NowTrending.class);
        models.put(PromotionBanner.class, new PromotionBanner$$ModelHelper());
        // The last registration, so PromotionBanner comes last when either map is iterated.
        types.put("promotionBannerEventsSmall", PromotionBanner.class);
    }

    @Override
    public String getDatabaseName() {
        return "space_dxnscg8zz2u5btdt";
    }

    @Override
    public Map<Class<?>, ModelHelper<?>> getModels() {
        return models;
    }

    @Override
    public Map<String, Class<? extends Resource>> getTypes() {
        return types;
    }

    @Override
    public String getSpaceId() {
        return "YOUR_CONTENTFUL_SPACE_ID";
    }

    @Override
    public List<String> getLocales() {
        return locales;
    }

    @Override
    public String getCopyPath() {
        return null;
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }
}
