/*
 * Bus event carrying how a search stopped, either MANUAL or FINISHED.
 */
package be.draletor.listener;

public class CancelSearchEvent {

    public enum DataState{
        MANUAL,
        FINISHED
    }

    public DataState dataState;

    public CancelSearchEvent(DataState state){
        dataState = state;
    }


}
