/*
 * Exercises the client's main screen against a local Parse server and a local Firebase. Each test
 * creates a confirmed client over Parse's REST API and logs it in as the splash would. It then
 * sends a position and opens MainActivity under Robolectric. Taxis are written to and removed from
 * the availableTaxis node to drive the map markers and the ETA on the user's marker. Each expected
 * ETA is recomputed with the same great-circle formula at CITY_SPEED_KMH. Everything a test makes
 * is tracked in mOpened, mTaxis and mCreated. tearDown undoes it in that order: screens, then
 * taxis, the session, and last the Parse objects.
 */
package be.draletor.view.client;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.sendLocation;
import static be.draletor.TestSupport.settle;
import static be.draletor.TestSupport.taxiNode;
import static be.draletor.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class MainActivityTest {

    /**
     * Base of the local Parse REST API; rest() appends paths such as "users" or
     * "classes/Location".
     */
    private static final String PARSE = "http://127.0.0.1:1337/parse/";
    /**
     * Root of the local Firebase. writeTaxi and removeTaxi address /availableTaxis/<id> below it.
     */
    private static final String FIREBASE = "http://127.0.0.1:5000";
    /** The stand-in distance matrix drives at this speed (stubs/server/config.js citySpeedKmh). */
    private static final double CITY_SPEED_KMH = 30;

    /**
     * Ids of taxi nodes currently written. putTaxi adds to it and removeTaxi drops from it, and
     * tearDown removes whatever is still listed.
     */
    private final List<String> mTaxis = new ArrayList<>();
    /** Parse objects the test made ("ClassName/objectId"), deleted at the end. */
    private final List<String> mCreated = new ArrayList<>();

    /**
     * Runs before each test; the paused choreographer keeps the looper from being kept busy by
     * animation frames.
     */
    @Before
    public void setUp() {
        // Frames (and so the marker's endless spinner) advance only with the clock that waitFor moves.
        ShadowChoreographer.setPaused(true);
        deviceReady(true, true);
    }

    @After
    public void tearDown() throws Exception {
        // mOpened holds the latest screen first, so screens are closed in reverse order of
        // opening.
        for (ActivityController<?> controller : mOpened) {
            controller.pause().stop().destroy();
        }
        // Iterates over a copy because removeTaxi removes each id from mTaxis while the loop runs.
        for (String id : new ArrayList<>(mTaxis)) {
            removeTaxi(id);
        }
        ParseUser.logOut();
        // Deletes follow mCreated's order. ServiceLocation entries are put at its front, so they
        // go before the Location they point to.
        for (String object : mCreated) {
            rest("DELETE", "classes/" + object, null);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String rest(String method, String path, String body) throws Exception {
        // Every call carries the master key, so the test can create, query and delete objects
        // regardless of their access rules.
        HttpURLConnection c = (HttpURLConnection) new URL(PARSE + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "draletor-app");
        c.setRequestProperty("X-Parse-Master-Key", "draletor-master-key");
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for error statuses, so the error stream is read instead for 400
        // and above.
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        // The "\A" delimiter makes the whole body a single token. An empty body yields an empty
        // string rather than an exception.
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String text = s.hasNext() ? s.next() : "";
            // Any error status fails the test, with the method, path and server text in the
            // message.
            if (code >= 400) {
                throw new AssertionError(method + " " + path + ": " + text);
            }
            return text;
        }
    }

    /** A client with a confirmed phone, logged in as the splash leaves it before it opens the main screen. */
    private static void logInConfirmedClient() throws Exception {
        // Fails at once if an earlier session is still open.
        assertTrue(ParseUser.getCurrentUser() == null);
        // nanoTime keeps each address distinct, so repeated runs never meet an existing user.
        String email = "main" + System.nanoTime() + "@draletor.test";
        rest("POST", "users", "{\"username\":\"" + email + "\",\"email\":\"" + email + "\",\"password\":\"secret1\","
                + "\"firstname\":\"Mia\",\"lastname\":\"Maes\",\"phoneConfirmed\":true,\"taxi\":false,\"acceptedTerms\":true}");
        ParseUser.logIn(email, "secret1");
        // What the splash runs before it opens the main screen: translations, then the user's sync.
        final bolts.Task<Boolean> strings = TaxiSingleton.getInstance().getLocalizationManager().sync();
        // Translations are awaited before the user sync, in the order the splash runs them.
        waitFor("translations", strings::isCompleted, 30000);
        final bolts.Task<?> user = TaxiSingleton.getInstance().getAuthController().sync();
        waitFor("user synced", user::isCompleted, 30000);
    }

    /** What a driver's app writes under the available-taxis node (TaxiManager.updateTaxi). */
    private String putTaxi(double lat, double lng, String... types) {
        // The id is tracked before the write, so tearDown removes the node even if waiting for the
        // write times out.
        String id = "i9taxi" + System.nanoTime();
        mTaxis.add(id);
        writeTaxi(id, lat, lng, types);
        return id;
    }

    private static void writeTaxi(String id, double lat, double lng, String... types) {
        // Set by the completion listener whether or not the write failed, and polled by waitFor.
        // It is a one-element array because the lambda cannot assign a local.
        final boolean[] done = {false};
        new Firebase(FIREBASE + "/availableTaxis/" + id).setValue(taxiNode(lat, lng, 0f, types), (error, ref) -> done[0] = true);
        waitFor("taxi written", () -> done[0], 10000);
    }

    /**
     * Rewrites an existing node at a new position. The id is already tracked, so nothing is added
     * to mTaxis.
     */
    private void putTaxiAt(String id, LatLng position, String... types) {
        writeTaxi(id, position.latitude, position.longitude, types);
    }

    private void removeTaxi(String id) {
        final boolean[] done = {false};
        new Firebase(FIREBASE + "/availableTaxis/" + id).removeValue((error, ref) -> done[0] = true);
        waitFor("taxi node removed", () -> done[0], 10000);
        // Dropped from tracking only once the removal has completed.
        mTaxis.remove(id);
    }

    /** Screens opened by the test; closed at the end, as their bus registrations outlive the test otherwise. */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    private <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Put at the front so tearDown closes the latest screen first.
        mOpened.add(0, controller);
        return controller.get();
    }

    private MainActivity openMain() {
        // Opened without an intent, as the splash's launch is not reproduced here.
        final MainActivity activity = open(MainActivity.class, null);
        // Data binding hands the views their listeners on the first frame.
        waitFor("first frame", () -> activity.getBinding().viewSearch.viewSearchBox.hasOnClickListeners(), 10000);
        return activity;
    }

    private static GoogleMap map(MainActivity activity) {
        // Reads the activity's map fragment field directly to reach its GoogleMap.
        return activity.mPickerMapFragment.getMap();
    }

    private static Marker markerAt(GoogleMap map, LatLng position) {
        for (Marker m : map.getMarkers()) {
            // Positions match within 1e-6 degrees, about a tenth of a metre. The first match is
            // returned, or null if none.
            if (Math.abs(m.getPosition().latitude - position.latitude) < 1e-6
                    && Math.abs(m.getPosition().longitude - position.longitude) < 1e-6) {
                return m;
            }
        }
        return null;
    }

    /** Whole minutes of driving, as the distance-matrix stand-in computes it (great circle at city speed). */
    private static int minutes(LatLng a, LatLng b) {
        // Mean Earth radius in metres, used by the haversine formula below.
        double r = 6371008.8;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        // min(1, …) keeps asin's argument in range when rounding pushes sqrt(h) just past 1.
        double meters = 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
        // Metres over 30/3.6 ≈ 8.33 m/s give seconds, which are rounded and then floored to
        // minutes by integer division. From (50.856, 4.36), the point (50.8615, 4.3580) is about
        // 628 m, or 75 s, giving 1. The point (50.8660, 4.3650) is about 1166 m, or 140 s, giving
        // 2.
        return (int) (Math.round(meters / (CITY_SPEED_KMH / 3.6)) / 60);
    }

    private static String text(MainActivity activity, int id) {
        // The id must name a TextView on the screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- the map, its services and taxis

    @Test
    public void locationFixBringsServicesAndNearbyTaxisWithTheNearestOnesEtaOnTheMarker() throws Exception {
        logInConfirmedClient();
        final LatLng user = new LatLng(50.856, 4.36);
        final LatLng nearPos = new LatLng(50.8615, 4.3580);
        final LatLng farPos = new LatLng(50.8660, 4.3650);
        final String near = putTaxi(nearPos.latitude, nearPos.longitude, "TAXI", "VAN");
        final String far = putTaxi(farPos.latitude, farPos.longitude, "TAXI");
        sendLocation(user.latitude, user.longitude);
        // Captured before the screen opens. The later wait compares by reference, so any newly set
        // settings object ends it.
        final be.draletor.model.SettingsEntity defaults = TaxiSingleton.getInstance().getSettings();

        final MainActivity activity = openMain();
        final GoogleMap map = map(activity);

        // The fix reaches the map, and the position's services (TAXI first), settings and promotion are looked up.
        waitFor("camera on the fix", () -> user.equals(map.getCameraPosition().target), 30000);
        waitFor("service locations", () -> TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null, 30000);
        // The seeded area around this position offers two service locations.
        assertEquals(2, TaxiSingleton.getInstance().getLocalServiceManager().getServiceLocations().size());
        assertEquals("TAXI", TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getType().getCode());
        // The car selector, which starts hiding while no service is known yet, stays shown with Order now.
        final View orderNow = activity.findViewById(R.id.main_overlay_callcab_btn);
        // Checked twice, once when shown and again after settling, so a panel that fades out later
        // still fails the test.
        waitFor("Order now", orderNow::isShown, 10000);
        settle(1000);
        assertTrue("Order now still shown once the panel's fades are over", orderNow.isShown());
        waitFor("promotion of the position", () -> TaxiSingleton.getInstance().getLocalPromotionManager().getLocalPromotions().size() == 1, 30000);
        waitFor("settings from Options", () -> TaxiSingleton.getInstance().getSettings() != defaults, 30000);
        // The settings must equal the Options values read straight from Parse. The float compare
        // uses a delta of 0, so the match must be exact.
        assertEquals(Float.parseFloat(option("taxiradius")), TaxiSingleton.getInstance().getSettings().taxiradius, 0f);
        assertEquals(Integer.parseInt(option("taxi_idle_minutes")), TaxiSingleton.getInstance().getSettings().taxi_idle_minutes);

        // Both taxis are markers; the minutes to the nearest one (from the distance matrix) are on the user's marker.
        waitFor("taxi markers", () -> markerAt(map, nearPos) != null && markerAt(map, farPos) != null, 30000);
        // Pins the expected ETAs before waiting for them on screen; see minutes() for the numbers.
        assertEquals(1, minutes(user, nearPos));
        assertEquals(2, minutes(user, farPos));
        // The ETA counts as shown only when its text is set, its info view is visible and the
        // spinner is gone, all at once.
        waitFor("ETA of the nearest", () -> "1".equals(text(activity, R.id.txt_marker_distance))
                && activity.findViewById(R.id.view_marker_info).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.pb_marker).getVisibility() == View.GONE, 30000);

        // A driver moves: the marker follows. Drivers go off duty: their markers go, the ETA is the other's, then "X".
        final LatLng moved = new LatLng(50.8610, 4.3590);
        // Same id, new position. The marker must leave the old spot rather than a second one
        // appear.
        putTaxiAt(near, moved, "TAXI", "VAN");
        waitFor("marker moved", () -> markerAt(map, moved) != null && markerAt(map, nearPos) == null, 30000);
        removeTaxi(near);
        waitFor("marker removed", () -> markerAt(map, moved) == null, 30000);
        // With the near taxi gone, the far one's 2 minutes take its place.
        waitFor("ETA of the other", () -> "2".equals(text(activity, R.id.txt_marker_distance)), 30000);
        removeTaxi(far);
        waitFor("no taxi left", () -> markerAt(map, farPos) == null && "X".equals(text(activity, R.id.txt_marker_distance)), 30000);
    }

    @Test
    public void draggingTheMapSetsThePickupFromTheGeocoderAndRecenterGoesBackToTheUser() throws Exception {
        logInConfirmedClient();
        final LatLng user = new LatLng(50.86, 4.36);
        final LatLng dropped = new LatLng(50.8630, 4.3660);
        // The geocoder entry sits close to, but not on, the dropped point. The pickup keeps the
        // dropped coordinates and takes only this address.
        TestGeocoder.add("Rue du Marché 12", "Brussels", "BE", 50.8631, 4.3661);
        sendLocation(user.latitude, user.longitude);
        final MainActivity activity = openMain();
        final GoogleMap map = map(activity);
        waitFor("camera on the fix", () -> user.equals(map.getCameraPosition().target), 30000);
        // Waiting for the marker info lets the first position be fully handled before the drag
        // starts.
        waitFor("ETA settled", () -> activity.findViewById(R.id.view_marker_info).getVisibility() == View.VISIBLE, 30000);
        final View center = activity.findViewById(R.id.main_overlay_searchview_center_btn);
        // The recenter button stays hidden while the pickup is at the user.
        assertEquals(View.GONE, center.getVisibility());

        // A finger drags the map (MapsContainer passes the touches on); the map's camera follows the finger.
        View container = activity.findViewById(R.id.main_fragment_container);
        // All three events share the down time, and their event times step 20 ms apart while the
        // finger moves up and left.
        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 600, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 280, 560, 0));
        // The camera is moved between MOVE and UP, so it already rests on the dropped point when
        // the finger lifts.
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(dropped, 16));
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 260, 520, 0));

        waitFor("pickup from the geocoder", () -> pickup() != null && "Rue du Marché 12".equals(pickup().getHumanReadable()), 30000);
        assertEquals(dropped, pickup().getCoordinates());
        // The moved location is recorded as well, and recentering clears it again.
        assertEquals(dropped, TaxiSingleton.getInstance().getMovedUserLocation());
        waitFor("address in the search bar", () -> "Rue du Marché 12".equals(text(activity, R.id.main_overlay_searchview_textview)), 10000);
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_overlay_marker_circle).getVisibility());

        // The recenter button puts the camera and the pickup back on the user.
        center.performClick();
        // Recentering also puts the pickup back on the user's own location.
        waitFor("camera back on the user", () -> user.equals(map.getCameraPosition().target), 10000);
        assertTrue(pickup().isMyLocation());
        assertEquals(user, pickup().getCoordinates());
        assertEquals(null, TaxiSingleton.getInstance().getMovedUserLocation());
        assertEquals(View.GONE, center.getVisibility());
    }

    private static be.draletor.model.api.Location pickup() {
        return TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getFromLocation();
    }

    // ---------------------------------------------------------------- the address search

    @Test
    public void typedAddressGivesResultsAndTheChosenOneBecomesThePickup() throws Exception {
        logInConfirmedClient();
        final LatLng user = new LatLng(50.86, 4.36);
        // Matches the typed text in the position's country.
        TestGeocoder.add("Rue Neuve 100", "Brussels", "BE", 50.8545, 4.3570);
        // Matches too, but in another country, so it must not be listed.
        TestGeocoder.add("Rue Neuve 1", "Lille", "FR", 50.6370, 3.0630);
        sendLocation(user.latitude, user.longitude);
        final MainActivity activity = openMain();
        final GoogleMap map = map(activity);
        waitFor("camera on the fix", () -> user.equals(map.getCameraPosition().target), 30000);

        activity.getBinding().viewSearch.viewSearchBox.performClick();
        final TextView edit = activity.getBinding().viewSearch.mainOverlaySearchviewEditbox;
        // The list is the search fragment's view, so its presence shows the fragment has a view.
        waitFor("search open", () -> edit.getVisibility() == View.VISIBLE && searchList(activity) != null, 10000);
        edit.setText("rue neuve");

        // Row 0 is the current location; the geocoder's answers in the position's country follow (not Lille's).
        waitFor("results", () -> rowTitles(activity).contains("Rue Neuve 100"), 30000);
        // Compared as a list, so both the rows and their order must match.
        assertEquals(Arrays.asList("Current location", "Rue Neuve 100"), rowTitles(activity));

        // The click goes to the row's container view. rowContainer fails the test if no row
        // carries the title.
        rowContainer(activity, "Rue Neuve 100").performClick();
        final LatLng chosen = new LatLng(50.8545, 4.3570);
        waitFor("pickup set", () -> pickup() != null && "Rue Neuve 100".equals(pickup().getHumanReadable()), 10000);
        // The chosen result's own coordinates become the pickup, unlike a drag, where the pickup
        // keeps the camera's point.
        assertEquals(chosen, pickup().getCoordinates());
        waitFor("search closed", () -> searchList(activity) == null, 10000);
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals("Rue Neuve 100", text(activity, R.id.main_overlay_searchview_textview));
        assertEquals(chosen, map.getCameraPosition().target);
        // Choosing a result also records a moved location and shows the recenter button, as a drag
        // does.
        assertEquals(chosen, TaxiSingleton.getInstance().getMovedUserLocation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_overlay_searchview_center_btn).getVisibility());
    }

    private static android.widget.ListView searchList(MainActivity activity) {
        // Null while the fragment is absent or has no view yet, which the tests read as the search
        // being closed. The fragment's root view is the ListView itself.
        android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("searchFragment");
        return f != null && f.getView() != null ? (android.widget.ListView) f.getView() : null;
    }

    private static List<String> rowTitles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        android.widget.ListView list = searchList(activity);
        // Only rows laid out as list children are read. A missing list gives an empty list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.list_row_nav_text)).getText().toString());
        }
        return titles;
    }

    private static View rowContainer(MainActivity activity, String title) {
        android.widget.ListView list = searchList(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.list_row_nav_text)).getText().toString())) {
                return row.findViewById(R.id.list_row_nav_container);
            }
        }
        // A title with no row fails the test with that title.
        throw new AssertionError("no row " + title);
    }

    // ---------------------------------------------------------------- choosing a service type

    @Test
    public void anotherServiceTypeBecomesTheActiveServiceWithItsTaxisEtaButtonsAndInfo() throws Exception {
        logInConfirmedClient();
        final LatLng user = new LatLng(50.86, 4.36);
        final LatLng vanPos = new LatLng(50.8560, 4.3560);
        // Only a VAN taxi is on the map, so it has no marker under TAXI but has one under VAN.
        putTaxi(vanPos.latitude, vanPos.longitude, "VAN");
        sendLocation(user.latitude, user.longitude);
        final MainActivity activity = openMain();
        final GoogleMap map = map(activity);
        // Kept to check the active service directly, apart from what the screen shows.
        final be.draletor.manager.LocalServiceManager services = TaxiSingleton.getInstance().getLocalServiceManager();

        // One toggle per service type of the position, highest sort order first; TAXI is active.
        waitFor("service types", () -> serviceTexts(activity).size() == 2 && !serviceTexts(activity).contains(""), 30000);
        // Empty texts mean the toggles exist but are not bound yet. The wait needs both the count
        // and no empty text. Van comes first, so index 0 below is the van's toggle.
        assertEquals(Arrays.asList("Van", "Taxi"), serviceTexts(activity));
        final be.draletor.model.api.ServiceLocation taxi = services.getCurrentServiceLocation();
        assertEquals("TAXI", taxi.getType().getCode());
        waitFor("TAXI info rows", () -> infoRows(activity).containsKey("Minimum fare"), 10000);
        assertEquals(rows("Minimum fare", "€8.00", "Seats", "4", "Suitcases", "2"), infoRows(activity));
        // The van is not a taxi: no marker for it.
        waitFor("taxis read for TAXI", () -> activity.findViewById(R.id.view_marker_info).getVisibility() == View.VISIBLE, 30000);
        // Checked after the marker info shows, so the taxis for TAXI have been read before the
        // absence counts.
        assertEquals(null, markerAt(map, vanPos));

        // The click goes to the toggle's first child. The switch is checked at once, without a
        // wait, on both the manager and the outgoing request.
        serviceViews(activity).get(0).getChildAt(0).performClick();
        assertEquals("VAN", services.getCurrentServiceLocation().getType().getCode());
        assertEquals("VAN", TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getServiceLocation().getType().getCode());
        waitFor("van marker", () -> markerAt(map, vanPos) != null, 30000);
        // From (50.86, 4.36) to (50.856, 4.356) is about 526 m, or 63 s, so the expected text is
        // "1".
        final String eta = String.valueOf(minutes(user, vanPos));
        waitFor("van ETA", () -> eta.equals(text(activity, R.id.txt_marker_distance))
                && activity.findViewById(R.id.view_marker_info).getVisibility() == View.VISIBLE, 30000);
        // Rows are compared as maps, so their order on screen does not matter.
        assertEquals(rows("Minimum fare", "€12.00", "Seats", "8", "Suitcases", "6"), infoRows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.holder_order_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.holder_schedule_btn).getVisibility());

        // The minimum-fare row opens the detail of the active service location.
        infoRowView(activity, "Minimum fare").getChildAt(0).performClick();
        // The row starts the detail screen with the active service location's id as an extra.
        // getNextStartedActivity hands the intent out once, so it is kept here.
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceLocationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(services.getCurrentServiceLocation().getId(), next.getStringExtra("serviceLocationId"));
        // Opened through open() so tearDown closes it too.
        ServiceLocationDetailActivity detail = open(ServiceLocationDetailActivity.class, next);
        // It shows the van's pricing: minimum charges on demand and in advance, and the free cancellation limit.
        waitFor("detail bound", () -> be.draletor.TestSupport.visibleTexts(detail).contains("€15"), 10000);
        // Compared as a list, so the detail's visible texts must appear in exactly this order.
        assertEquals(Arrays.asList("van", "Order now", "Minimum charge", "€12", "Cancellation fee", "Yes", "Book in advance",
                "Minimum charge", "€15", "Free cancellation until", "120 min", "Cancellation fee", "Yes"), be.draletor.TestSupport.visibleTexts(detail));

        // Once the screen is closed, its entries no longer follow the chosen service.
        LocalServiceView closedTaxi = serviceViews(activity).get(1);
        // Index 1 of the service views is the Taxi toggle, taken while the main screen is still
        // alive. mOpened's last entry is the earliest screen, the main one, because later screens
        // go to the front. It is removed here so tearDown does not close it twice.
        mOpened.remove(mOpened.size() - 1).pause().stop().destroy();
        services.setCurrentServiceLocation(taxi);
        // The toggle was unselected since VAN was active. Switching back to TAXI after the close
        // must leave it unselected.
        assertEquals(false, closedTaxi.getViewModel().selected.get());
    }

    private static List<LocalServiceView> serviceViews(MainActivity activity) {
        List<LocalServiceView> views = new ArrayList<>();
        // Every child of the row is cast to LocalServiceView; a child of another kind fails the
        // cast.
        android.view.ViewGroup row = (android.view.ViewGroup) activity.findViewById(R.id.view_service_types);
        for (int i = 0; i < row.getChildCount(); i++) {
            views.add((LocalServiceView) row.getChildAt(i));
        }
        return views;
    }

    private static List<String> serviceTexts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        for (LocalServiceView v : serviceViews(activity)) {
            texts.add(((TextView) v.findViewById(R.id.txt_service_type)).getText().toString());
        }
        return texts;
    }

    /** The info rows as shown: label to value. */
    private static Map<String, String> infoRows(MainActivity activity) {
        Map<String, String> rows = new HashMap<>();
        for (ServiceTypeInfoItemView v : infoRowViews(activity)) {
            // Each item's first child is a row with the label at index 0 and the value at index 1.
            // A repeated label keeps only the last value.
            android.view.ViewGroup row = (android.view.ViewGroup) v.getChildAt(0);
            rows.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
        }
        return rows;
    }

    private static Map<String, String> rows(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Takes label and value pairs in turn, so it needs an even number of arguments.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static ServiceTypeInfoItemView infoRowView(MainActivity activity, String key) {
        for (ServiceTypeInfoItemView v : infoRowViews(activity)) {
            // Returns the item view itself. Callers click its first child, the row.
            if (key.equals(((TextView) ((android.view.ViewGroup) v.getChildAt(0)).getChildAt(0)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no info row " + key);
    }

    private static List<ServiceTypeInfoItemView> infoRowViews(MainActivity activity) {
        List<ServiceTypeInfoItemView> found = new ArrayList<>();
        // Searches the whole car selector at any depth.
        collect(activity.findViewById(R.id.view_car_selector), ServiceTypeInfoItemView.class, found);
        return found;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        // Depth-first, in child order. A matching view is added without looking inside it.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    // ---------------------------------------------------------------- drawer

    @Test
    public void drawerListsTheScreensAndTheLogoutFooterAndOpensTheTappedOne() throws Exception {
        logInConfirmedClient();
        sendLocation(50.86, 4.36);
        final MainActivity activity = openMain();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.main_drawer_listview);
        // Four rows are expected, since the log-out entry is a separate footer, not a row.
        waitFor("drawer rows", () -> list.getChildCount() == 4, 10000);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.list_row_nav_text)).getText().toString());
        }
        assertEquals(Arrays.asList("My bookings", "Profile", "Payment options", "Ride history"), labels);
        assertNotNull(activity.findViewById(R.id.main_drawer_logout_btn));
        assertEquals("Log out", text(activity, R.id.main_drawer_logout_text));

        // Index 1 is Profile, and its container view takes the click.
        list.getChildAt(1).findViewById(R.id.list_row_nav_container).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
    }

    // ---------------------------------------------------------------- branches

    @Test
    public void withNoLocationKnownNothingIsOfferedUntilTheFirstFixArrives() throws Exception {
        logInConfirmedClient();
        final MainActivity activity = openMain();
        final GoogleMap map = map(activity);
        // No position is sent before this point, so the checks start from connected location
        // services without one.
        waitFor("location services connected", () -> TaxiSingleton.getInstance().getLocController().getGoogleApiClient().isConnected(), 10000);

        assertEquals(null, TaxiSingleton.getInstance().getLocation());
        // The camera keeps its initial target of (0, 0) until a position arrives.
        assertEquals(new LatLng(0, 0), map.getCameraPosition().target);
        assertEquals(0, serviceViews(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.holder_order_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.holder_schedule_btn).getVisibility());
        // The marker spinner keeps showing while there is no position.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_marker).getVisibility());
        assertEquals(null, pickup());

        // The fix comes later, through the running location updates.
        final LatLng user = new LatLng(50.86, 4.36);
        // The same position then brings the camera, both service types, the order button and the
        // marker info.
        sendLocation(user.latitude, user.longitude);
        waitFor("camera on the fix", () -> user.equals(map.getCameraPosition().target), 10000);
        waitFor("service types", () -> serviceViews(activity).size() == 2, 30000);
        waitFor("order button", () -> activity.findViewById(R.id.holder_order_btn).getVisibility() == View.VISIBLE, 10000);
        waitFor("marker info", () -> activity.findViewById(R.id.view_marker_info).getVisibility() == View.VISIBLE, 30000);
    }

    @Test
    public void aServiceLocationThatCannotPrebookHidesBookAndShowsXWithoutItsTaxis() throws Exception {
        // A taxi-only area of its own, without prebooking (Antwerp, away from the seeded Brussels area).
        String taxiType = objectId("ServiceType", "{\"code\":\"TAXI\"}");
        // The seeded TAXI type and Brussels pricings are reused for the new area, each as the
        // first result of its where query.
        String onDemand = objectId("ServicePricing", "{\"description\":\"Brussels taxi on demand\"}");
        String preBook = objectId("ServicePricing", "{\"description\":\"Brussels taxi prebooked\"}");
        // Centred on (51.20, 4.40) with a 3000 m radius, and nanoTime keeps the description
        // distinct per run. The Location goes at the end of mCreated.
        String area = new org.json.JSONObject(rest("POST", "classes/Location", "{\"description\":\"i9 Antwerp " + System.nanoTime()
                + "\",\"coordinates\":{\"__type\":\"GeoPoint\",\"latitude\":51.20,\"longitude\":4.40},\"radiusInMeters\":3000}")).getString("objectId");
        mCreated.add("Location/" + area);
        String serviceLocation = new org.json.JSONObject(rest("POST", "classes/ServiceLocation", "{\"description\":\"i9 Antwerp taxi\","
                + "\"location\":" + pointer("Location", area) + ",\"serviceType\":" + pointer("ServiceType", taxiType)
                + ",\"canOnDemand\":true,\"canPreBook\":false,\"canPayCash\":true,\"canEnterMeterPrice\":false,\"pickupTimeoutInSeconds\":120,"
                + "\"active\":true,\"debug\":false,\"servicePricingOnDemand\":" + pointer("ServicePricing", onDemand)
                + ",\"servicePricingPreBook\":" + pointer("ServicePricing", preBook) + "}")).getString("objectId");
        // Put at the front so it is deleted before the Location it points to.
        mCreated.add(0, "ServiceLocation/" + serviceLocation);

        logInConfirmedClient();
        final LatLng user = new LatLng(51.20, 4.40);
        final LatLng vanPos = new LatLng(51.2030, 4.4020);
        // The van is about 360 m from the user, inside the area, but its type is not the area's
        // only service.
        putTaxi(vanPos.latitude, vanPos.longitude, "VAN");
        sendLocation(user.latitude, user.longitude);
        final MainActivity activity = openMain();
        final GoogleMap map = map(activity);

        waitFor("the area's service", () -> TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null, 30000);
        assertEquals(serviceLocation, TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getId());
        waitFor("one service type", () -> serviceViews(activity).size() == 1, 10000);
        waitFor("order button", () -> activity.findViewById(R.id.holder_order_btn).getVisibility() == View.VISIBLE, 10000);
        // canPreBook is false, so the schedule button stays hidden while the order button shows.
        assertEquals(View.GONE, activity.findViewById(R.id.holder_schedule_btn).getVisibility());

        // Only a van drives here: no marker for the area's taxi service, and "X" for its ETA.
        waitFor("no ETA", () -> "X".equals(text(activity, R.id.txt_marker_distance))
                && activity.findViewById(R.id.view_marker_info).getVisibility() == View.VISIBLE, 30000);
        // The van still has no marker once the ETA reads "X".
        assertEquals(null, markerAt(map, vanPos));
    }


    private static String objectId(String className, String where) throws Exception {
        String found = rest("GET", "classes/" + className + "?where=" + java.net.URLEncoder.encode(where, "UTF-8"), null);
        // Returns the first match's objectId. An empty result fails the test with a JSONException.
        return new org.json.JSONObject(found).getJSONArray("results").getJSONObject(0).getString("objectId");
    }

    private static String option(String key) throws Exception {
        String found = rest("GET", "classes/Options?where=" + java.net.URLEncoder.encode("{\"key\":\"" + key + "\"}", "UTF-8"), null);
        // Returns the stored text, and callers parse it into the type the settings hold.
        return new org.json.JSONObject(found).getJSONArray("results").getJSONObject(0).getString("value");
    }

    private static String pointer(String className, String id) {
        // Builds the Parse REST form of a pointer to the given object, for embedding in a request
        // body.
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + id + "\"}";
    }
}
