/*
 * Bus event whose state tells a search to START or RESTART.
 */
package be.draletor.listener;

public class StartSearchEvent {

    public enum DataState{
        START,
        RESTART
    }

    public DataState dataState;

    public StartSearchEvent(DataState state){
        dataState = state;
    }


}
