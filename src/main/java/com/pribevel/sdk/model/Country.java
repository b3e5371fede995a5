/*
 * Fixed set of three countries, each with a display name, an abbreviation and a numeric code. The
 * codes 17 to 19 fall in the COUNTRIES range that Interests uses. The static lookups map a set of
 * codes, a single code or an abbreviation back to a constant.
 */
package com.pribevel.sdk.model;

import android.text.TextUtils;

import com.pribevel.sdk.common.Util;

import java.util.Set;

public enum Country {
    US("United States", "US", 19, ""),
    UK("United Kingdom", "UK", 17, ""),
    XX("Other", "XX", 18, "");

    private String name;
    private String abbreviation;
    private Integer code;
    private String phonePrefix;

    Country(String name, String abbreviation, Integer code, String phonePrefix) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.code = code;
        this.phonePrefix = phonePrefix;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public Integer getCode() {
        return code;
    }

    public String getPhonePrefix() { return phonePrefix; }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Picks by priority: UK, then XX, then US. A set holding both 17 and 18 yields UK. An empty
     * set, or one holding neither code, yields US.
     */
    public static Country fromCode(Set<Integer> codes) {
        if (Util.isEmpty(codes)) {
            return US;
        }

        if (codes.contains(UK.getCode())) {
            return UK;
        }

        if (codes.contains(XX.getCode())) {
            return XX;
        }

        return US;
    }

    /**
     * Matches only UK's 17 and XX's 18. Null and every other value, including US's 19, give null.
     */
    public static Country fromCode(Integer code) {
        if (code == null) {
            return null;
        }

        if (code.equals(UK.getCode())) {
            return UK;
        }

        if (code.equals(XX.getCode())) {
            return XX;
        }

        return null;
    }

    /**
     * Compares abbreviations ignoring case, so "uk" finds UK. Null or empty input gives null.
     */
    public static Country fromAbbreviation(String abbreviation) {
        if (TextUtils.isEmpty(abbreviation)) return null;

        for (Country country : values()) {
            if (country.getAbbreviation().compareToIgnoreCase(abbreviation) == 0)
                return country;
        }
        return null;
    }
}
