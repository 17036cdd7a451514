package be.draletor.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import be.draletor.listener.ScrollingEvent;

/**
 * Wraps the map view and reports the user's touches: onDown when a finger goes down, onUp and
 * onUpdateMapAfterUserInteraction when it is lifted, and every touch as a ScrollingEvent on the
 * bus. The touches still reach the map.
 */
public class TouchableWrapper extends FrameLayout {

    private final UpdateMapAfterUserInteraction mListener;

    public TouchableWrapper(Context context, UpdateMapAfterUserInteraction listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onUp();
                mListener.onUpdateMapAfterUserInteraction();
                break;
        }
        BusProvider.getInstance().post(new ScrollingEvent(event));
        return super.dispatchTouchEvent(event);
    }

    public interface UpdateMapAfterUserInteraction {
        void onUpdateMapAfterUserInteraction();

        void onDown();

        void onUp();
    }
}
