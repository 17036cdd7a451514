package be.draletor.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import be.draletor.listener.ScrollingEvent;
import be.draletor.util.BusProvider;

/**
 * Container of the main map fragment. Every touch that reaches the map is also posted as a
 * ScrollingEvent on the bus, so the map fragment can tell when the user drags the map. The touches
 * still reach the map.
 */
public class MapsContainer extends FrameLayout {

    public MapsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BusProvider.getInstance().post(new ScrollingEvent(ev));
        return super.dispatchTouchEvent(ev);
    }
}
