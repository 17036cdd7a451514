/*
 * Bus event reporting whether a rating action succeeded or failed.
 */
package be.draletor.listener;

public class RatingEventLoader {

    public enum DataState{
        SUCCESSFUL,
        ERROR
    }

    public DataState dataState;

    public RatingEventLoader(DataState state){
        dataState = state;
    }

}
