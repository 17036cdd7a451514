package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.databinding.ActivityArrivedBinding;
import be.draletor.manager.FirebaseManager;
import be.draletor.util.TaxiConstants;

import static be.draletor.TestSupport.findFirst;
import static be.draletor.TestSupport.sendLocation;
import static be.draletor.TestSupport.settle;
import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride screens as the ride-state routing drives them, with the driver's side
 * played by RideFixture as a driver app would, and the states reaching the app from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
    private RideFixture ride;

    /**
     * The arrival screen's indeterminate progress animates for ever. A choreographer that moves
     * the clock on each frame would keep Robolectric's idle from ending; paused, frames come as
     * the tests let time pass (waitFor, settle).
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (ride != null) {
            ride.cleanUp();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        final T activity = ride.open(screen, intent);
        waitFor("firebase connected", () -> TaxiSingleton.getInstance().getFirebaseManager().getState() == FirebaseManager.FIREBASE_CONNECTED, 30000);
        return activity;
    }

    /** The screen the routing starts next from the given one, opened the way Android would. */
    private <T extends Activity> T follow(Activity from, final Class<T> screen) {
        waitFor(screen.getSimpleName() + " started", () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName());
        }, 30000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ride.toBack();
        return open(screen, intent);
    }

    private static GoogleMap map(Activity activity) {
        return ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("mapfragment")).getMap();
    }

    private static Marker markerAt(GoogleMap map, LatLng position) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        return null;
    }

    private static MaterialDialog dialogShowing() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The taxi on its way, its driver, the call button, and cancelling with the fee. */
    @Test
    public void pickupScreenFollowsTheDriverShowsTheCardAndCancelsWithTheFee() throws Exception {
        ride = RideFixture.acceptedRide();
        ride.route("UNDERWAY_TO_PICKUP");
        UnderwayToPickupActivity pickup = open(UnderwayToPickupActivity.class, null);
        final GoogleMap map = map(pickup);

        // The driver card, from Parse: name, car, plate, rating (4 and 5) and photo.
        waitFor("driver card", () -> text(pickup, R.id.txt_taxi_name).length() > 0, 30000);
        assertEquals(RideFixture.DRIVER_FIRSTNAME, text(pickup, R.id.txt_taxi_name));
        assertEquals("Skoda\nOctavia", text(pickup, R.id.txt_taxi_type));
        assertEquals(ride.licensePlate, text(pickup, R.id.txt_license));
        final RatingBar rating = findFirst(pickup.findViewById(R.id.view_driver_info), RatingBar.class);
        waitFor("driver rating", () -> rating.getRating() == 4.5f, 30000);
        final ImageView photo = findFirst((ViewGroup) pickup.findViewById(R.id.view_profile_image), ImageView.class);
        waitFor("driver photo", () -> photo.getDrawable() != null
                && "PicassoDrawable".equals(photo.getDrawable().getClass().getSimpleName()), 30000);

        // The driver moves: the taxi marker follows, and the user's marker appears with the ETA.
        ride.driverAt(RideFixture.LAT + 0.010, RideFixture.LNG + 0.010, 200f);
        ride.driverAt(RideFixture.LAT + 0.005, RideFixture.LNG + 0.004, 210f);
        final LatLng driver = new LatLng(RideFixture.LAT + 0.005, RideFixture.LNG + 0.004);
        final LatLng user = new LatLng(RideFixture.LAT, RideFixture.LNG);
        waitFor("taxi marker at the driver", () -> markerAt(map, driver) != null, 30000);
        waitFor("user marker with the ETA", () -> markerAt(map, user) != null, 30000);
        assertEquals(2, map.getMarkers().size());

        // Calling the driver opens the dialler with the driver's number (the ripple layout hands
        // its clicks to its child).
        ((ViewGroup) pickup.findViewById(R.id.btn_call_taxi)).getChildAt(0).performClick();
        Intent dial = shadowOf(pickup).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + RideFixture.DRIVER_PREFIX + RideFixture.DRIVER_PHONE, dial.getDataString());

        // Back asks the cloud for the fee first; confirming cancels the ride.
        pickup.onBackPressed();
        MaterialDialog dialog = dialogShowing();
        assertEquals("If you cancel now, a cancellation fee of €5.00 applies.", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("pickup screen closed", pickup::isFinishing, 30000);
        assertEquals("CLOSED", ride.storedRequest().getString("status"));
        assertEquals(500, ride.storedRequest().getInt("cancellationFee"));
    }

    /** The pickup routes to the drop-off screen, which trails the taxi and cannot cancel. */
    @Test
    public void pickupRoutesToTheDropoffScreenWhichTrailsTheTaxiAndCannotBeCancelled() throws Exception {
        ride = RideFixture.acceptedRide();
        ride.route("UNDERWAY_TO_PICKUP");
        UnderwayToPickupActivity pickup = open(UnderwayToPickupActivity.class, null);

        ride.driverCalls("setUnderwayToDropoffLocationForServiceRequestWithServiceRequestId");
        UnderwayToDropoffActivity dropoff = follow(pickup, UnderwayToDropoffActivity.class);
        final GoogleMap map = map(dropoff);
        final LatLng pickupPoint = new LatLng(RideFixture.LAT, RideFixture.LNG);
        assertTrue("pickup marker", markerAt(map, pickupPoint) != null);

        final List<LatLng> route = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            route.add(new LatLng(RideFixture.LAT - 0.004 * i, RideFixture.LNG + 0.003 * i));
            ride.driverAt(route.get(i - 1).latitude, route.get(i - 1).longitude, 150f);
        }
        waitFor("trail to the third position", () -> !map.getPolylines().isEmpty() && route.get(2).equals(
                last(map.getPolylines().get(0).getPoints())), 30000);
        // The trail holds each position once in order (a position may come twice: once written,
        // once with the server's timestamp).
        List<LatLng> trail = new ArrayList<>();
        for (LatLng point : map.getPolylines().get(0).getPoints()) {
            if (trail.isEmpty() || !last(trail).equals(point)) {
                trail.add(point);
            }
        }
        assertEquals(route, trail);
        assertTrue("taxi marker at its last position", markerAt(map, route.get(2)) != null);
        assertEquals(2, map.getMarkers().size());

        dropoff.onBackPressed();
        MaterialDialog dialog = dialogShowing();
        assertEquals("Cancel the ride", dialog.getTitleView().getText().toString());
        assertEquals("Your ride is under way and can no longer be cancelled.", dialog.getContentView().getText().toString());
        assertFalse(dropoff.isFinishing());
    }

    /**
     * Arrival routes to the arrival screen, which polls for the price until the driver asks
     * for payment and then shows the amount asked; the rating bar, the favourite, the problem report's
     * start, and confirm once the cash is paid, which saves the rating shown (5 when the user gives
     * none) and clears the status node.
     */
    @Test
    public void arrivalShowsTheAskedPriceSavesRatingAndFavouriteAndConfirmsOncePaidInCash() throws Exception {
        ride = RideFixture.acceptedRide();
        ride.driverCalls("setUnderwayToDropoffLocationForServiceRequestWithServiceRequestId");
        ride.route("UNDERWAY_TO_DROPOFF");
        UnderwayToDropoffActivity dropoff = open(UnderwayToDropoffActivity.class, null);

        ride.driverCalls("setArrivedAtDropoffLocationForServiceRequestWithServiceRequestId");
        final UserArrivedActivity arrived = follow(dropoff, UserArrivedActivity.class);
        ActivityArrivedBinding binding = DataBindingUtil.findBinding(arrived.findViewById(R.id.btn_confirm));
        final View confirm = arrived.findViewById(R.id.btn_confirm);

        // No price until the driver asks for payment: the screen keeps polling.
        settle(5000);
        assertEquals("", text(arrived, R.id.arrived_price));
        assertEquals(View.VISIBLE, arrived.findViewById(R.id.pb_price).getVisibility());
        assertFalse(confirm.isEnabled());
        assertEquals("How was your taxi?", text(arrived, R.id.arrived_rating_title));

        assertEquals(5f, ((RatingBar) arrived.findViewById(R.id.arrived_rating_bar)).getRating(), 0f);

        // The favourite: a Parse Favorite for this driver, and its confirmation.
        ViewGroup ripple = (ViewGroup) ((ViewGroup) arrived.findViewById(R.id.view_favorite_button)).getChildAt(0);
        ripple.getChildAt(0).performClick();
        MaterialDialog added = dialogShowing();
        assertEquals("Favourite added", added.getTitleView().getText().toString());
        assertEquals(RideFixture.DRIVER_FIRSTNAME + " was added to your favourites.", added.getContentView().getText().toString());
        assertEquals(View.VISIBLE, arrived.findViewById(R.id.img_favorite_star).getVisibility());
        assertEquals(1, RideFixture.query("Favorite", new JSONObject().put("provider", RideFixture.pointer("_User", ride.driverId))
                .put("client", RideFixture.pointer("_User", ride.clientId))).length());
        added.dismiss();

        // Reporting a problem starts the problem categories.
        binding.arrivedReportProblem.performClick();
        ShadowActivity.IntentForResult report = shadowOf(arrived).getNextStartedActivityForResult();
        assertEquals(ProblemCategoryActivity.class.getName(), report.intent.getComponent().getClassName());
        assertEquals(TaxiConstants.REQUEST_GENERAL, report.requestCode);

        // The driver asks 23.50: that amount is shown; confirm waits for the payment.
        ride.driverCalls("requestPaymentForServiceRequestWithServiceRequestId", "amount", 2350);
        waitFor("price", () -> text(arrived, R.id.arrived_price).length() > 0, 30000);
        assertEquals("€23.50 (€23.50)", text(arrived, R.id.arrived_price));
        assertEquals(View.GONE, arrived.findViewById(R.id.pb_price).getVisibility());
        settle(3000);
        assertFalse(confirm.isEnabled());

        // Paid in cash: confirm becomes possible; it saves the 5 shown, left unrated, and clears the status.
        ride.driverCalls("receivedCashPaymentForServiceRequestWithServiceRequestId");
        waitFor("confirm enabled", confirm::isEnabled, 30000);
        confirm.performClick();
        waitFor("arrival screen closed", arrived::isFinishing, 30000);
        assertNull(ride.statusNode());
        JSONArray ratings = RideFixture.query("Rating", new JSONObject().put("rated", RideFixture.pointer("_User", ride.driverId))
                .put("rater", RideFixture.pointer("_User", ride.clientId)).put("rating", "5"));
        assertEquals("the fixture's 5 and this ride's", 2, ratings.length());
    }

    /**
     * The driver cancels the accepted ride, which the main screen had routed to the pickup screen:
     * its dialog, the status node cleared, and back on the main screen Order now is offered again.
     */
    @Test
    public void providerCancelledShowsItsDialogClearsTheStatusAndTheMainScreenOffersOrderNowAgain() throws Exception {
        ride = RideFixture.acceptedRide();
        sendLocation(RideFixture.LAT, RideFixture.LNG);
        MainActivity main = open(MainActivity.class, null);
        UnderwayToPickupActivity pickup = follow(main, UnderwayToPickupActivity.class);

        ride.driverCalls("cancelServiceRequestWithServiceRequestId");
        MaterialDialog dialog = dialogShowing();
        assertEquals("Your taxi cancelled", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("pickup screen closed", pickup::isFinishing, 30000);
        assertNull(ride.statusNode());

        ride.back();
        View orderNow = main.findViewById(R.id.main_overlay_callcab_btn);
        waitFor("Order now", orderNow::isShown, 30000);
        settle(1000);
        assertTrue("Order now still shown once the panel's fades are over", orderNow.isShown());
    }

    private static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
