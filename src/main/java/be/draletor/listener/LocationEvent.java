/*
 * Carries one location result over the bus: a state plus at most one payload, chosen by which
 * constructor is called. A Location, an Address, a list of SearchResult items or a play-services
 * ConnectionResult each fills its own field and leaves the others null. The state-only constructor
 * leaves all four null, so subscribers should check mData before reading a payload.
 */
package be.draletor.listener;

import android.location.Address;
import android.location.Location;

import be.draletor.model.SearchResult;

import com.google.android.gms.common.ConnectionResult;

import java.util.List;

/**
 * Event through bus use to communicate locations(GPS points or addresses)
 */
public class LocationEvent {

    public enum DataState{
       SUCCESSFUL_LOC_GEOCODE,
       SUCCESSFUL_AUTOCOMPLETE,
        LOC_CHANGED,
        ERROR,
        START_AUTOCOMPLETE
    }

    public DataState mData;
    public Address         address      = null;
    public Location        location     = null;
    public List<SearchResult>  addressList  = null;
    public ConnectionResult result       = null;

    public LocationEvent( DataState data ) {
        mData = data;
    }

    public LocationEvent( Location _location, DataState data ) {
        location = _location;
        mData = data;
    }

    public LocationEvent( Address _address, DataState data ) {
        address = _address;
        mData = data;
    }

    public LocationEvent( List<SearchResult> _addresses, DataState data ) {
        addressList = _addresses;
        mData = data;
    }

    public LocationEvent( ConnectionResult _result, DataState data ) {
        result = _result;
        mData = data;
    }

}
