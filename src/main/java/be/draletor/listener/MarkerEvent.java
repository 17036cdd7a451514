/*
 * Bus event carrying a marker state: INVISIBLE, DOWN or UP.
 */
package be.draletor.listener;

public class MarkerEvent {

    public enum MARKER_STATE{
        INVISIBLE,
        DOWN,
        UP
    }

    public MARKER_STATE action;

    public MarkerEvent(MARKER_STATE _action){
        action = _action;
    }
}
