package be.draletor;

import com.parse.ParseTestReset;
import com.squareup.otto.Bus;

import java.lang.reflect.Field;
import java.util.Map;

import be.draletor.util.BusProvider;

/**
 * The app's own application class, for Robolectric, which creates a new application for each test
 * in the same process: the once-per-process singletons are cleared first, and so is the libraries'
 * static state that waits on messages of an earlier test's looper, and the screens of an earlier test
 * still registered on the bus.
 */
public class TestTaxiApplication extends TaxiApplication {
    @Override
    public void onCreate() {
        TaxiSingleton.registerTaxiSingleton(null);
        ParseTestReset.reset();
        setStatic("android.support.design.widget.SnackbarManager", "sSnackbarManager", null);
        setStatic("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        for (String registry : new String[]{"handlersByType", "producersByType"}) {
            ((Map<?, ?>) get(Bus.class, registry, BusProvider.getInstance())).clear();
        }
        // Like a device without Google Play services' advertising-id service, which the Facebook SDK binds.
        org.robolectric.Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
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

    private static Object get(Class<?> type, String field, Object owner) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
