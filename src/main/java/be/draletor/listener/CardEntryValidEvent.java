/*
 * Bus event reporting whether card entry is VALID, INCOMPLETE or in ERROR.
 */
package be.draletor.listener;

public class CardEntryValidEvent {

    public enum DataState{
        VALID,
        INCOMPLETE,
        ERROR
    }

    public DataState dataState;

    public CardEntryValidEvent(DataState state){
        dataState = state;
    }
}
