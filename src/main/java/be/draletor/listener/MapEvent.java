/*
 * Bus event naming a map change: moved, ready, or a user selection.
 */
package be.draletor.listener;

public class MapEvent {

    public enum DataState{
        MAP_MOVED,
        READY,
        USER_SELECTED
    }

    public DataState dataState;

    public MapEvent(DataState state){
        dataState = state;
    }

}
