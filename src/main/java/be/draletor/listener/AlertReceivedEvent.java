/*
 * Wraps one alert text as an event object; the text is set in the constructor.
 */
package be.draletor.listener;

public class AlertReceivedEvent {

    public String alert;

    public AlertReceivedEvent(String _alert) {
        alert = _alert;
    }
}
