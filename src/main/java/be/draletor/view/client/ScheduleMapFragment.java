/*
 * Map fragment that centers the map once on the user's location. initMap posts the last known
 * location on the event bus if there is one. While resumed, the fragment is registered on the bus
 * and asks the shared location controller for updates, and only the first LocationEvent it
 * receives moves the camera.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.listener.LocationEvent;
import be.draletor.manager.LocationManager;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Subscribe;

public class ScheduleMapFragment extends SupportMapFragment implements GoogleMap.OnMarkerClickListener{


    // Map and Client variables
    private GoogleMap mMap;
    private LocationManager mLocationController;
    private Activity mActivity;
    private Context mContext;
    private LatLng mUserPosition;
    /**
     * Stays true after the first centering, so later location updates do not pull the camera away
     * from where the user has panned.
     */
    private boolean isCentered = false;


    /**
     * Creates a new instance
     */
    public static ScheduleMapFragment newMapInstance(){
        ScheduleMapFragment frag = new ScheduleMapFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Uses the app-wide location controller instead of creating its own.
        mLocationController = TaxiSingleton.getInstance().getLocController();

        initMap();
        return rootView;
    }





    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false leaves marker taps to the map's default handling.
        return false;
    }

    @Subscribe
    public void locationEvent(LocationEvent locationEvent){
        if (!isCentered){
            isCentered = true;
            centerMapToLocation(locationEvent.location);
        }
    }


    public void centerMapToLocation(Location location){
        if(location !=null){
            // Zooms to level 16 on the location; a null location leaves the camera where it is.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(16).build()));
        }
    }

    /**
     * Gets the map of the Fragment and posts the current location, if known
     */
    private void initMap(){
        mMap = getMap();

        Location currentLocation = mLocationController.getCurrentLocation();
        if(currentLocation != null){
            // Posted only when a location is already known; when there is none, centering waits
            // for the first update.
            BusProvider.getInstance().post(new LocationEvent(currentLocation, LocationEvent.DataState.LOC_CHANGED));
        }

    }



    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        LocationRequest mLocationRequest = new LocationRequest();
        // Update intervals come from integer resources, so they can be tuned without changing this
        // code.
        mLocationRequest.setInterval(getResources().getInteger(R.integer.gps_interval));
        mLocationRequest.setFastestInterval(getResources().getInteger(R.integer.gps_interval_fastest));
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationController.startLocationUpdates(mLocationRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping updates and unregistering mirror onResume, so no location work or bus delivery
        // continues while the fragment is paused.
        mLocationController.stopLocationUpdates();
        BusProvider.getInstance().unregister(this);
        Log.i("Client", "PickerMapFragment onStop called");
    }
}
