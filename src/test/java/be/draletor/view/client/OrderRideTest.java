package be.draletor.view.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.util.TaxiConstants;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.sendLocation;
import static be.draletor.TestSupport.settle;
import static be.draletor.TestSupport.taxiNode;
import static be.draletor.TestSupport.visibleTexts;
import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ordering a ride now from the car selector against stubs/server. The drivers
 * are the test's own users; the test plays their app, writing to Firebase and calling cloud
 * functions. Everything is placed around 50.765,4.255, more than 10 km from the seeded driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class OrderRideTest {

    static final double LAT = 50.765, LNG = 4.255;
    static final String PASSWORD = "order-pass";
    static final String CASH_ID = "PJfaXp7Q8S";

    /**
     * Activities the tests started; closed at the end, since the app's event bus is static and an
     * activity left resumed would keep receiving the next test's events.
     */
    static final List<ActivityController<?>> ACTIVITIES = new ArrayList<>();

    /** Users, cars and Firebase nodes this test made, removed in cleanUp. */
    final List<String> users = new ArrayList<>();
    final List<String> cars = new ArrayList<>();
    final List<String> firebaseNodes = new ArrayList<>();

    @Before
    public void setUp() {
        deviceReady(true, true);
        // CircularProgressView restarts its animation forever; with the paused choreographer
        // frames only run as the tests let the clock go on.
        ShadowChoreographer.setPaused(true);
        TestGeocoder.add("Rue de Test 1", "Brussels", "BE", LAT, LNG);
    }

    @After
    public void cleanUp() throws Exception {
        closeActivities();
        for (String node : firebaseNodes) {
            fbSet(node, null);
        }
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        for (String id : users) {
            rest("DELETE", "users/" + id, null, null);
        }
        for (String id : cars) {
            rest("DELETE", "classes/UserTaxi/" + id, null, null);
        }
    }

    static void closeActivities() {
        for (ActivityController<?> controller : ACTIVITIES) {
            controller.pause().stop().destroy();
        }
        ACTIVITIES.clear();
    }

    // The payment row opens the card list in choose mode; the chosen option comes back with 9006,
    // is set on the order and stays the default; cash is offered only where the service takes it.
    @Test
    public void paymentOptionIsChosenFromTheListAndKeptAsDefault() throws Exception {
        newClient();
        MainActivity main = startMain();

        selectService(main, "Van");
        CreditCardsActivity vanList = openPaymentList(main);
        settle(1000);
        assertEquals("no cash for a service that refuses it", 0, vanList.mListView.getAdapter().getCount());

        selectService(main, "Taxi");
        CreditCardsActivity list = openPaymentList(main);
        waitFor("the cash row", () -> list.mListView.getChildCount() == 1, 10000);
        settle(300);
        View row = list.mListView.getChildAt(0).findViewById(R.id.view_payment);
        paymentFrame(row).performClick();

        assertTrue(list.isFinishing());
        assertEquals(9006, shadowOf(list).getResultCode());
        UserPaymentOption chosen = (UserPaymentOption) shadowOf(list).getResultIntent().getSerializableExtra("card_info");
        assertTrue(chosen.isCash());
        shadowOf(main).receiveResult(list.getIntent(), 9006, shadowOf(list).getResultIntent());
        settle(300);

        assertTrue(TaxiSingleton.getInstance().getServiceRequestManager().getClientPaymentOption().isCash());
        assertTrue(visibleTexts(main).contains("Cash"));
        assertTrue("the next request starts with it", new ServiceRequest().getClientPaymentOption().isCash());
    }

    // Without a payment option Order now shows the payment error and starts no search; its OK opens
    // the card list in choose mode.
    @Test
    public void missingPaymentOptionBlocksTheOrderWithThePaymentError() throws Exception {
        newClient();
        MainActivity main = startMain();
        selectService(main, "Taxi");

        orderButton(main).performClick();
        settle(300);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(textsOf(dialog).contains("This payment option cannot be used for this service."));
        assertFalse(main.isSearching());

        ((com.afollestad.materialdialogs.MaterialDialog) dialog).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CreditCardsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("return_card", false));
    }

    // The second tap of Order now creates the request, offers it to the driver in range (one not
    // online in Firebase is passed over), and the driver's acceptance moves the app to the pickup screen.
    @Test
    public void orderNowIsOfferedToTheDriverInRangeAndAcceptanceOpensThePickupScreen() throws Exception {
        Driver offline = newDriver(LAT + 0.0005, LNG + 0.0005, false);
        Driver driver = newDriver(LAT + 0.001, LNG + 0.001);
        String client = newClient();
        MainActivity main = startMain();
        orderWithCash(main);

        Map<String, Object> offer = waitForOffer(driver);
        String requestId = (String) offer.get("serviceRequestId");
        assertEquals(client, offer.get("user"));
        assertNull(fbGet(TaxiConstants.FIREBASE_SET_TAXI_REQUEST + offline.id));
        JsonObject created = serviceRequest(requestId);
        assertEquals("OPEN", created.get("status").getAsString());
        assertEquals(CASH_ID, created.getAsJsonObject("clientPaymentOption").get("objectId").getAsString());
        assertEquals("TAXI", created.getAsJsonArray("type").get(0).getAsString());
        assertEquals("Rue de Test 1", created.getAsJsonObject("fromLocation").get("clientReverseGeocodedFullAddress").getAsString());

        driver.accept(requestId);

        Intent next = waitForStarted(main, UnderwayToPickupActivity.class);
        assertNotNull(next);
        waitFor("the searching screen gone", () -> !main.isSearching(), 5000);
        assertEquals("UNDERWAY_TO_PICKUP", serviceRequest(requestId).get("status").getAsString());
    }

    // A rejecting driver hands the request on to the next one; when the last one rejects too the
    // search ends with the no-more-taxis text, Try again and Prebook.
    @Test
    public void rejectingDriverHandsOnToTheNextAndNoneLeftEndsTheSearch() throws Exception {
        Driver near = newDriver(LAT + 0.001, LNG + 0.001);
        Driver further = newDriver(LAT + 0.005, LNG + 0.007);
        newClient();
        MainActivity main = startMain();
        orderWithCash(main);

        String requestId = (String) waitForOffer(near).get("serviceRequestId");
        assertNull("one driver at a time", fbGet(TaxiConstants.FIREBASE_SET_TAXI_REQUEST + further.id));
        near.reject();

        assertEquals(requestId, waitForOffer(further).get("serviceRequestId"));
        further.reject();

        SearchingFragment searching = searchingFragment(main);
        waitFor("the no-more-taxis text", () -> searching.txtErrorLabel.getVisibility() == View.VISIBLE, 20000);
        assertEquals("No driver answered your request.", searching.txtErrorLabel.getText().toString());
        assertNull("the rotator stopped", searching.rotator.getAnimation());
        assertEquals(View.VISIBLE, searching.viewTryAgain.getVisibility());
        assertEquals(View.VISIBLE, searching.viewPrebook.getVisibility());
        waitFor("the request closed as unresponsive", () -> "CLOSED".equals(serviceRequest(requestId).get("status").getAsString()), 10000);
        assertTrue(statusHistory(requestId).contains("PROVIDER_UNRESPONSIVE"));
    }

    // A driver already showing another client's request is skipped, and that request is left as
    // it is.
    @Test
    public void driverShowingAnotherRequestIsSkippedAndItsRequestKept() throws Exception {
        Driver busy = newDriver(LAT + 0.001, LNG + 0.001);
        String node = TaxiConstants.FIREBASE_SET_TAXI_REQUEST + busy.id;
        Map<String, Object> otherRequest = new HashMap<>();
        otherRequest.put("user", "anotherClient");
        otherRequest.put("status", "waiting");
        fbSet(node, otherRequest);
        newClient();
        MainActivity main = startMain();
        orderWithCash(main);

        SearchingFragment searching = searchingFragment(main);
        waitFor("the no-more-taxis text", () -> searching.txtErrorLabel.getVisibility() == View.VISIBLE, 20000);
        assertEquals("No driver answered your request.", searching.txtErrorLabel.getText().toString());
        assertEquals(otherRequest, fbGet(node));
    }

    // With no driver in range the search ends, after the pickup time, with the not-found text.
    @Test
    public void noDriverInRangeEndsInTheNotFoundText() throws Exception {
        newClient();
        MainActivity main = startMain();
        orderWithCash(main);

        SearchingFragment searching = searchingFragment(main);
        long timeout = TaxiSingleton.getInstance().getSettings().pickuptime + 20000;
        waitFor("the not-found text", () -> searching.txtErrorLabel.getVisibility() == View.VISIBLE, timeout);
        assertEquals("There is no driver available right now.", searching.txtErrorLabel.getText().toString());
        assertNull("the rotator stopped", searching.rotator.getAnimation());
        assertEquals(View.VISIBLE, searching.viewTryAgain.getVisibility());
        assertEquals(View.VISIBLE, searching.viewPrebook.getVisibility());
        String requestId = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getServiceRequestId();
        assertTrue(statusHistory(requestId).contains("PROVIDER_UNAVAILABLE"));
    }

    // Back while the request is offered cancels it through the cloud function and frees the
    // driver's request node.
    @Test
    public void backWhileSearchingCancelsTheRequestAndFreesTheDriver() throws Exception {
        Driver driver = newDriver(LAT + 0.001, LNG + 0.001);
        newClient();
        MainActivity main = startMain();
        orderWithCash(main);
        String requestId = (String) waitForOffer(driver).get("serviceRequestId");

        main.onBackPressed();

        String node = TaxiConstants.FIREBASE_SET_TAXI_REQUEST + driver.id;
        waitFor("the driver's request node freed", () -> fbGet(node) == null, 10000);
        waitFor("the request closed", () -> "CLOSED".equals(serviceRequest(requestId).get("status").getAsString()), 10000);
        assertTrue(statusHistory(requestId).contains("CLIENT_CANCELLED"));
        waitFor("the searching screen gone", () -> !main.isSearching(), 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_car_selector).getVisibility());
    }

    // ------------------------------------------------------------------ the client's side

    /** A confirmed client of this test, logged in on the device; removed at the end. */
    String newClient() throws Exception {
        String id = createClient();
        users.add(id);
        firebaseNodes.add(TaxiConstants.FIREBASE_GET_USERSTATUS + id);
        return id;
    }

    /** A confirmed client, made with the master key and logged in on the device; returns its id. */
    static String createClient() throws Exception {
        String email = "client" + System.nanoTime() + "@order.test";
        JsonObject user = new JsonObject();
        user.addProperty("username", email);
        user.addProperty("email", email);
        user.addProperty("password", PASSWORD);
        user.addProperty("firstname", "Olga");
        user.addProperty("lastname", "Order");
        user.addProperty("phoneConfirmed", true);
        user.addProperty("acceptedTerms", true);
        user.addProperty("taxi", false);
        String id = objectId(rest("POST", "users", user.toString(), null));
        ParseUser.logIn(email, PASSWORD);
        return id;
    }

    /**
     * As the splash does for a logged-in user: translations and countries synced, the user synced,
     * then MainActivity; the device reports its position there.
     */
    static MainActivity startMain() {
        bolts.Task<Boolean> translations = TaxiSingleton.getInstance().getLocalizationManager().sync()
                .continueWithTask(task -> TaxiSingleton.getInstance().getCountryManager().sync());
        waitFor("translations and countries", translations::isCompleted, 20000);
        bolts.Task<?> user = TaxiSingleton.getInstance().getAuthController().sync();
        waitFor("the user synced", user::isCompleted, 20000);
        MainActivity main = started(Robolectric.buildActivity(MainActivity.class).setup());
        sendLocation(LAT, LNG);
        waitFor("the services at the position", () -> serviceView(main, "Taxi") != null
                && TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null, 20000);
        // lets the bindings of the new rows run
        settle(500);
        return main;
    }

    static <T extends Activity> T started(ActivityController<T> controller) {
        ACTIVITIES.add(controller);
        return controller.get();
    }

    static LocalServiceView serviceView(MainActivity main, String name) {
        ViewGroup types = (ViewGroup) main.findViewById(R.id.view_service_types);
        for (int i = 0; i < types.getChildCount(); i++) {
            LocalServiceView view = (LocalServiceView) types.getChildAt(i);
            if (name.equals(view.txtServiceType.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    static void selectService(MainActivity main, String name) {
        serviceView(main, name).getChildAt(0).performClick();
        assertEquals(name, TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation().getType().getShortName());
        settle(300);
    }

    /** Order now, as the user finds it: shown on the car selector's panel. */
    static View orderButton(MainActivity main) {
        View button = main.findViewById(R.id.main_overlay_callcab_btn);
        assertTrue("Order now shown", button.isShown());
        return button;
    }

    /** The clickable frame of a payment option row (inside its ripple layout). */
    static View paymentFrame(View userPaymentOptionView) {
        return ((ViewGroup) ((ViewGroup) userPaymentOptionView).getChildAt(0)).getChildAt(0);
    }

    /** Taps the car selector's payment row and starts the card list it asks for. */
    static CreditCardsActivity openPaymentList(MainActivity main) {
        paymentFrame(main.findViewById(R.id.view_payment_selector)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CreditCardsActivity.class.getName(), intent.getComponent().getClassName());
        return started(Robolectric.buildActivity(CreditCardsActivity.class, intent).setup());
    }

    /** Taxi, cash chosen from the card list, then the second tap of Order now: the search starts. */
    static void orderWithCash(MainActivity main) {
        selectService(main, "Taxi");
        CreditCardsActivity list = openPaymentList(main);
        waitFor("the cash row", () -> list.mListView.getChildCount() == 1, 10000);
        settle(300);
        paymentFrame(list.mListView.getChildAt(0).findViewById(R.id.view_payment)).performClick();
        shadowOf(main).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle(300);

        assertTrue(main.mCarSelector.isOpen());
        orderButton(main).performClick();
        waitFor("the searching screen", main::isSearching, 5000);
    }

    static SearchingFragment searchingFragment(MainActivity main) {
        return (SearchingFragment) main.getSupportFragmentManager().findFragmentByTag("searchingfragment");
    }

    static Intent waitForStarted(Activity activity, Class<?> target) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(target.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (target.getName().equals(next.getComponent().getClassName())) {
                    found.set(next);
                }
            }
            return found.get() != null;
        }, 20000);
        return found.get();
    }

    static List<String> textsOf(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // ------------------------------------------------------------------ the driver's side

    /** A driver of the test's own, available at the given place, as a driver app leaves it. */
    class Driver {
        String id;
        String sessionToken;

        /**
         * Accepting: the cloud function (the server writes the client's status node), then the
         * driver's request node removed, as TaxiManager.removeCurrentTaxiRequest does.
         */
        void accept(String serviceRequestId) throws Exception {
            rest("POST", "functions/acceptServiceRequestWithServiceRequestId",
                    "{\"serviceRequestId\":\"" + serviceRequestId + "\"}", sessionToken);
            fbSet(TaxiConstants.FIREBASE_SET_TAXI_REQUEST + id, null);
        }

        /** What a driver's app writes on Reject (FirebaseHelper.rejectCurrentTaxiRequest). */
        void reject() {
            fbSet(TaxiConstants.FIREBASE_SET_TAXI_REQUEST + id + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX, "rejected");
        }
    }

    Driver newDriver(double lat, double lng) throws Exception {
        return newDriver(lat, lng, true);
    }

    /**
     * A driver with a car, available near the client, readable by other users (as the seeded
     * driver is); online: whether its app has put it under Firebase's available taxis.
     */
    Driver newDriver(double lat, double lng, boolean online) throws Exception {
        String email = "driver" + System.nanoTime() + "@order.test";
        String carId = objectId(rest("POST", "classes/UserTaxi", "{\"carcolor\":\"White\",\"carmodel\":\"Octavia\","
                + "\"carseats\":4,\"cartype\":\"Skoda\",\"licenseplate\":\"1-ORD-" + System.nanoTime() % 1000 + "\"}", null));
        cars.add(carId);
        Driver driver = new Driver();
        driver.id = objectId(rest("POST", "users", String.format(Locale.US, "{\"username\":\"%s\",\"email\":\"%s\","
                + "\"password\":\"%s\",\"firstname\":\"Dries\",\"lastname\":\"Driver\",\"phoneConfirmed\":true,"
                + "\"acceptedTerms\":true,\"taxi\":true,\"available\":true,\"providerType\":[\"TAXI\",\"VAN\"],"
                + "\"coordinates\":{\"__type\":\"GeoPoint\",\"latitude\":%f,\"longitude\":%f},"
                + "\"taxidata\":{\"__type\":\"Pointer\",\"className\":\"UserTaxi\",\"objectId\":\"%s\"}}",
                email, email, PASSWORD, lat, lng, carId), null));
        users.add(driver.id);
        rest("PUT", "users/" + driver.id, "{\"ACL\":{\"*\":{\"read\":true},\"" + driver.id + "\":{\"read\":true,\"write\":true}}}", null);
        rest("PUT", "classes/UserTaxi/" + carId, "{\"owner_id\":\"" + driver.id + "\"}", null);
        driver.sessionToken = new JsonParser().parse(rest("GET", "login?username=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + PASSWORD, null, null)).getAsJsonObject().get("sessionToken").getAsString();

        firebaseNodes.add(TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS + driver.id);
        firebaseNodes.add(TaxiConstants.FIREBASE_SET_TAXI_REQUEST + driver.id);
        if (online) {
            // As TaxiManager.updateTaxi publishes the driver's position.
            fbSet(TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS + driver.id, taxiNode(lat, lng, 0f, "TAXI", "VAN"));
        }
        return driver;
    }

    /** The request node of the driver once the app has offered it a request. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> waitForOffer(Driver driver) {
        AtomicReference<Object> value = new AtomicReference<>();
        String node = TaxiConstants.FIREBASE_SET_TAXI_REQUEST + driver.id;
        waitFor("an offer to driver " + driver.id, () -> {
            value.set(fbGet(node));
            return value.get() instanceof Map && "waiting".equals(((Map<String, Object>) value.get()).get("status"));
        }, 30000);
        return (Map<String, Object>) value.get();
    }

    // ------------------------------------------------------------------ servers

    static void fbSet(String path, Object value) {
        AtomicBoolean done = new AtomicBoolean();
        new Firebase(TaxiConstants.getFirebaseURL() + path).setValue(value, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError error, Firebase firebase) {
                done.set(true);
            }
        });
        waitFor("Firebase write " + path, done::get, 10000);
    }

    static Object fbGet(String path) {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Object> value = new AtomicReference<>();
        new Firebase(TaxiConstants.getFirebaseURL() + path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
                done.set(true);
            }

            @Override
            public void onCancelled(FirebaseError error) {
                done.set(true);
            }
        });
        waitFor("Firebase read " + path, done::get, 10000);
        return value.get();
    }

    static String objectId(String answer) {
        return new JsonParser().parse(answer).getAsJsonObject().get("objectId").getAsString();
    }

    static JsonObject serviceRequest(String serviceRequestId) throws Exception {
        String where = URLEncoder.encode("{\"serviceRequestId\":\"" + serviceRequestId + "\"}", "UTF-8");
        JsonArray found = new JsonParser().parse(rest("GET", "classes/ServiceRequest?include=fromLocation,clientPaymentOption&where=" + where, null, null))
                .getAsJsonObject().getAsJsonArray("results");
        return found.get(0).getAsJsonObject();
    }

    static List<String> statusHistory(String serviceRequestId) throws Exception {
        String where = URLEncoder.encode("{\"serviceRequestId\":\"" + serviceRequestId + "\"}", "UTF-8");
        JsonArray found = new JsonParser().parse(rest("GET", "classes/ServiceRequestHistory?order=statusIndex&where=" + where, null, null))
                .getAsJsonObject().getAsJsonArray("results");
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            statuses.add(found.get(i).getAsJsonObject().get("status").getAsString());
        }
        return statuses;
    }

    /** Parse REST with the master key, or as the user of the session token. */
    static String rest(String method, String path, String body, String sessionToken) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "draletor-app");
        if (sessionToken != null) {
            c.setRequestProperty("X-Parse-Client-Key", "draletor-client-key");
            c.setRequestProperty("X-Parse-Session-Token", sessionToken);
        } else {
            c.setRequestProperty("X-Parse-Master-Key", "draletor-master-key");
        }
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (code >= 400) {
                throw new IOException(method + " " + path + ": " + code + " " + answer);
            }
            return answer;
        }
    }
}
