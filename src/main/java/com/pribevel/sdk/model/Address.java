/*
 * Read-only view of a postal address: street lines, city, region, country, postal code.
 */
package com.pribevel.sdk.model;

public interface Address {
    String getAddress1();
    String getAddress2();
    String getCity();
    String getStateProvince();
    String getCountry();
    String getPostalCode();
}
