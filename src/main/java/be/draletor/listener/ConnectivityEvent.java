/*
 * Bus event for a connectivity result; the four-argument form also carries a message, an action
 * and a request code.
 */
package be.draletor.listener;

public class ConnectivityEvent {

    public enum DataState{
        SUCCESSFUL,
        ERROR
    }

    public DataState dataState;
    public String message;
    public String action;
    public int requestCode;

    /**
     * With this form, message and action stay null and requestCode stays 0.
     */
    public ConnectivityEvent(DataState state){
        dataState = state;
    }

    public ConnectivityEvent(String _msg,String _action,int reqCode,DataState state){
        dataState = state;
        message = _msg;
        action = _action;
        requestCode = reqCode;
    }
}
