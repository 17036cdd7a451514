/*
 * Bus event about a taxi car, carrying either a TaxiEntity with its state or a new map position.
 */
package be.draletor.listener;

import be.draletor.model.TaxiEntity;

import com.google.android.gms.maps.model.LatLng;

public class TaxiCarEvent {

    public enum DataState{
        ADDED,
        CHANGED,
        REMOVED,
        INCOMING_MOVED,
        IGNORED
    }

    public DataState dataState;
    public LatLng position;
    public TaxiEntity taxiData;

    public TaxiCarEvent(DataState state){
        dataState = state;
    }

    public TaxiCarEvent(TaxiEntity data, DataState event){
        dataState = event;
        taxiData = data;
    }

    /**
     * A position alone always means INCOMING_MOVED, and taxiData stays null.
     */
    public TaxiCarEvent(LatLng _position){
        dataState = DataState.INCOMING_MOVED;
        position = _position;
    }

}
