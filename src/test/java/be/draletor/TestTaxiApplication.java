package be.draletor;

import android.os.Handler;

import com.firebase.client.Firebase;
import com.firebase.client.android.AndroidEventTarget;
import com.firebase.client.core.Context;
import com.firebase.client.core.Repo;
import com.firebase.client.core.RepoManager;
import com.parse.ParseTestReset;
import com.squareup.otto.Bus;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import be.draletor.util.BusProvider;

/**
 * The app's own application class, for Robolectric, which creates a new application for each test
 * in the same process: the once-per-process singletons are cleared first, and so is the libraries'
 * static state that waits on messages of an earlier test's looper, and the screens of an earlier test
 * still registered on the bus. Firebase's connections live for the whole process too, and with them
 * the listeners that an earlier test's screens left (a user-status or taxi listener would fire in
 * this test, on its looper): they are closed, and this test's first reference opens a new one.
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
        closeFirebase();
        // Like a device without Google Play services' advertising-id service, which the Facebook SDK binds.
        org.robolectric.Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }

    /** Closes each Firebase connection of earlier tests, drops what it had posted to the main looper and forgets it. */
    @SuppressWarnings("unchecked")
    private static void closeFirebase() {
        Map<Context, Map<String, Repo>> repos = (Map<Context, Map<String, Repo>>) get(RepoManager.class, "repos", get(RepoManager.class, "instance", null));
        synchronized (repos) {
            for (Map<String, Repo> byUrl : repos.values()) {
                for (Repo repo : byUrl.values()) {
                    RepoManager.interrupt(repo);
                    CountDownLatch closed = new CountDownLatch(1);
                    repo.scheduleNow(closed::countDown);
                    try {
                        closed.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                byUrl.clear();
            }
        }
        Object events = get(Context.class, "eventTarget", Firebase.getDefaultConfig());
        if (events instanceof AndroidEventTarget) {
            ((Handler) get(AndroidEventTarget.class, "handler", events)).removeCallbacksAndMessages(null);
        }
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
