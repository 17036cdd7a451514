package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;
import be.draletor.TestSupport;
import bolts.Task;

import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the booking tests share: users, cards and bookings made on stubs/server through Parse's
 * REST API (as the server's own clients would), finding what a user taps on a screen, and going
 * from screen to screen.
 */
final class BookingFixtures {
    static final String MASTER_KEY = "draletor-master-key";
    static final String PASSWORD = "secret-pass";
    /** Where the booking tests' rides start and end, known to the test geocoder through bookingAddresses(). */
    static final LatLng HOME = new LatLng(50.84, 4.45);
    static final LatLng GRAND_PLACE = new LatLng(50.8467, 4.3524);

    private BookingFixtures() {
    }

    /** HOME and GRAND_PLACE as the test geocoder finds them. */
    static void bookingAddresses() {
        TestGeocoder.add("Avenue de Tervueren 300", "Brussels", "BE", HOME.latitude, HOME.longitude);
        TestGeocoder.add("Grand-Place 1", "Brussels", "BE", GRAND_PLACE.latitude, GRAND_PLACE.longitude);
    }

    /** What the splash leaves behind before any other screen: translations and countries synced. */
    static void appStarted() {
        Task<Boolean> translations = TaxiSingleton.getInstance().getLocalizationManager().sync();
        TestSupport.waitFor("translations", translations::isCompleted, 30000);
        Task<Boolean> countries = TaxiSingleton.getInstance().getCountryManager().sync();
        TestSupport.waitFor("countries", countries::isCompleted, 30000);
    }

    /** Parse's REST API with the master key (sessionToken null) or as the user of the session. */
    static JSONObject rest(String method, String path, Object body, String sessionToken) throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.setting_parse_server_url);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.setting_parse_application_id));
        if (sessionToken == null) {
            c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        } else {
            c.setRequestProperty("X-Parse-Client-Key", RuntimeEnvironment.getApplication().getString(R.string.setting_parse_client_key));
            c.setRequestProperty("X-Parse-Session-Token", sessionToken);
        }
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String text = s.hasNext() ? s.next() : "{}";
            if (c.getResponseCode() >= 400) {
                throw new AssertionError(method + " " + path + ": " + text);
            }
            return new JSONObject(text);
        }
    }

    /** A cloud function's result, called as the user of the session. */
    static Object cloud(String function, JSONObject params, String sessionToken) throws Exception {
        return rest("POST", "functions/" + function, params, sessionToken).get("result");
    }

    static JSONObject pointer(String className, String objectId) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", objectId);
    }

    static JSONObject geoPoint(double lat, double lng) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lng);
    }

    /** A new user with a unique e-mail whose phone is confirmed, made with the master key. */
    static JSONObject newUser(String prefix, boolean taxi) throws Exception {
        String email = prefix + System.nanoTime() + "@draletor.test";
        JSONObject user = new JSONObject().put("username", email).put("email", email).put("password", PASSWORD)
                .put("firstname", "Lena").put("lastname", "Peeters").put("phoneConfirmed", true).put("acceptedTerms", true)
                .put("taxi", taxi);
        if (taxi) {
            user.put("providerType", new JSONArray().put("TAXI"));
        }
        JSONObject created = rest("POST", "users", user, null);
        return created.put("email", email);
    }

    /** A confirmed client, signed in in the app as the login screen would leave it. */
    static ParseUser signedInClient(String prefix) throws Exception {
        JSONObject created = newUser(prefix, false);
        return ParseUser.logIn(created.getString("email"), PASSWORD);
    }

    /** A card of the user with its payment option, as the server's AddCard and the app store them. */
    static String addCard(String userId) throws Exception {
        JSONObject acl = new JSONObject().put(userId, new JSONObject().put("read", true).put("write", true));
        JSONObject card = rest("POST", "classes/CreditCard", new JSONObject().put("user", pointer("_User", userId))
                .put("cardId", "card_" + System.nanoTime()).put("brand", "Visa").put("country", "BE").put("expMonth", 12)
                .put("expYear", 2040).put("last4", "4242").put("customerId", "cus_" + userId).put("ACL", acl), null);
        JSONObject option = rest("POST", "classes/UserPaymentOption", new JSONObject().put("user", pointer("_User", userId))
                .put("identifier", "4242").put("creditCard", pointer("CreditCard", card.getString("objectId")))
                .put("brand", "Visa").put("userString", "Visa **** 4242").put("ACL", acl), null);
        return option.getString("objectId");
    }

    /** The user's service requests as the server holds them, newest first. */
    static JSONArray requestsOf(String userId) throws Exception {
        String where = new JSONObject().put("client", pointer("_User", userId)).toString();
        return rest("GET", "classes/ServiceRequest?order=-createdAt&where=" + java.net.URLEncoder.encode(where, "UTF-8"),
                null, null).getJSONArray("results");
    }

    /** The maps server's distance matrix element between the two points (distance and duration). */
    static JSONObject distanceMatrix(LatLng from, LatLng to) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.setting_maps_api_base)
                + "/maps/api/distancematrix/json?key=k&origins=" + from.latitude + "," + from.longitude
                + "&destinations=" + to.latitude + "," + to.longitude;
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
        }
    }

    /**
     * The seed's Brussels taxi prebook tariff in cents over a distance matrix element: 500 + 30 per
     * whole minute + 150 per km, at least 1000, to 10 cents.
     */
    static int prebookTariff(JSONObject element) throws Exception {
        long minutes = element.getJSONObject("duration").getLong("value") / 60;
        double price = 500 + 30 * minutes + 150 * element.getJSONObject("distance").getLong("value") / 1000.0;
        return (int) Math.max(1000, Math.round(price / 10) * 10);
    }

    /** The visible TextView showing exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Types the query into the search box and taps the suggestion. */
    static void choose(LocationPickerActivity picker, String query, String suggestion) {
        waitFor("the search list", () -> picker.getSupportFragmentManager().findFragmentByTag("searchFragment") != null, 10000);
        ((EditText) picker.findViewById(R.id.main_overlay_searchview_editbox)).setText(query);
        waitFor("the suggestion " + suggestion, () -> findText(picker, suggestion) != null, 10000);
        tapText(picker, suggestion);
    }

    /** The screen the current one starts next, brought up as the system would (the current one goes to the back). */
    static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> next) {
        waitFor(next.getSimpleName() + " started", () -> shadowOf(from.get()).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(next, intent).setup();
    }

    /** Taps the text as a user would: the nearest view that takes the click gets it. */
    static void tapText(Activity activity, String text) {
        View view = findText(activity, text);
        if (view == null) {
            throw new AssertionError("No visible text '" + text + "'");
        }
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                throw new AssertionError("Nothing takes a tap on '" + text + "'");
            }
            view = (View) parent;
        }
        view.performClick();
    }

    /** Taps the first view under root (root included) that takes a click. */
    static void tapView(View root) {
        View target = clickable(root);
        if (target == null) {
            throw new AssertionError("Nothing takes a tap in " + root);
        }
        target.performClick();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
