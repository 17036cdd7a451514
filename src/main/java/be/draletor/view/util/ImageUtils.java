/*
 * Holds one static helper that rasterizes a drawable resource into a Google Maps marker icon at a
 * size given in dp.
 */
package be.draletor.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class ImageUtils {

    /**
     * Draws the drawable into a bitmap of width x height dp and wraps it as a map marker icon.
     */
    public static BitmapDescriptor getBitmapDescriptor(Context context, int drawableRes, int width, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        // Dp to px: 24 dp at density 2.75 gives Math.round(66.0) = 66 px.
        int w = Math.round(width * density);
        int h = Math.round(height * density);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Bounds must be set before drawing, or the drawable paints at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
