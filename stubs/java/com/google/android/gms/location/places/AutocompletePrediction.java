/*
 * Stand-in for Google Play services' Places AutocompletePrediction: an address line from the
 * Geocoder and the place id that finds it again (see GeoDataApi).
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String mFullText;
    private final String mPlaceId;

    AutocompletePrediction(String fullText, String placeId) {
        mFullText = fullText;
        mPlaceId = placeId;
    }

    /** The text carries no matched-part style, so the style argument is not used. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return mFullText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }
}
