// Stand-in for com.google.android.gms.location.Geofence (play-services-location is not served
// here): a circular region, built with its Builder, that the GeofencingClient stand-in watches.
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration = NEVER_EXPIRE;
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

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** Accepted; the stand-in sends no dwell transitions. */
        public Builder setLoiteringDelay(int loiteringDelayMs) {
            return this;
        }

        /** Accepted; the stand-in answers each location at once. */
        public Builder setNotificationResponsiveness(int notificationResponsivenessMs) {
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            long expiresAt = expirationDuration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + expirationDuration;
            return new CircularGeofence(requestId, latitude, longitude, radius, expiresAt, transitionTypes);
        }
    }
}

final class CircularGeofence implements Geofence {
    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final long expiresAt;
    final int transitionTypes;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, long expiresAt, int transitionTypes) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiresAt = expiresAt;
        this.transitionTypes = transitionTypes;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
