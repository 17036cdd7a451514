/*
 * Bus event carrying a single state of a service request, covering search results, pickup,
 * dropoff, payment and closing, plus loading and error states. Only the state travels with it.
 */
package be.draletor.listener;

public class ServiceRequestStateEvent {

    public enum DataState{
        ERROR,
        NONEFOUND,
        NOMORETAXIS,
        CHANGED,
        REMOVED,
        UNDERWAY_TO_PICKUP,
        SCHEDULED_PROVIDER_COMING,
        UNDERWAY_TO_DROPOFF,
        ARRIVED_AT_DROPOFF,
        PAYMENT_REQUEST,
        PAYMENT_COMPLETE,
        CLOSED,
        PROVIDER_CANCELLED,
        SERVICE_REQUEST_LOADING,
        SERVICE_REQUEST_LOADED,
        ARRIVED_AT_PICKUP,
        PAYMENT_ERROR,
        PREBOOK_PAYMENT_COMPLETE,
    }

    public DataState dataState;

    public ServiceRequestStateEvent(DataState state){
        dataState = state;
    }

}
