/*
 * Stand-in for Google Play services' Places AutocompletePredictionBuffer: the predictions of one
 * query.
 */
package com.google.android.gms.location.places;

import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction> {
    private final List<AutocompletePrediction> mPredictions;

    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) {
        mPredictions = predictions;
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return mPredictions.iterator();
    }
}
