package be.draletor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import be.draletor.view.client.UnderwayToPickupFragment;

public class BitmapUtils {

    /**
     * Renders a view that is not attached to any window into a bitmap of its wrap_content size,
     * as UnderwayToPickupFragment.createDrawableFromView does. The context must be an Activity.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        return UnderwayToPickupFragment.createDrawableFromView(context, view);
    }
}
