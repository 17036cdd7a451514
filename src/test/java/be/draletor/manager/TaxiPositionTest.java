/*
 * Creates a driver account on the Parse server, logs in as that driver, connects FirebaseManager
 * and publishes the driver's own GPS fix through TaxiManager, then writes two more taxi nodes
 * directly. It then polls ClientController until the driver is listed and checks which of the
 * three nodes appear. The finally block removes all three Firebase nodes, disconnects, logs out
 * and deletes the user, whether or not the assertions passed.
 */
package be.draletor.manager;

import com.firebase.client.Firebase;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import be.draletor.TaxiSingleton;
import be.draletor.model.TaxiEntity;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceType;
import be.draletor.util.TaxiConstants;
import bolts.Task;

import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A driver's position as TaxiManager publishes it, after FirebaseManager has signed in with the
 * token API's encrypted token, and as ClientController lists it for the current service. Positions
 * around 50.633,5.580.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxiPositionTest {

    /**
     * Centre of the test service; the fixes sit 0.001° (about 110 m) north, 0.001° south and 0.1°
     * (about 11 km) north of it.
     */
    private static final double LAT = 50.633;
    private static final double LNG = 5.580;

    @Test
    public void aPublishedTaxiIsListedOnlyInsideTheCurrentServiceAndForItsType() throws Exception {
        // nanoTime makes the e-mail and the node ids unique for each run, so nodes left by an
        // earlier run cannot be matched.
        String email = "position-" + System.nanoTime() + "@driver.test";
        JSONObject driver = new JSONObject().put("username", email).put("email", email).put("password", "driver-pass")
                .put("firstname", "Paul").put("lastname", "Position").put("taxi", true).put("phoneConfirmed", true)
                .put("providerType", new JSONArray(Arrays.asList("TAXI", "VAN")));
        // The server's reply holds the new user's objectId, the same key under which
        // ClientController must list the driver.
        final String driverId = new JSONObject(master("POST", "users", driver.toString())).getString("objectId");
        String vanId = "van-" + System.nanoTime();
        String farId = "far-" + System.nanoTime();
        FirebaseManager firebase = TaxiSingleton.getInstance().getFirebaseManager();
        try {
            Task<ParseUser> login = ParseUser.logInInBackground(email, "driver-pass");
            // This waits only for the login task to finish; its result is not checked here.
            waitFor("driver login", login::isCompleted, 30000);

            // The token API's answer is decrypted and used to sign in to Firebase.
            firebase.connect();
            waitFor("Firebase connected", () -> firebase.getState() == FirebaseManager.FIREBASE_CONNECTED, 30000);
            assertTrue(firebase.isAuthenticated());

            // Set before any taxi is read, since the listing is filtered by the current service's
            // area and type.
            TaxiSingleton.getInstance().getLocalServiceManager().setCurrentServiceLocation(taxiService());
            android.location.Location fix = new android.location.Location("gps");
            fix.setLatitude(LAT + 0.001);
            fix.setLongitude(LNG);
            fix.setBearing(90f);
            // The fix's position and bearing are what the listing must report back: 0.001° north
            // of the centre, course 90.
            TaxiSingleton.getInstance().getTaxiManager().updateTaxi(TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS, fix);
            // Others as a driver app writes them: a van only, and a taxi outside the service's area.
            publish(vanId, LAT - 0.001, LNG, "VAN");
            // 0.1° north is about 11 km from the centre, outside the 3 km radius.
            publish(farId, LAT + 0.1, LNG, "TAXI");

            final ClientController taxis = TaxiSingleton.getInstance().getClientController();
            // A one-element array, so the lambda below can replace the task it polls.
            final Task<?>[] read = {taxis.updateActiveProviders()};
            // Each poll waits for the last read to finish; if it finished without the driver, a
            // new read starts, because the published node can arrive after an earlier read.
            waitFor("driver listed", () -> {
                if (!read[0].isCompleted()) {
                    return false;
                }
                if (taxis.getTaxis().containsKey(driverId)) {
                    return true;
                }
                read[0] = taxis.updateActiveProviders();
                return false;
            }, 30000);
            TaxiEntity listed = taxis.getTaxis().get(driverId);
            // The listed position must equal the published fix exactly.
            assertEquals(new LatLng(LAT + 0.001, LNG), listed.getLatLng());
            assertEquals(90f, listed.getCourse(), 0f);
            assertEquals(Arrays.asList("TAXI", "VAN"), listed.getTypes());
            // The van's node lies inside the area, but its only type is VAN, while the current
            // service is TAXI.
            assertFalse(taxis.getTaxis().containsKey(vanId));
            assertFalse(taxis.getTaxis().containsKey(farId));
        } finally {
            for (String id : new String[]{driverId, vanId, farId}) {
                // Each node is removed by id, including any that was never written.
                new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS + id).removeValue();
            }
            firebase.disconnect();
            ParseUser.logOut();
            master("DELETE", "users/" + driverId, null);
        }
    }

    /** A TAXI service 3 km around the test's positions. */
    private static ServiceLocation taxiService() {
        // A TAXI-coded type, with no images, both flags false and an empty map.
        ServiceType taxi = new ServiceType("t", "Taxi", "TAXI", "Taxi", "Taxi", null, null, false, false, new HashMap<String, String>(), 0);
        // A 3000 m radius around the test centre, so the driver and the van fall inside it and the
        // far taxi does not.
        return new ServiceLocation("position-taxi", "Taxi", new Location(new LatLng(LAT, LNG), 3000, "Test area"), taxi,
                true, true, false, true, 45, true, false, null, null);
    }

    /** The taxi's node under the available taxis, as TaxiManager.updateTaxi writes it. */
    private static void publish(String id, double lat, double lng, String type) {
        // Written straight to the node path, bypassing TaxiManager, the way another driver app
        // would write it.
        new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS + id + "/")
                .setValue(be.draletor.TestSupport.taxiNode(lat, lng, 0f, type));
    }

    private static String master(String method, String path, String body) throws Exception {
        return be.draletor.TestSupport.http(method, "/parse/" + path, body, true);
    }
}
