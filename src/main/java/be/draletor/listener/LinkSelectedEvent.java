/*
 * Bus event carrying the integer code of a selected link.
 */
package be.draletor.listener;

public class LinkSelectedEvent {

    public int code;

    public LinkSelectedEvent(int code ) {
        this.code = code;
    }
}
