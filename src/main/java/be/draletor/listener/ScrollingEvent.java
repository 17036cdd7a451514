/*
 * Bus event that forwards a MotionEvent to subscribers.
 */
package be.draletor.listener;

import android.view.MotionEvent;

public class ScrollingEvent {

    public MotionEvent event;

    public ScrollingEvent(MotionEvent _event){
        event = _event;
    }
}
