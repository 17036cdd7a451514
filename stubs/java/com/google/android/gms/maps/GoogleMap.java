/*
 * Stand-in for Google Play services' GoogleMap. Nothing is rendered: markers, polylines, circles,
 * the camera, padding, the my-location flag, UI settings and listeners are plain state, and
 * getMarkers/getPolylines/getCircles read it back. A camera change applies at once; the callback
 * of animateCamera gets onFinish after the animation's duration (posted on the main looper), or
 * onCancel when another camera change comes first. The map counts as loaded once its view is
 * attached (setOnMapLoadedCallback posts to the view). A new map looks at (0,0) with zoom 2.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private final int[] mPadding = new int[4];
    private View mView;
    private CameraPosition mCamera;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    private CancelableCallback mAnimationCallback;
    private Runnable mAnimationEnd;

    GoogleMap(View view, CameraPosition camera) {
        mView = view;
        mCamera = camera != null ? camera : CameraPosition.builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    }

    void setView(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(mCircles, options);
        mCircles.add(circle);
        return circle;
    }

    /** Read-back of the stand-in's state: markers not removed, in the order added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(mCircles);
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        mCamera = apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelAnimation();
        mCamera = apply(update);
        if (callback != null) {
            mAnimationCallback = callback;
            mAnimationEnd = () -> {
                mAnimationCallback = null;
                mAnimationEnd = null;
                callback.onFinish();
            };
            mHandler.postDelayed(mAnimationEnd, durationMs);
        }
    }

    private void cancelAnimation() {
        if (mAnimationEnd != null) {
            CancelableCallback callback = mAnimationCallback;
            mHandler.removeCallbacks(mAnimationEnd);
            mAnimationEnd = null;
            mAnimationCallback = null;
            callback.onCancel();
        }
    }

    /**
     * Bounds: the camera moves to their centre, with the largest zoom at which they fit into the
     * view less the map padding and the update's padding (scale as in Projection). Before the view
     * has a size, the zoom is kept.
     */
    private CameraPosition apply(CameraUpdate update) {
        if (update.bounds == null) {
            return CameraPosition.builder().target(update.target).zoom(update.zoom).build();
        }
        LatLngBounds bounds = update.bounds;
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        float zoom = mCamera.zoom;
        int width = mView.getWidth() - mPadding[0] - mPadding[2] - 2 * update.padding;
        int height = mView.getHeight() - mPadding[1] - mPadding[3] - 2 * update.padding;
        if (width > 0 && height > 0) {
            double degreesPerPixel = Math.max(
                    Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) / width,
                    Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) / height);
            double fit = Math.log(360.0 / (256.0 * degreesPerPixel)) / Math.log(2);
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
        }
        return CameraPosition.builder().target(centre).zoom(zoom).build();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera,
                mPadding[0] + (mView.getWidth() - mPadding[0] - mPadding[2]) / 2f,
                mPadding[1] + (mView.getHeight() - mPadding[1] - mPadding[3]) / 2f);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        mView.post(() -> {
            if (mMapLoadedCallback == callback && callback != null) {
                callback.onMapLoaded();
            }
        });
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }
}
