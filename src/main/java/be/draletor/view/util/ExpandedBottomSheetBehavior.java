package be.draletor.view.util;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bottom sheet behavior of the prebook screens, declared as layout_behavior in their layouts.
 * The screens set its peek height and switch it between collapsed and expanded.
 */
public class ExpandedBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ExpandedBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
