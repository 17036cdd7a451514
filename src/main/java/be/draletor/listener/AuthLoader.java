/*
 * Reports the result of an authentication attempt over the bus, with an optional numeric error
 * code.
 */
package be.draletor.listener;

public class AuthLoader {

    public enum DataState{
        SUCCESSFUL,
        ERROR,
        FB_ERROR,
        TWITTER_ERROR
    }

    public DataState dataState;
    public boolean moveToTop = false;
    public int errorCode;

    public AuthLoader(DataState state){
        dataState = state;
    }

    /**
     * Passing only a code always marks the event as ERROR.
     */
    public AuthLoader(int _errorCode){
        dataState =DataState.ERROR;
        errorCode = _errorCode;
    }

}
