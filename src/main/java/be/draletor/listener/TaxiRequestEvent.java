/*
 * Bus event for a change in a taxi request, covering new requests, accept and reject, cancellation
 * and pickup.
 */
package be.draletor.listener;

public class TaxiRequestEvent {

    public enum DataState{
        NEW,
        REMOVE,
        ACCEPT_REQUESTED,
        REJECT_REQUESTED,
        ACCEPT,
        REJECT,
        DISTANCE,
        TAXI_CANCELLED,
        SEARCH_CANCELLED,
        CANCELLED,
        PICKEDUP
    }

    public DataState dataState;
    public long distance;

    public TaxiRequestEvent(DataState state){
        dataState = state;
    }

    /**
     * Only this form sets distance; the other form leaves it 0.
     */
    public TaxiRequestEvent(DataState state,long _distance){
        distance = _distance;
        dataState = state;
    }

}
