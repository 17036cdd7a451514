/*
 * Bus event reporting whether the taxi request service STARTED, STOPPED or hit an ERROR.
 */
package be.draletor.listener;

public class TaxiRequestServiceEvent {

    public enum DataState{
        STARTED,
        STOPPED,
        ERROR
    }

    public DataState dataState;

    public TaxiRequestServiceEvent(DataState state){
        dataState = state;
    }
}
