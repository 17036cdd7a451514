/*
 * Map fragment that draws a ride route and reports map interaction on the event bus.
 * newMapInstance stores the endpoints and optional recorded points as arguments; onCreateView
 * reads them and initMap waits for the map to load before displayRoute draws a polyline, either
 * from the recorded points or from a route fetched asynchronously, fits the camera, adds pickup
 * and drop-off markers and tells the host activity through RouteMapCallback. While resumed the
 * fragment is registered on the bus: scroll events lift a marker and then poll the map until it
 * stops moving, and marker clicks are posted as selection events.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.MapEvent;
import be.draletor.listener.MarkerEvent;
import be.draletor.listener.ScrollingEvent;
import be.draletor.listener.TaxiSelectedOnMapEvent;
import be.draletor.manager.LocationManager;
import be.draletor.model.RidePoint;
import be.draletor.util.BusProvider;
import be.draletor.util.GoogleMapHelper;
import be.draletor.util.Log;
import be.draletor.util.PMUSupportMapFragment;
import be.draletor.util.TaxiUtils;
import be.draletor.util.TouchableWrapper;
import be.draletor.view.util.ImageUtils;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RouteMapFragment extends PMUSupportMapFragment implements GoogleMap.OnMarkerClickListener{




    // Map and Client variables
    private LatLng from;
    /**
     * from and to come from the arguments, but displayRoute replaces them with the first and last
     * recorded point when at least two points exist.
     */
    private LatLng to;
    private ArrayList<RidePoint> points;

    private GoogleMap mMap;
    /**
     * Taxi markers keyed by taxi id; onMarkerClick scans this map in reverse to find the id that
     * belongs to a tapped marker.
     */
    private HashMap<String, Marker> mTaxiMarkers;
    private Marker mIncomingTaxiMarker;
    private boolean isReady = false;

    private LocationManager mLocationController;
    private Activity mActivity;
    private Context mContext;
    private boolean mShowAllTaxis = true;
    private boolean isTaxiMap = false;
    /**
     * Last sampled map position, used by refreshMapPosition to tell whether the map has stopped
     * moving between two polls.
     */
    private LatLng mOldMapCenter;
    private Handler mHandler;
    /**
     * True from the first move event of a drag until polling sees the map at rest, so the
     * marker-up event is posted once per gesture.
     */
    private boolean isScrollingMap = false;
    private boolean hasMapLoaded;
    private Marker mDraggingMarker;


    private Marker mUserMarker;


    /**
     * Creates a new instance showing the route between the given locations or along the given points
     */
    public static RouteMapFragment newMapInstance(LatLng from, LatLng to, ArrayList<RidePoint> points) {
        // Arguments survive fragment recreation, so the route inputs go into a Bundle here rather
        // than into fields.
        RouteMapFragment frag = new RouteMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("from", from);
        args.putParcelable("to", to);
        args.putSerializable("points", points);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mTaxiMarkers = new HashMap<>();
        mLocationController = new LocationManager(getActivity());

        mHandler = new Handler();

        Bundle args = getArguments();

        // Without arguments, from, to and points stay null.
        if (args != null) {
            from = args.getParcelable("from");
            to = args.getParcelable("to");
            points = (ArrayList<RidePoint>) args.getSerializable("points");
        }

        initMap();


        return rootView;
    }

    /**
     * Picks one of three drawing strategies: recorded points, a fetched route between from and to,
     * or just a camera move onto from.
     */
    private void displayRoute() {
        // A single point is not treated as a route; it needs at least two points to form a line.
        if (points != null && points.size() > 1) {
            from = new LatLng(points.get(0).latitude, points.get(0).longitude);
            to = new LatLng(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude);
            PolylineOptions polyLineOptions = new PolylineOptions();
            ArrayList<LatLng> pointList = new ArrayList<>();
            for (RidePoint point : points) {
                LatLng latLng = new LatLng(point.latitude, point.longitude);
                pointList.add(latLng);
            }
            polyLineOptions.addAll(pointList);
            polyLineOptions.color(Color.parseColor("#136A65"));
            polyLineOptions.width(10);
            mMap.addPolyline(polyLineOptions);
            fixZoom(pointList);
            ((RouteMapCallback) getActivity()).mapReady();
        } else if (from != null && to != null) {
            // The route is fetched asynchronously, and the continuation runs on the UI thread
            // because it touches the map and the activity.
            GoogleMapHelper.getPoints(from, to).continueWith(new Continuation<GoogleMapHelper.Result, Object>() {
                @Override
                public Object then(Task<GoogleMapHelper.Result> task) throws Exception {
                    // Any fault, cancellation or empty result falls through to the else branch,
                    // which centers on the pickup point at zoom 15, so mapReady is still called in
                    // every outcome.
                    if (!task.isFaulted() && !task.isCancelled() && task.getResult() != null
                            && task.getResult().points != null && !task.getResult().points.isEmpty()) {
                        PolylineOptions polyLineOptions = new PolylineOptions();
                        polyLineOptions.addAll(task.getResult().points);
                        polyLineOptions.color(Color.parseColor("#136A65"));
                        polyLineOptions.width(10);
                        mMap.addPolyline(polyLineOptions);
                        fixZoom(task.getResult().points);
                        Log.i("Client", "TOTAL DISTANCE" + task.getResult().distance);
                    } else {
                        Log.i("Client", "Route could not be loaded: " + task.getError());
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(from, 15));
                    }

                    if (getActivity() instanceof RouteMapCallback) {
                        ((RouteMapCallback) getActivity()).mapReady();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            // Reached when there are fewer than two points and either from or to is missing.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(from, 15));
            ((RouteMapCallback) getActivity()).mapReady();
        }
        // Markers are added right away, so in the fetched-route case they appear before the
        // polyline arrives.
        if (from != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(from)
                    .icon(ImageUtils.getBitmapDescriptor(mContext, R.drawable.img_map_marker_pickup, 30, 40)));
        }
        if (to != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(to)
                    .icon(ImageUtils.getBitmapDescriptor(mContext, R.drawable.img_map_marker_dropoff, 30, 40)));
        }


    }

    /**
     * Both callers pass at least one point, which the bounds builder needs; the 80 px inset keeps
     * the route's ends away from the map edges.
     */
    private void fixZoom(ArrayList<LatLng> points) {
        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        for (LatLng item : points) {
            bc.include(item);
        }

        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 80));

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap; unrecognized markers return false, so the map keeps its
        // default tap behaviour.
        boolean handled = false;
        if (marker.equals(mUserMarker)) {
            BusProvider.getInstance().post(new MapEvent(MapEvent.DataState.USER_SELECTED));
            handled = true;
        } else {
            boolean hasFound = false;
            String ID = "";
            // The loop does not stop at the first match, so if one marker were stored under two
            // ids, the last id iterated would be posted.
            for (Map.Entry<String, Marker> entry : mTaxiMarkers.entrySet()) {
                if (entry.getValue().equals(marker)) {
                    ID = entry.getKey();
                    hasFound = true;
                }

            }
            if (hasFound) {
                handled = true;
                BusProvider.getInstance().post(new TaxiSelectedOnMapEvent(ID));
            }
        }


        return handled;
    }

    /**
     * Samples the map position every 50 ms until two samples in a row are equal. For example, A at
     * 0 ms is stored, B at 50 ms differs and is stored, and B again at 100 ms ends the polling.
     */
    private void refreshMapPosition() {
        LatLng currentMapCenter = getMapCenter();

        if (mOldMapCenter != null && mOldMapCenter.equals(currentMapCenter)) {
            BusProvider.getInstance().post(new MarkerEvent(MarkerEvent.MARKER_STATE.DOWN));
            isScrollingMap = false;
            // The stored user location is the camera target, not the sampled value from
            // getMapCenter.
            LatLng position = mMap.getCameraPosition().target;
            TaxiSingleton.getInstance().setMovedUserLocation(position);

            Log.i("Client", "Scrolling stopped");
            return;
        }
        mOldMapCenter = currentMapCenter;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMapPosition();
            }
        }, 50);


    }



    /**
     * Returns the map coordinate under screen pixel (0,0), the top-left corner, or null before the
     * map exists; only equality between successive values is used.
     */
    public LatLng getMapCenter() {
        return mMap != null ? mMap.getProjection().fromScreenLocation(new Point(0, 0)) : null;
    }

    /**
     * Gets the map of the Fragment and sets up its padding and load callback
     */
    private void initMap() {
        // displayRoute waits for the map-loaded callback, so the camera fitting runs once the map
        // has a size.
        mMap = getMap();
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                hasMapLoaded = true;
                displayRoute();
            }
        });
        mMap.getUiSettings();

        // Side padding is 8 dp, and the second argument of setPadding (the top) is 3 × 8 + 120 =
        // 144 dp; at a density of 2 that is 16 px and 288 px.
        int padding = (int) TaxiUtils.convertDpToPixel(8, mContext);

        int bottomPadding = 3 * padding;

        bottomPadding += (int) TaxiUtils.convertDpToPixel(120, mContext);

        mMap.setPadding(padding, bottomPadding, padding, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateView, so mContext is already set when initMap and
        // displayRoute use it.
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
    }

    @Subscribe
    public void onScrollDetected(ScrollingEvent event) {

        // Lifting or cancelling the touch starts the polling, while only the first move of a
        // gesture clears the moved location and raises the marker.
        if (event.event.getAction() == MotionEvent.ACTION_CANCEL || event.event.getAction() == MotionEvent.ACTION_UP) {
            refreshMapPosition();
        } else if (event.event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!isScrollingMap) {
                TaxiSingleton.getInstance().setMovedUserLocation(null);
                BusProvider.getInstance().post(new MarkerEvent(MarkerEvent.MARKER_STATE.UP));
                isScrollingMap = true;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits bus events to the time the fragment
        // is visible.
        BusProvider.getInstance().register(this);
        LocationRequest mLocationRequest = new LocationRequest();
        // Updates are requested every 15 s at high accuracy and accepted up to every 10 s.
        mLocationRequest.setInterval(15000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationController.startLocationUpdates(mLocationRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLocationController.stopLocationUpdates();
        BusProvider.getInstance().unregister(this);
        Log.i("Client", "PickerMapFragment onStop called");
    }

    /**
     * Each marker is removed from the map and its entry dropped together, so the map and
     * mTaxiMarkers stay in step.
     */
    public void clearTaxiMarkers() {
        if (mTaxiMarkers != null) {
            Iterator<Map.Entry<String, Marker>> it = mTaxiMarkers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Marker> pairs = it.next();
                Marker marker = pairs.getValue();
                marker.remove();
                it.remove();
            }
            mTaxiMarkers.clear();
        }
    }

    /**
     * Touch callbacks are forwarded only when the host activity implements the interaction
     * interface; otherwise they are dropped.
     */
    @Override
    public void onUpdateMapAfterUserInteraction() {
        if (mActivity instanceof TouchableWrapper.UpdateMapAfterUserInteraction) {
            ((TouchableWrapper.UpdateMapAfterUserInteraction) mActivity).onUpdateMapAfterUserInteraction();
        }
    }

    @Override
    public void onDown() {
        if (mActivity instanceof TouchableWrapper.UpdateMapAfterUserInteraction) {
            ((TouchableWrapper.UpdateMapAfterUserInteraction) mActivity).onDown();
        }
    }

    @Override
    public void onUp() {
        if (mActivity instanceof TouchableWrapper.UpdateMapAfterUserInteraction) {
            ((TouchableWrapper.UpdateMapAfterUserInteraction) mActivity).onUp();
        }
    }


    /**
     * Host activity hook, called after the route or fallback view has been drawn.
     */
    public interface RouteMapCallback {
        void mapReady();
    }
}
