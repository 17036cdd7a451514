/*
 * Pumps the paused main looper in small steps alongside real sleeps, so work finishing on other
 * threads can post back. It also sets up the shadowed device's permissions, location providers and
 * network, feeds location fixes, walks view trees and calls the local stub server over HTTP.
 * Location fixes share one static counter, so their elapsed-realtime stamps keep rising across
 * calls in one test process.
 */
package be.draletor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.client.ServerValue;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for driving the app under Robolectric against stubs/server. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the paused main looper, letting background work (Parse, Volley, Firebase) post back, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition, long timeoutMs) {
        // The condition is checked first, so one already true returns without idling. The deadline
        // is checked only between polls.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Timed out waiting for " + what);
                }
                // Each round advances looper time by 50 ms and runs the tasks due by then. The
                // real 20 ms sleep lets other threads progress, so looper time runs faster than
                // wall time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the looper and the network run for a while, with no condition. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // For ms = 8000 there are at most 400 rounds, since each sleeps at least 20 ms. That
        // advances looper time by up to 20 seconds.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What a device with location permission, location on and a network has. */
    public static void deviceReady(boolean locationOn, boolean networkOn) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted whatever the flags are.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(locationOn);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network on, the shadow's current active network info is set back as it is; with
        // it off, null leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(networkOn ? cm.getActiveNetworkInfo() : null);
    }

    /**
     * Each fix adds 60 s to this, so the first fix is stamped 1,060,000 ms, which is 1.06e12 ns of
     * elapsed realtime.
     */
    private static long fixTime = 1000000L;

    /** A location fix from the platform's GPS and network providers, as a device would report it. */
    public static void sendLocation(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // One fix per provider with the same coordinates, GPS first, each with its own elapsed
        // stamp 60 s after the one before.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fixTime += 60000L;
            fix.setElapsedRealtimeNanos(fixTime * 1000000L);
            shadowOf(lm).simulateLocation(fix);
        }
    }

    /** The texts of the visible TextViews (buttons included) under the activity's content. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view skips its whole subtree; ancestors above the decor view are not checked.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The order is depth-first, with a parent's text before its
        // children's.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first view of the type in the tree under root, root included, or null. */
    public static <V> V findFirst(View root, Class<V> type) {
        // Pre-order, depth-first search, so an ancestor match wins over any descendant.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = findFirst(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A taxi's position node as TaxiManager.updateTaxi writes it: coordinates as strings, the server's time, course and types. */
    public static Map<String, Object> taxiNode(double lat, double lng, float course, String... types) {
        Map<String, Object> coords = new HashMap<>();
        coords.put("latitude", String.valueOf(lat));
        coords.put("longitude", String.valueOf(lng));
        // A Firebase placeholder that the server replaces with its own time when the node is
        // written.
        coords.put("timestamp", ServerValue.TIMESTAMP);
        Map<String, Object> node = new HashMap<>();
        node.put("course", course);
        node.put("coordinates", coords);
        // With no types given, the result is an empty list.
        node.put("type", Arrays.asList(types));
        return node;
    }

    /** A call to stubs/server: its test hooks, or Parse's REST API (with the master key if asked); an error status fails. */
    public static String http(String method, String path, String body, boolean masterKey) throws Exception {
        // The stub server must listen on local port 1337, and path needs its leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "draletor-app");
        if (masterKey) {
            c.setRequestProperty("X-Parse-Master-Key", "draletor-master-key");
        }
        // With a null body, no output stream is opened and no content type is set.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // This sends the request. For status 400 and above the body comes from the error stream,
        // which may be null, hence the null test in the loop.
        int status = c.getResponseCode();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, and the > 0 test stops the loop there.
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String text = buf.toString("UTF-8");
        // The response text goes into the failure message, so a failing test shows what the server
        // answered.
        if (status >= 400) {
            throw new AssertionError(method + " " + path + " answered " + status + ": " + text);
        }
        return text;
    }
}
