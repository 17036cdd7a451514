/*
 * Bus event carrying new text to show on a map marker.
 */
package be.draletor.listener;

public class UpdateMarkerTextEvent {

    public String markerText;

    public UpdateMarkerTextEvent(String text){
        markerText = text;
    }
}
