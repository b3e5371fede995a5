package com.pribevel.sdk.services.contentful.vault;

import com.google.android.gms.maps.model.LatLng;
import com.pribevel.sdk.model.Address;

import java.util.Map;
import java.util.TimeZone;

/**
 * A venue's contact details: address, city, location, time zone, phone, email and social links.
 * The location is Contentful's location value, a map holding "lat" and "lon".
 */
public class ContactInfo extends BaseObject {
    private static final String TAG = ContactInfo.class.getSimpleName();

    protected String address1;

    protected String address2;

    protected String stateProvince;

    protected String country;

    protected String postalCode;

    protected City city;

    protected Map<String, Object> location;

    protected String timezone;

    protected String email;

    protected String phoneNumber;

    protected String website;

    protected String facebook;

    protected String instagram;

    protected String tiktok;

    /**
     * The address; its city is the name of the linked city, so it matches City.getName().
     */
    public Address getAddress() {
        return new Address() {
            @Override
            public String getAddress1() {
                return address1;
            }

            @Override
            public String getAddress2() {
                return address2;
            }

            @Override
            public String getCity() {
                return city != null ? city.getName() : null;
            }

            @Override
            public String getStateProvince() {
                return stateProvince;
            }

            @Override
            public String getCountry() {
                return country;
            }

            @Override
            public String getPostalCode() {
                return postalCode;
            }
        };
    }

    public City getCity() {
        return city;
    }

    /**
     * Null when no location is set or it lacks a coordinate.
     */
    public LatLng getLocation() {
        if (location == null) {
            return null;
        }
        Object lat = location.get("lat");
        Object lon = location.get("lon");
        if (!(lat instanceof Number) || !(lon instanceof Number)) {
            return null;
        }
        return new LatLng(((Number) lat).doubleValue(), ((Number) lon).doubleValue());
    }

    /**
     * A time zone ID such as "America/New_York"; the device's zone when unset.
     */
    public String getTimezone() {
        return timezone != null && !timezone.isEmpty() ? timezone : TimeZone.getDefault().getID();
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTiktok() {
        return tiktok;
    }

    @Override
    public String toString() {
        return "ContactInfo: " + address1 + ", " + (city != null ? city.getName() : null);
    }
}
