/*
 * Stand-in for Google Play services' maps Polyline: keeps its points and style as plain state.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private final boolean mVisible;

    /** Called by the stand-in GoogleMap. */
    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.points);
        mColor = options.color;
        mWidth = options.width;
        mVisible = options.visible;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    /** Copies the list, as the caller keeps adding to its own. */
    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }
}
