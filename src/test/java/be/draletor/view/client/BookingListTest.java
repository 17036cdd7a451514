/*
 * Each test checks booking screens against bookings the server really holds. The test creates the
 * client and its rides directly through cloud functions under the client's session. Then it opens
 * PrebookListActivity, PrebookDetailActivity or HistoryActivity and looks for the ride's addresses
 * on screen. After a screen acts, it reads the user's ServiceRequest rows again to check the
 * status and fee. The fee tests differ only in how far ahead the pickup is.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;

import be.draletor.R;
import be.draletor.TestGeocoder;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.BookingFixtures.appStarted;
import static be.draletor.view.client.BookingFixtures.bookingAddresses;
import static be.draletor.view.client.BookingFixtures.cloud;
import static be.draletor.view.client.BookingFixtures.findText;
import static be.draletor.view.client.BookingFixtures.geoPoint;
import static be.draletor.view.client.BookingFixtures.newUser;
import static be.draletor.view.client.BookingFixtures.requestsOf;
import static be.draletor.view.client.BookingFixtures.rest;
import static be.draletor.view.client.BookingFixtures.signedInClient;
import static be.draletor.view.client.BookingFixtures.tapText;
import static be.draletor.view.client.BookingFixtures.tapView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class BookingListTest {
    /**
     * Sent unchanged as clientPaymentOption when finishedRide orders its ride; finishedRide's ride
     * is later settled through the driver's cash-payment step.
     */
    private static final String CASH = "PJfaXp7Q8S";

    /**
     * Runs before each test. bookingAddresses lets the test geocoder resolve both ride ends.
     * appStarted syncs translations and countries, so the English screen texts matched below, such
     * as "My bookings", are there when a screen opens.
     */
    @Before
    public void device() {
        deviceReady(true, true);
        bookingAddresses();
        appStarted();
    }

    /**
     * Clears the session left by signedInClient so the next test starts signed out.
     */
    @After
    public void logOut() {
        ParseUser.logOut();
    }

    /**
     * The newly created client has exactly one booking, so requestsOf's newest-first row 0 is that
     * booking after the cancel.
     */
    @Test
    public void bookingsListOpensABookingThatIsCancelledFreeOfCharge() throws Exception {
        ParseUser user = signedInClient("bookings");
        // The pickup is 24 h from now in epoch milliseconds; the L keeps 24 * 3600 * 1000 in long
        // arithmetic.
        String id = book(user, System.currentTimeMillis() + 24 * 3600 * 1000L);

        PrebookListActivity list = Robolectric.buildActivity(PrebookListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrebookListActivity.class)).setup().get();
        // The list loads from the server after setup returns, so the test polls for the
        // destination text for up to 30 s instead of checking once.
        waitFor("the booking", () -> findText(list, "Grand-Place 1") != null, 30000);
        assertNotNull(findText(list, "My bookings"));
        assertNotNull(findText(list, "Avenue de Tervueren 300"));

        // tapText climbs from the matched TextView to the nearest ancestor with a click listener,
        // so this taps the list row, not the label.
        tapText(list, "Grand-Place 1");
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PrebookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra(PrebookDetailActivity.KEY_SERVICE_REQUEST_ID));
        // The detail screen is built from the intent the list produced. The booking id therefore
        // reaches it exactly as the list passed it.
        PrebookDetailActivity screen = Robolectric.buildActivity(PrebookDetailActivity.class, detail).setup().get();
        waitFor("the booking shown", () -> findText(screen, "Grand-Place 1") != null, 30000);

        // A day ahead no fee applies: the booking is cancelled at once.
        tapView(screen.findViewById(R.id.btn_cancel));
        // Finishing is the only sign the cancel went through; the server row is read only after
        // it.
        waitFor("the screen closed", screen::isFinishing, 30000);
        JSONObject cancelled = requestsOf(user.getObjectId()).getJSONObject(0);
        assertEquals("CLOSED", cancelled.getString("status"));
        // The fee is 0 here, against 500 in the next test, where pickup is one hour away.
        assertEquals(0, cancelled.getInt("cancellationFee"));
    }

    /**
     * With pickup one hour ahead, the server sets a fee, and the screen asks before cancelling.
     */
    @Test
    public void cancellingABookingWithAFeeAsksFirst() throws Exception {
        ParseUser user = signedInClient("fee");
        String id = book(user, System.currentTimeMillis() + 3600 * 1000L);
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), PrebookDetailActivity.class)
                .putExtra(PrebookDetailActivity.KEY_SERVICE_REQUEST_ID, id);
        // This screen is opened directly by id, without going through the list.
        PrebookDetailActivity screen = Robolectric.buildActivity(PrebookDetailActivity.class, detail).setup().get();
        waitFor("the booking shown", () -> findText(screen, "Grand-Place 1") != null, 30000);

        View cancel = screen.findViewById(R.id.btn_cancel);
        tapView(cancel);
        // The dialog is read right after the tap without waiting, so it must be up by the time
        // performClick returns.
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel the ride", ask.getTitleView().getText().toString());
        // The expected €5.00 matches the 500 cents asserted after the confirmed cancel below.
        assertEquals("If you cancel now, a cancellation fee of €5.00 applies.", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        // Declining writes nothing: the screen stays open and the row is still OPEN.
        assertFalse(screen.isFinishing());
        assertEquals("OPEN", requestsOf(user.getObjectId()).getJSONObject(0).getString("status"));

        // The same button is tapped again, and a fresh dialog is taken from ShadowDialog, because
        // the first one was dismissed.
        tapView(cancel);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the screen closed", screen::isFinishing, 30000);
        JSONObject cancelled = requestsOf(user.getObjectId()).getJSONObject(0);
        assertEquals("CLOSED", cancelled.getString("status"));
        assertEquals(500, cancelled.getInt("cancellationFee"));
    }

    /**
     * The first screen is built while the user has no rides at all. A second HistoryActivity is
     * then built after the ride is finished, so it loads the ride when it is created.
     */
    @Test
    public void historyShowsTheEmptyTextThenAFinishedRide() throws Exception {
        ParseUser user = signedInClient("history");
        HistoryActivity empty = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        waitFor("the empty text", () -> findText(empty, "You have no bookings yet.") != null, 30000);
        assertNotNull(findText(empty, "Ride history"));

        String id = finishedRide(user);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)).setup().get();
        waitFor("the ride", () -> findText(history, "Grand-Place 1") != null, 30000);
        assertNotNull(findText(history, "Your past rides"));
        tapText(history, "Grand-Place 1");
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(PrebookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra(PrebookDetailActivity.KEY_SERVICE_REQUEST_ID));
    }

    /** A prebooked ride from the Avenue de Tervueren to the Grand-Place, made as the booking screen makes it. */
    private static String book(ParseUser client, long pickup) throws Exception {
        // pickupDateTime is a Parse Date object; Instant.toString gives an ISO-8601 UTC string
        // such as 2030-01-01T10:00:00Z.
        JSONObject params = rideParams().put("pickupDateTime",
                new JSONObject().put("__type", "Date").put("iso", Instant.ofEpochMilli(pickup).toString()));
        // The cloud result is a JSON object, so it is cast before its serviceRequestId is read.
        return ((JSONObject) cloud("createServiceRequest", params, client.getSessionToken())).getString("serviceRequestId");
    }

    /**
     * The coordinates match HOME and GRAND_PLACE in BookingFixtures, and the address strings are
     * the texts the tests search for on screen. A new object is built on each call, so the keys
     * added by callers do not carry over.
     */
    private static JSONObject rideParams() throws Exception {
        return new JSONObject().put("type", new org.json.JSONArray().put("TAXI"))
                .put("fromLocationCoordinates", geoPoint(50.84, 4.45))
                .put("fromLocationClientReverseGeocodedFullAddress", "Avenue de Tervueren 300")
                .put("toLocationCoordinates", geoPoint(50.8467, 4.3524))
                .put("toLocationClientReverseGeocodedFullAddress", "Grand-Place 1");
    }

    /** A ride ordered now and paid cash, driven to the end by a driver of its own, as the driver app would. */
    private static String finishedRide(ParseUser client) throws Exception {
        // No pickupDateTime is sent, which makes this ride ordered now.
        String id = ((JSONObject) cloud("createServiceRequest", rideParams().put("clientPaymentOption", CASH),
                client.getSessionToken())).getString("serviceRequestId");
        // Each call makes a separate taxi user whose providerType is TAXI, so no driver is shared
        // between tests.
        JSONObject driver = newUser("driver", true);
        // The driver's session token comes from Parse's GET login with the credentials in the
        // query; the fixed password is passed unencoded.
        String session = rest("GET", "login?username=" + java.net.URLEncoder.encode(driver.getString("email"), "UTF-8")
                + "&password=" + BookingFixtures.PASSWORD, null, null).getString("sessionToken");
        JSONObject ride = new JSONObject().put("serviceRequestId", id);
        // These steps run in this order, each as the driver, moving the ride from accepted through
        // underway and arrived to cash received.
        for (String step : new String[]{"acceptServiceRequestWithServiceRequestId",
                "setUnderwayToDropoffLocationForServiceRequestWithServiceRequestId",
                "setArrivedAtDropoffLocationForServiceRequestWithServiceRequestId",
                "receivedCashPaymentForServiceRequestWithServiceRequestId"}) {
            cloud(step, ride, session);
        }
        // This check makes sure the whole driver sequence went through before HistoryActivity is
        // opened.
        assertEquals("PAYMENT_COMPLETE", requestsOf(client.getObjectId()).getJSONObject(0).getString("status"));
        return id;
    }
}
