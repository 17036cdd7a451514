/*
 * Slides a map marker to a new position by driving an ObjectAnimator over a custom position
 * Property. Each animation frame's LatLng is computed by the caller's LatLngInterpolator.
 */
package be.draletor.util;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.util.Property;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {

    /**
     * Moves the marker from its current position to finalPosition over 3 s, along the
     * interpolator's path.
     */
    public static void animateMarkerToICS(Marker marker, LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        // The animator hands the evaluator the elapsed fraction from 0 to 1, and the interpolator
        // decides the path, e.g. fraction 0.5 gives its midpoint.
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                return latLngInterpolator.interpolate(fraction, startValue, endValue);
            }
        };
        Property<Marker, LatLng> property = new Property<Marker, LatLng>(LatLng.class, "position") {
            @Override
            public LatLng get(Marker object) {
                return object.getPosition();
            }

            @Override
            public void set(Marker object, LatLng value) {
                object.setPosition(value);
            }
        };
        // Only the end value is given, so the animator reads the start through the property's get
        // when it starts.
        ObjectAnimator animator = ObjectAnimator.ofObject(marker, property, typeEvaluator, finalPosition);
        animator.setDuration(3000);
        animator.start();
    }
}
