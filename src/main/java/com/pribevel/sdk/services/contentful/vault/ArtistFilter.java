/*
 * A Vault-stored artist entry with a name and a slug; toString returns the name itself, which is
 * null when unset.
 */
package com.pribevel.sdk.services.contentful.vault;

public class ArtistFilter extends BaseObject {
    private static final String TAG = "ArtistFilter";

    protected String artistName;

    protected String slug;

    public String getArtistName() {
        return artistName;
    }

    public String getSlug() {
        return slug;
    }

    @Override
    public String toString() {
        return getArtistName();
    }
}
