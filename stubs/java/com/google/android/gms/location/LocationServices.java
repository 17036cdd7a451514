/*
 * Stand-in for Google Play services' LocationServices: the API label for GoogleApiClient and the
 * fused location stand-in, which hands on the platform LocationManager's fixes.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
