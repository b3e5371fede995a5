/*
 * Contract for listing the cities a caller can pick and looking one up by name.
 */
package com.pribevel.sdk;

import androidx.annotation.NonNull;

import com.pribevel.sdk.services.contentful.vault.City;

import java.util.List;

public interface CityResolver {
    List<City> getAvailableCities();
    City getCity(@NonNull String cityName);
}
