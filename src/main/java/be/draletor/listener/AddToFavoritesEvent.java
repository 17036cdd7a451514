/*
 * Carries the result of a favourites action over the bus: a state, plus a favourite flag that only
 * the two-argument constructor sets.
 */
package be.draletor.listener;

import be.draletor.model.TaxiEntity;

public class AddToFavoritesEvent {

    public enum DataState{
        SUCCESSFUL,
        ERROR,
        ISFAVORITE
    }

    public DataState dataState;
    /**
     * Stays false unless the two-argument constructor is used.
     */
    public boolean isfavorite;

    public AddToFavoritesEvent(DataState state){
        dataState = state;
    }

    public AddToFavoritesEvent(DataState _state,boolean _isfavorite){
        dataState = _state;
        isfavorite = _isfavorite;
    }

    public AddToFavoritesEvent(TaxiEntity data, AddToFavoritesEvent.DataState event){
        dataState = event;
    }
}
