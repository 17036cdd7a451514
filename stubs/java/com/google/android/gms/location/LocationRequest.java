/*
 * Stand-in for Google Play services' LocationRequest: interval, fastest interval and priority of
 * a request to the stand-in FusedLocationProviderApi.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 60 * 60 * 1000L;
    long fastestInterval = Long.MAX_VALUE;
    /** 102 is the balanced power/accuracy default. */
    int priority = 102;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
