/*
 * Stand-in for Google Play services' maps OnMapReadyCallback: told when MapView's map exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
