/*
 * Bus event with the state of a geocoding lookup, including the case where no address is available
 * yet.
 */
package be.draletor.listener;

public class GeocodingEvent {

    public enum DataState{
        SUCCESSFUL,
        ERROR,
        ADDRESS_NOT_YET_AVAILABLE
    }

    public DataState dataState;

    public GeocodingEvent(DataState state){
        dataState = state;
    }


}
