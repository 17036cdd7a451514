/*
 * Stand-in for Google Play services' Places Place: the coordinates the Geocoder gave for a place
 * id.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final LatLng mLatLng;

    Place(LatLng latLng) {
        mLatLng = latLng;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
