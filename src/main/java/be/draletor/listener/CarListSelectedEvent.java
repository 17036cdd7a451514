/*
 * Bus event carrying the list position of a selected car.
 */
package be.draletor.listener;

public class CarListSelectedEvent {

    public enum DataState{
        SELECTED
    }

    public DataState dataState;
    /**
     * Starts at -1, but the only constructor always overwrites it.
     */
    public int position = -1;

    public CarListSelectedEvent(DataState state,int pos){
        dataState = state;
        position = pos;
    }
}
