/*
 * Starts an activity, and on Lollipop or later adds a shared-element transition that carries the
 * toolbar title image under the name "logo"; older platforms get a plain start.
 */
package be.draletor.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;

import be.draletor.R;

public class ActivityUtils {

    public static void startActivity(Activity context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition name must match the one set on the shared view in the started
            // activity for the image to animate.
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(context, context.findViewById(R.id.toolbar_img_title), "logo");
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
