/*
 * Stand-in for Google Play services' maps Marker: keeps position, icon, anchor, rotation and
 * visibility as plain state (getPosition reads the position back). remove() takes it off its map's
 * marker list (GoogleMap.getMarkers()).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mOwner;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final float mAnchorU;
    private final float mAnchorV;
    private float mRotation;
    private boolean mVisible = true;
    private boolean mRemoved;

    /** Called by the stand-in GoogleMap, which adds the marker to owner. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        mOwner = owner;
        mPosition = options.position;
        mIcon = options.icon;
        mAnchorU = options.anchorU;
        mAnchorV = options.anchorV;
        mRotation = options.rotation;
    }

    public void remove() {
        mRemoved = true;
        mOwner.remove(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
