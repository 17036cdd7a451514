package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.manager.ServiceRequestManager;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.util.TaxiConstants;

import bolts.Task;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.taxiNode;
import static be.draletor.TestSupport.waitFor;

/**
 * A ride for the ride tests, around 50.92,4.42: a client of its own, logged in to the app, with an
 * on-demand cash request made through the app's ServiceRequestManager, and a driver of its own,
 * played as a driver app would: cloud functions with the driver's session, and its position under
 * the incoming taxis. The client's status node is written by the server on each state change.
 */
final class RideFixture {
    static final double LAT = 50.92;
    static final double LNG = 4.42;
    static final String DRIVER_FIRSTNAME = "Marc";
    static final String DRIVER_PREFIX = "+32";
    static final String DRIVER_PHONE = "471234567";

    private static final String PARSE = "http://127.0.0.1:1337/parse/";
    /** A 1x1 PNG: the driver's profile photo. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    String clientId;
    String clientEmail;
    String driverId;
    String driverSession;
    String licensePlate;
    String serviceRequestId;
    /** The screens the test opened, latest last; cleanUp closes them, as the app's event bus is static. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The client, logged in to the app, with the seeded translations synced as at start-up. */
    static RideFixture client() throws Exception {
        RideFixture f = new RideFixture();
        deviceReady(true, true);
        String tag = "ride" + System.nanoTime();
        f.clientEmail = tag + "@client.test";
        JSONObject client = new JSONObject().put("username", f.clientEmail).put("password", "client-pass")
                .put("email", f.clientEmail).put("firstname", "Chloe").put("lastname", "Client").put("prefix", "+32")
                .put("phone", "470" + (System.nanoTime() % 1000000)).put("phoneConfirmed", true).put("acceptedTerms", true)
                .put("taxi", false);
        f.clientId = master("POST", "users", client).getString("objectId");

        Task<Boolean> sync = TaxiSingleton.getInstance().getLocalizationManager().sync();
        waitFor("translations", sync::isCompleted, 30000);
        Task<ParseUser> login = ParseUser.logInInBackground(f.clientEmail, "client-pass");
        waitFor("client login", login::isCompleted, 30000);
        if (login.isFaulted()) {
            throw login.getError();
        }
        return f;
    }

    /**
     * A driver with a car, a photo and ratings 4 and 5, as the seed's driver has. The user is made
     * in one write, car and photo included.
     */
    void driver() throws Exception {
        String tag = "drv" + System.nanoTime();
        licensePlate = "1-T" + (System.nanoTime() % 100000);
        JSONObject car = new JSONObject().put("carcolor", "Grey").put("carmodel", "Octavia").put("carseats", 4)
                .put("cartype", "Skoda").put("licenseplate", licensePlate)
                .put("ACL", new JSONObject().put("*", new JSONObject().put("read", true)));
        String carId = master("POST", "classes/UserTaxi", car).getString("objectId");
        JSONObject photo = upload("photo.png", PHOTO);

        String email = tag + "@driver.test";
        JSONObject driver = new JSONObject().put("username", email).put("password", "driver-pass").put("email", email)
                .put("firstname", DRIVER_FIRSTNAME).put("lastname", "Driver").put("prefix", DRIVER_PREFIX)
                .put("phone", DRIVER_PHONE).put("phoneConfirmed", true).put("acceptedTerms", true).put("taxi", true)
                .put("available", true).put("providerType", new JSONArray(Arrays.asList("TAXI", "VAN")))
                .put("coordinates", geo(LAT + 0.01, LNG + 0.01)).put("taxidata", pointer("UserTaxi", carId))
                .put("profile_image", new JSONObject().put("__type", "File").put("name", photo.getString("name"))
                        .put("url", photo.getString("url")));
        driverId = master("POST", "users", driver).getString("objectId");
        master("PUT", "classes/UserTaxi/" + carId, new JSONObject().put("owner_id", driverId));
        driverSession = rest("POST", "login", new JSONObject().put("username", email).put("password", "driver-pass"), null)
                .getString("sessionToken");
        for (String rating : new String[]{"4", "5"}) {
            master("POST", "classes/Rating", new JSONObject().put("rater", pointer("_User", clientId))
                    .put("rated", pointer("_User", driverId)).put("rating", rating));
        }
    }

    /**
     * The app's own order path for an on-demand request from the user's position with cash: the
     * position the main map reports, the taxi service chosen in the car selector, then
     * initiateOnDemand and createServiceRequest as the search does. The request becomes active.
     */
    void requestRide() throws Exception {
        TaxiSingleton.getInstance().setLatestUserLocation(new LatLng(LAT, LNG));
        final LocalServiceManager services = TaxiSingleton.getInstance().getLocalServiceManager();
        waitFor("service locations", () -> services.isLoaded() && services.getCurrentServiceLocation() != null, 30000);
        for (ServiceLocation location : services.getServiceLocations()) {
            if ("TAXI".equals(location.getType().getCode())) {
                services.setCurrentServiceLocation(location);
            }
        }
        ServiceRequestManager requests = TaxiSingleton.getInstance().getServiceRequestManager();
        requests.initiateOnDemand();
        requests.setClientPaymentOption(UserPaymentOption.cash());
        Task<ServiceRequest> created = requests.createServiceRequest();
        waitFor("service request created", created::isCompleted, 30000);
        if (created.isFaulted()) {
            throw created.getError();
        }
        serviceRequestId = created.getResult().getServiceRequestId();
    }

