/*
 * Stand-in for Google Play services' maps Circle: keeps centre, radius and style as plain state.
 * remove() takes it off its map's circle list (GoogleMap.getCircles()).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> mOwner;
    private final LatLng mCenter;
    private final double mRadius;
    private final int mFillColor;
    private final int mStrokeColor;
    private final float mStrokeWidth;

    /** Called by the stand-in GoogleMap, which adds the circle to owner. */
    public Circle(List<Circle> owner, CircleOptions options) {
        mOwner = owner;
        mCenter = options.center;
        mRadius = options.radius;
        mFillColor = options.fillColor;
        mStrokeColor = options.strokeColor;
        mStrokeWidth = options.strokeWidth;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
