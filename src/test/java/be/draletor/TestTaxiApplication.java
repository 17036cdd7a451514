package be.draletor;

import com.parse.ParseTestReset;

import java.lang.reflect.Field;

/**
 * The app's own application class, for Robolectric, which creates a new application for each test
 * in the same process: the once-per-process singletons are cleared first, and so is the libraries'
 * static state that waits on messages of an earlier test's looper.
 */
public class TestTaxiApplication extends TaxiApplication {
    @Override
    public void onCreate() {
        TaxiSingleton.registerTaxiSingleton(null);
        ParseTestReset.reset();
        setStatic("android.support.design.widget.SnackbarManager", "sSnackbarManager", null);
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        super.onCreate();
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
