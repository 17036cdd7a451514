/*
 * Bus event for a generic load result, SUCCESSFUL or ERROR, with an optional error code.
 */
package be.draletor.listener;

public class DataLoader {

    public enum DataState{
        SUCCESSFUL,
        ERROR
    }

    public DataState dataState;
    public int errorCode;

    public DataLoader(DataState state){
        dataState = state;
    }

    /**
     * A code alone always yields ERROR.
     */
    public DataLoader(int _errorCode){
        dataState =DataState.ERROR;
        errorCode = _errorCode;
    }

}
