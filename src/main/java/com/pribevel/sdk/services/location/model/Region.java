package com.pribevel.sdk.services.location.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A geofenced region from the region definitions: its identity (type and store code), its centre
 * and its radius in metres.
 */
public class Region extends RegionIdentity {

    @Expose
    @SerializedName("coordinates")
    private Coordinates coordinates;

    /**
     * -1 when the JSON carries no radius, so such regions are skipped.
     */
    @Expose
    @SerializedName("radius")
    private float radius = -1;

    public Region() {
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return String.format("%s at %s r=%s", super.toString(), coordinates, radius);
    }

    /**
     * The centre of a region.
     */
    public static class Coordinates {
        @Expose
        @SerializedName("latitude")
        private double latitude;

        @Expose
        @SerializedName("longitude")
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return latitude + "," + longitude;
        }
    }
}
