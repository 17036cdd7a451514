/*
 * Stand-in for Google Play services' maps Projection: maps screen pixels to coordinates around
 * the camera target with a plain linear scale (no Mercator):
 *   degreesPerPixel = 360 / (256 * 2^zoom)
 *   latitude  = target.latitude  - (y - centreY) * degreesPerPixel
 *   longitude = target.longitude + (x - centreX) * degreesPerPixel
 * where (centreX, centreY) is the centre of the map view inside its padding.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final float mCentreX;
    private final float mCentreY;

    Projection(CameraPosition camera, float centreX, float centreY) {
        mCamera = camera;
        mCentreX = centreX;
        mCentreY = centreY;
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = degreesPerPixel(mCamera.zoom);
        return new LatLng(mCamera.target.latitude - (point.y - mCentreY) * scale,
                mCamera.target.longitude + (point.x - mCentreX) * scale);
    }
}
