/*
 * String constants for ArtistFilter's two field ids, the same ids its model helper registers.
 */
package com.pribevel.sdk.services.contentful.vault;

import com.contentful.vault.BaseFields;

public final class ArtistFilter$Fields extends BaseFields {
  public static final String ARTIST_NAME = "artistName";

  public static final String SLUG = "slug";
}
