/*
 * Keeps a user's interests as sets of integer codes, one set per InterestType, where each type
 * owns a numeric range of raw values. A flat list of raw values is split into the sets by range.
 * Typed getters and setters read or replace one set, and toRawValues merges the sets back into one
 * flat set. The constructor creates a set for every type, so map lookups never return null.
 */
package com.pribevel.sdk.model;

import android.util.Range;

import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.City;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Interests {
    public static enum PreferredVenueType {
        RESTAURANT(0),
        NIGHTLIFE(1);

        private int value;

        private PreferredVenueType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants. A value other than 0 or 1 gives null.
         */
        public static PreferredVenueType parse(int value) {
            for (PreferredVenueType type: PreferredVenueType.values())
                if (type.getValue() == value)
                    return type;

            return null;
        }
    }

    public enum InterestType {
        PREFERRED_VENUE_TYPES(0),
        FAVORITE_CITIES(1),
        COUNTRIES(2),
        RESERVED(3),
        TICKET_HOLDER(4),
        LANDINGS(5),
        GUEST_LIST_TICKET(6),
        BILT_USER(7);

        private int value;

        InterestType(int value) {
            this.value = value;
        }

        public int getValue() { return value; }

        /**
         * Both ends are inclusive, so FAVORITE_CITIES accepts 2 through 16 and LANDINGS accepts 41
         * up to 99999. A fresh Range is built on every call.
         */
        public Range<Integer> getValueRange() {
            Range<Integer> valueRange;

            switch (this) {
                case PREFERRED_VENUE_TYPES:
                    valueRange = Range.create(0, 1);
                    break;

                case FAVORITE_CITIES:
                    valueRange = Range.create(2, 16);
                    break;

                case COUNTRIES:
                    valueRange = Range.create(17, 19);
                    break;

                case RESERVED:
                    valueRange = Range.create(21, 38);
                    break;

                case TICKET_HOLDER:
                    valueRange = Range.create(40, 40);
                    break;

                case LANDINGS:
                    valueRange = Range.create(41, 99999);
                    break;

                case GUEST_LIST_TICKET:
                    valueRange = Range.create(39, 39);
                    break;

                // This range shares 21 with RESERVED, so the list constructor places a raw 21 in
                // both sets.
                case BILT_USER:
                    valueRange = Range.create(20, 21);
                    break;

                default:
                    valueRange = Range.create(-2, -1);
            }

            return valueRange;
        }

        public static InterestType parse(int value) {
            for (InterestType type: InterestType.values())
                if (type.getValue() == value)
                    return type;

            return null;
        }
    }

    /**
     * One mutable set per type. The no-argument constructor fills it for every constant, and the
     * list constructor runs that constructor first.
     */
    private Map<InterestType, Set<Integer>> interests = new HashMap<>();

    public Interests() {
        for (InterestType type: InterestType.values()) {
            interests.put(type, new HashSet<>());
        }
    }

    /**
     * Each raw value is copied into every type whose range contains it, and values outside all
     * ranges are dropped. For example, 1, 5, 40, -3 gives PREFERRED_VENUE_TYPES {1},
     * FAVORITE_CITIES {5} and TICKET_HOLDER {40}, and -3 is lost. Duplicates collapse within each
     * set.
     */
    public Interests(List<Integer> rawValues) {
        this();

        if (!Util.isEmpty(rawValues)) {
            for (InterestType type : InterestType.values()) {
                interests.get(type).addAll(
                    rawValues
                        .stream()
                        .filter(integer -> type.getValueRange().contains(integer))
                        .collect(Collectors.toList())
                );
            }
        }
    }

    /**
     * Merges seven of the sets into a new set. The COUNTRIES set is not read, so codes 17 to 19
     * are absent from the result even when the list constructor stored them.
     */
    public Set<Integer> toRawValues() {
        Set<Integer> rawValues = new HashSet<>();

        Set<Integer> venuePreferenceRaw = getInterestRawValue(InterestType.PREFERRED_VENUE_TYPES);
        if (!Util.isEmpty(venuePreferenceRaw)) {
            rawValues.addAll(venuePreferenceRaw);
        }

        Set<Integer> favoriteCitiesRaw = getInterestRawValue(InterestType.FAVORITE_CITIES);
        if (!Util.isEmpty(favoriteCitiesRaw)) {
            rawValues.addAll(favoriteCitiesRaw);
        }

        Set<Integer> biltUserRaw = getInterestRawValue(InterestType.BILT_USER);
        if (!Util.isEmpty(biltUserRaw)) {
            rawValues.addAll(biltUserRaw);
        }

        Set<Integer> otherReservedRaw = getInterestRawValue(InterestType.RESERVED);
        if (!Util.isEmpty(otherReservedRaw)) {
            rawValues.addAll(otherReservedRaw);
        }

        Set<Integer> guestListTicketRaw = getInterestRawValue(InterestType.TICKET_HOLDER);
        if (!Util.isEmpty(guestListTicketRaw)) {
            rawValues.addAll(guestListTicketRaw);
        }

        Set<Integer> tixrGuestListRaw = getInterestRawValue(InterestType.GUEST_LIST_TICKET);
        if (!Util.isEmpty(tixrGuestListRaw)) {
            rawValues.addAll(tixrGuestListRaw);
        }

        Set<Integer> landingsRaw = getInterestRawValue(InterestType.LANDINGS);
        if (!Util.isEmpty(landingsRaw)) {
            rawValues.addAll(landingsRaw);
        }

        return rawValues;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller alter this object.
     */
    public Set<Integer> getInterestRawValue(InterestType interestType) {
        return interests.get(interestType);
    }

    /**
     * Replaces the set with the given values without any range check. A list that Util.isEmpty
     * treats as empty leaves the set cleared.
     */
    public void setInterestRawValue(InterestType interestType, List<Integer> rawValue) {
        interests.get(interestType).clear();

        if (!Util.isEmpty(rawValue)) {
            interests.get(interestType).addAll(rawValue);
        }
    }
    
    /**
     * Maps each stored code through PreferredVenueType.parse. A code other than 0 or 1, added
     * through setInterestRawValue, appears as a null entry. Order follows the hash set.
     */
    public List<PreferredVenueType> getPreferredVenueTypes() {
        List<PreferredVenueType> preferredVenueTypes = new ArrayList<>();

        for (Integer value: interests.get(InterestType.PREFERRED_VENUE_TYPES)) {
            preferredVenueTypes.add(PreferredVenueType.parse(value));
        }

        return preferredVenueTypes;
    }

    /**
     * The list must not be null, because it is iterated without a check. An empty list clears the
     * preference.
     */
    public void setPreferredVenueTypes(List<PreferredVenueType> preferredVenueTypes) {
        interests.get(InterestType.PREFERRED_VENUE_TYPES).clear();

        for (PreferredVenueType preferredVenueType : preferredVenueTypes) {
            interests.get(InterestType.PREFERRED_VENUE_TYPES).add(preferredVenueType.getValue());
        }
    }

    /**
     * Returns a copy, so editing the list does not change the stored set.
     */
    public List<Integer> getFavoriteCities() {
        return new ArrayList<>(interests.get(InterestType.FAVORITE_CITIES));
    }

    public void setFavoriteCities(List<Integer> favoriteCities) {
        interests.get(InterestType.FAVORITE_CITIES).clear();

        if (!Util.isEmpty(favoriteCities)) {
            interests.get(InterestType.FAVORITE_CITIES).addAll(favoriteCities);
        }
    }

    /**
     * Stores each city's favorite code, skipping cities whose code is negative.
     */
    public void setFavoriteCities1(List<City> cities) {
        interests.get(InterestType.FAVORITE_CITIES).clear();

        if (!Util.isEmpty(cities)) {
            for (City city: cities) {
                if (city.getFavoriteCode() < 0)
                    continue;

                interests.get(InterestType.FAVORITE_CITIES).add(city.getFavoriteCode());
            }
        }
    }

    /**
     * True only when the BILT_USER set holds 20. A set holding only 21 gives false.
     */
    public boolean isBiltUser() {
        return !Util.isEmpty(interests.get(InterestType.BILT_USER)) && interests.get(InterestType.BILT_USER).contains(20);
    }

    public void setBiltUser(boolean isBiltUser) {
        interests.get(InterestType.BILT_USER).clear();

        if (isBiltUser) {
            interests.get(InterestType.BILT_USER).addAll(Arrays.asList(20));
        }
    }

    /**
     * Like the BILT_USER pair, the flag setters here store exactly one fixed code (40 here, 39 for
     * GUEST_LIST_TICKET), and the getters test for that code.
     */
    public boolean isTicketHolder() {
        return !Util.isEmpty(interests.get(InterestType.TICKET_HOLDER)) && interests.get(InterestType.TICKET_HOLDER).contains(40);
    }

    public void setTicketHolder(boolean isTicketHolder) {
        interests.get(InterestType.TICKET_HOLDER).clear();

        if (isTicketHolder) {
            interests.get(InterestType.TICKET_HOLDER).addAll(Arrays.asList(40));
        }
    }

    public boolean isGuestListTicket() {
        return !Util.isEmpty(interests.get(InterestType.GUEST_LIST_TICKET)) && interests.get(InterestType.GUEST_LIST_TICKET).contains(39);
    }

    public void setGuestListTicket(boolean isGuestListTicket) {
        interests.get(InterestType.GUEST_LIST_TICKET).clear();

        if (isGuestListTicket) {
            interests.get(InterestType.GUEST_LIST_TICKET).addAll(Arrays.asList(39));
        }
    }

    public List<Integer> getLandings() {
        return new ArrayList<>(interests.get(InterestType.LANDINGS));
    }

    public void setLandings(List<Integer> landings) {
        interests.get(InterestType.LANDINGS).clear();

        if (!Util.isEmpty(landings)) {
            interests.get(InterestType.LANDINGS).addAll(landings);
        }
    }

    /**
     * Searches a fresh copy of the LANDINGS set, so the lookup is linear.
     */
    public boolean hasLandingCode(int landingCode) {
        List<Integer> landingCodes = getLandings();
        if (Util.isEmpty(landingCodes))
            return false;

        return landingCodes.contains(landingCode);
    }

    /**
     * True unless PREFERRED_VENUE_TYPES or FAVORITE_CITIES is empty. The other types are not
     * considered.
     */
    public boolean isSet() {
        boolean isSet = true;

        for (InterestType type: InterestType.values()) {
            switch (type) {
                case PREFERRED_VENUE_TYPES:
                case FAVORITE_CITIES:
                    if (Util.isEmpty(interests.get(type))) {
                        isSet = false;
                    }
                    break;
            }
        }

        return isSet;
    }
}