    /** A driver, a request, and the driver's acceptance (the request is UNDERWAY_TO_PICKUP). */
    static RideFixture acceptedRide() throws Exception {
        RideFixture f = client();
        f.driver();
        f.requestRide();
        f.driverCalls("acceptServiceRequestWithServiceRequestId");
        return f;
    }

    /** A cloud function called by the driver app with the driver's session, on the request; extra: more names and values. */
    Object driverCalls(String function, Object... extra) throws Exception {
        JSONObject params = new JSONObject().put("serviceRequestId", serviceRequestId);
        for (int i = 0; i < extra.length; i += 2) {
            params.put((String) extra[i], extra[i + 1]);
        }
        return rest("POST", "functions/" + function, params, driverSession).opt("result");
    }

    /** The driver's position under the incoming taxis, as TaxiManager.updateTaxi writes it. */
    void driverAt(double lat, double lng, float course) {
        write(TaxiConstants.FIREBASE_GET_INCOMING_TAXIS + driverId + "/", taxiNode(lat, lng, course, "TAXI", "VAN"));
    }

    /**
     * Routes the status the server wrote as the app does when it resumes a running ride
     * (MainViewModel calls ServiceSearchManager.updateStatus): the active request is loaded with
     * its provider and the status, so the screen the routing starts for it can be opened.
     */
    void route(String status) {
        TaxiSingleton.getInstance().getServiceSearchManager().updateStatus(status.toLowerCase(), serviceRequestId);
        waitFor("active request " + status, () -> {
            ServiceRequest sr = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest();
            return sr != null && sr.getProvider() != null && status.equals(sr.getStatus());
        }, 30000);
    }

    /** The client's status node as it is on the server now (null once removed). */
    Object statusNode() {
        return OrderRideTest.fbGet(TaxiConstants.FIREBASE_GET_USERSTATUS + clientId);
    }

    /** The stored service request, read with the master key. */
    JSONObject storedRequest() throws Exception {
        return query("ServiceRequest", new JSONObject().put("serviceRequestId", serviceRequestId)).getJSONObject(0);
    }

    /** Opens the screen as the system would; cleanUp closes it. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Sends the screen opened last to the back, as the system does when the next one comes up. */
    void toBack() {
        screens.get(screens.size() - 1).pause().stop();
    }

    /** The screen on top has finished: the one below comes back and the finished one is closed, as the system does. */
    void back() {
        ActivityController<?> top = screens.remove(screens.size() - 1);
        top.pause();
        screens.get(screens.size() - 1).restart().resume();
        top.stop().destroy();
    }

    /** Closes the screens, removes the Firebase nodes the ride wrote and logs the client out. */
    void cleanUp() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished with the test
            }
        }
        if (clientId != null) {
            remove(TaxiConstants.FIREBASE_GET_USERSTATUS + clientId);
        }
        if (driverId != null) {
            remove(TaxiConstants.FIREBASE_GET_INCOMING_TAXIS + driverId);
        }
        ParseUser.logOut();
    }

    private static void write(String path, Object value) {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<FirebaseError> error = new AtomicReference<>();
        new Firebase(TaxiConstants.getFirebaseURL() + path).setValue(value, (e, ref) -> {
            error.set(e);
            done.set(true);
        });
        waitFor("firebase write " + path, done::get, 20000);
        if (error.get() != null) {
            throw new AssertionError("Firebase write failed: " + error.get().getMessage());
        }
    }

    private static void remove(String path) {
        final AtomicBoolean done = new AtomicBoolean();
        new Firebase(TaxiConstants.getFirebaseURL() + path).removeValue((e, ref) -> done.set(true));
        waitFor("firebase remove " + path, done::get, 20000);
    }

    static JSONArray query(String className, JSONObject where) throws Exception {
        return master("GET", "classes/" + className + "?where=" + URLEncoder.encode(where.toString(), "UTF-8"), null)
                .getJSONArray("results");
    }

    static JSONObject pointer(String className, String id) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id);
    }

    private static JSONObject geo(double lat, double lng) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lng);
    }

    static JSONObject master(String method, String path, JSONObject body) throws Exception {
        return call(method, path, "application/json", body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8),
                null, true);
    }

    private static JSONObject rest(String method, String path, JSONObject body, String session) throws Exception {
        return call(method, path, "application/json", body.toString().getBytes(StandardCharsets.UTF_8), session, false);
    }

    private static JSONObject upload(String name, byte[] data) throws Exception {
        return call("POST", "files/" + name, "image/png", data, null, true);
    }

    private static JSONObject call(String method, String path, String type, byte[] body, String session, boolean master)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PARSE + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "draletor-app");
        if (master) {
            c.setRequestProperty("X-Parse-Master-Key", "draletor-master-key");
        } else {
            c.setRequestProperty("X-Parse-Client-Key", "draletor-client-key");
        }
        if (session != null) {
            c.setRequestProperty("X-Parse-Session-Token", session);
        }
        if (body != null) {
            c.setRequestProperty("Content-Type", type);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8");
        if (code >= 400) {
            throw new AssertionError(method + " " + path + " failed (" + code + "): " + text);
        }
        return new JSONObject(text);
    }
}
