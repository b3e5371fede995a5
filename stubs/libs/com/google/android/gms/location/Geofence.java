// Stand-in for com.google.android.gms.location.Geofence (geofencing runs in the Play services app,
// not here): a circle with an id and the transitions it reports (the app uses NEVER_EXPIRE).
package com.google.android.gms.location;

public final class Geofence {

    /**
     * The library also defines a dwell transition, 4, which this stub lacks.
     */
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        transitionTypes = builder.transitionTypes;
    }

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius = -1f;
        private long expirationDuration;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /**
         * The duration is only checked to be nonzero and is then dropped, so geofences here never
         * expire, unlike the library's, which end once the duration passes.
         */
        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            if (requestId == null || radius < 0 || transitionTypes == 0 || expirationDuration == 0) {
                throw new IllegalArgumentException("request id, region, transition types and expiration must be set");
            }
            return new Geofence(this);
        }

        /** Rebuilds a geofence delivered in an event, where only its id is carried. */
        static Geofence delivered(String requestId, int transition) {
            Builder builder = new Builder();
            builder.requestId = requestId;
            builder.transitionTypes = transition;
            builder.expirationDuration = NEVER_EXPIRE;
            return new Geofence(builder);
        }
    }
}
