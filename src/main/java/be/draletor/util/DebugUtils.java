package be.draletor.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.draletor.TaxiSingleton;

public class DebugUtils {

    /**
     * Inflates the layout for setContentView. With the debug overlay switched on, the layout is
     * wrapped in a FrameLayout with a small label naming the activity on top of it.
     */
    public static View inject(Activity activity, int layoutRes) {
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        if (!TaxiSingleton.getInstance().isDebugOverlay()) {
            return content;
        }

        FrameLayout wrapper = new FrameLayout(activity);
        wrapper.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView label = new TextView(activity);
        label.setText(activity.getClass().getSimpleName());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x80000000);
        label.setPadding(4, 2, 4, 2);
        wrapper.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        return wrapper;
    }
}
