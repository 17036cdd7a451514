/*
 * Drives the client's price estimate end to end under Robolectric. A signed-in client at HOME
 * opens the main screen, taps the estimate button and picks a destination. The test then swaps the
 * drop-off for the Grand-Place through the location picker. The expected price range and ride time
 * are worked out from the same distance-matrix answer and tariff helper the fixtures expose, so
 * the screen's texts must match them exactly. The final OK tap is checked through upIntent, which
 * briefly replaces the process's activity client controller to catch the Up navigation.
 */
package be.draletor.view.client;

import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;
import bolts.Task;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.sendLocation;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.BookingFixtures.GRAND_PLACE;
import static be.draletor.view.client.BookingFixtures.HOME;
import static be.draletor.view.client.BookingFixtures.appStarted;
import static be.draletor.view.client.BookingFixtures.bookingAddresses;
import static be.draletor.view.client.BookingFixtures.choose;
import static be.draletor.view.client.BookingFixtures.distanceMatrix;
import static be.draletor.view.client.BookingFixtures.findText;
import static be.draletor.view.client.BookingFixtures.follow;
import static be.draletor.view.client.BookingFixtures.prebookTariff;
import static be.draletor.view.client.BookingFixtures.signedInClient;
import static be.draletor.view.client.BookingFixtures.tapText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * TestGeocoder is installed as a shadow, and the tests feed it addresses through TestGeocoder.add.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class EstimateTest {
    /**
     * Runs before each test. The geocoder learns the destination street so that choosing "Avenue
     * Louise 54" by the query "Louise" has an entry to resolve.
     */
    @Before
    public void device() {
        deviceReady(true, true);
        bookingAddresses();
        TestGeocoder.add("Avenue Louise 54", "Brussels", "BE", 50.8330, 4.3620);
        appStarted();
    }

    /**
     * Ends the Parse session after each test so the signed-in client does not carry over into the
     * next one.
     */
    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void estimateFromTheMainScreenShowsThePriceRangeAndTheRideTime() throws Exception {
        // The main screen's marker spinner never ends: its frames advance only with the clock that waitFor moves.
        ShadowChoreographer.setPaused(true);
        signedInClient("estimate");
        // MainActivity is built directly, not through the splash, so the user sync the splash
        // would run is started and awaited here.
        Task<?> synced = TaxiSingleton.getInstance().getAuthController().sync();
        waitFor("the user synced, as the splash leaves it", synced::isCompleted, 30000);
        // The position is sent before the screen is built, so the screen starts with a known
        // location.
        sendLocation(HOME.latitude, HOME.longitude);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Both the current service location and the request's pickup must be set before the
        // estimate flow is entered.
        waitFor("the services and the pickup at the user", () -> TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null
                && TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest().getFromLocation() != null, 30000);

        // The estimate button in the car selector's service type panel, once bound.
        waitFor("the estimate button", () -> {
            TextView label = findText(main.get(), "Estimate the price");
            // The label's parent is checked for listeners because that parent takes the click once
            // binding has run.
            return label != null && label.isShown() && ((View) label.getParent()).hasOnClickListeners();
        }, 30000);
        tapText(main.get(), "Estimate the price");
        ActivityController<RideEstimateActivity> destination = follow(main, RideEstimateActivity.class);
        choose(destination.get(), "Louise", "Avenue Louise 54");
        ActivityController<RideEstimateConfirmActivity> screenController = follow(destination, RideEstimateConfirmActivity.class);
        RideEstimateConfirmActivity screen = screenController.get();

        // The drop-off row picks a new drop-off.
        waitFor("the rows bound", () -> findText(screen, "Avenue Louise 54") != null, 10000);
        tapText(screen, "Avenue Louise 54");
        // The recorded intent and request code show the row opened the picker for a result. The
        // same intent is reused below to build the picker itself.
        ShadowActivity.IntentForResult picking = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10005, picking.requestCode);
        // The estimate screen is paused and stopped as a covered screen would be, and resumed
        // after the result. Its result handling therefore runs in the usual lifecycle order.
        screenController.pause().stop();
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, picking.intent).setup().get();
        choose(picker, "Grand", "Grand-Place 1");
        waitFor("the drop-off picked", picker::isFinishing, 10000);
        // Hands the picker's own result code and result intent back to the estimate screen. This
        // is how the new drop-off reaches it.
        shadowOf(screen).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        screenController.start().resume();

        // Ten percent either side of the prebook tariff over the distance matrix's answer, and its ride time.
        JSONObject element = distanceMatrix(HOME, GRAND_PLACE);
        // The tariff is read as cents. Each bound is truncated to whole cents, turned into euros
        // and rounded to the nearest euro. For 2350, 0.9 gives 2115, then 21.15, then €21, and 1.1
        // gives 2585, then 25.85, then €26, so the text sought is "€21 - €26".
        int price = prebookTariff(element);
        // The duration's seconds are cut to whole minutes, then shown as hours and minutes. For
        // example, 754 s gives 12 minutes, "00:12", and 7500 s gives 125 minutes, "02:05".
        long minutes = element.getJSONObject("duration").getLong("value") / 60;
        String range = String.format(Locale.US, "€%.0f - €%.0f", Math.rint((int) (price * 0.9) / 100.0), Math.rint((int) (price * 1.1) / 100.0));
        String time = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
        waitFor("the price range " + range, () -> findText(screen, range) != null, 20000);
        waitFor("the ride time " + time, () -> findText(screen, time) != null, 20000);

        // OK: up to the main screen.
        assertEquals(MainActivity.class.getName(), upIntent(screen.findViewById(R.id.btn_confirm)).getComponent().getClassName());
    }

    /** The intent a tap navigates up with: Robolectric's system answers an Up with nothing, so it is caught here. */
    private static Intent upIntent(View button) throws Exception {
        // The getter is reached by reflection, and setAccessible lets the test call it from here.
        Method current = ActivityClient.class.getDeclaredMethod("getActivityClientController");
        current.setAccessible(true);
        IActivityClientController system = (IActivityClientController) current.invoke(null);
        AtomicReference<Intent> up = new AtomicReference<>();
        // The proxy records the intent passed as navigateUpTo's second argument and answers true.
        // It passes every other call on to the real controller with the same arguments.
        ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(IActivityClientController.class.getClassLoader(),
                new Class<?>[]{IActivityClientController.class}, (proxy, method, args) -> {
                    if ("navigateUpTo".equals(method.getName())) {
                        up.set((Intent) args[1]);
                        return true;
                    }
                    return method.invoke(system, args);
                }));
        try {
            button.performClick();
        } finally {
            // Restored in finally, so a click that throws still leaves the real controller in
            // place for later tests.
            ActivityClient.setActivityClientController(system);
        }
        // Null if the click never navigated up.
        return up.get();
    }
}
