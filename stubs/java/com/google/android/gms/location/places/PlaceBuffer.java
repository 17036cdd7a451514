/*
 * Stand-in for Google Play services' Places PlaceBuffer: the places found for the requested ids.
 */
package com.google.android.gms.location.places;

import java.util.List;

public final class PlaceBuffer {
    private final List<Place> mPlaces;

    PlaceBuffer(List<Place> places) {
        mPlaces = places;
    }

    public Place get(int index) {
        return mPlaces.get(index);
    }

    public int getCount() {
        return mPlaces.size();
    }

    /** Holds no native data here, so there is nothing to free. */
    public void release() {
    }
}
