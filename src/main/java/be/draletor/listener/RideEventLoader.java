/*
 * Bus event for a ride load or payment-change result, which can carry the RideEntity.
 */
package be.draletor.listener;

import be.draletor.model.RideEntity;

public class RideEventLoader {

    public enum DataState{
        SUCCESSFUL,
        ERROR,
        SUCCESSFUL_PAYMENT_CHANGE
    }

    public DataState dataState;
    public int errorCode;
    public RideEntity ride;

    public RideEventLoader(DataState state){
        dataState = state;
    }

    public RideEventLoader(DataState state,RideEntity _ride){
        ride =_ride;
        dataState =  state;
    }

    /**
     * In the error-code form the state is always ERROR and ride stays null.
     */
    public RideEventLoader(int _errorCode){
        dataState =DataState.ERROR;
        errorCode = _errorCode;
    }

}
