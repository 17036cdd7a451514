/*
 * Stand-in for Google Play services' maps BitmapDescriptor: a marker image, held either as a
 * Bitmap or as a drawable resource id. Nothing is drawn.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
