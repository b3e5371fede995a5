/*
 * Lets callers get the City list of any item that carries one; implementations return their stored
 * list, which may be null.
 */
package com.pribevel.sdk.services.contentful.vault;

import java.util.List;

public interface MultiCityEnabled {
    List<City> getCities();
}
