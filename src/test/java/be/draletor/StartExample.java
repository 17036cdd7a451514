package be.draletor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The README's start command: Robolectric plays the host. It starts the launcher activity that the
 * manifest names, through the application class, lets the main looper and the network run until the
 * screen settles, and prints what the screen shows. Needs stubs/server running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.deviceReady(true, true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Class<? extends Activity> start = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launcher).setup().get();
        TestSupport.settle(8000);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Texts: " + TestSupport.visibleTexts(activity));
        printButtons(activity.getWindow().getDecorView());
    }

    private static void printButtons(View v) {
        if (v instanceof Button) {
            System.out.println("Button \"" + ((Button) v).getText() + "\" " + (v.isEnabled() ? "enabled" : "disabled"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printButtons(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
