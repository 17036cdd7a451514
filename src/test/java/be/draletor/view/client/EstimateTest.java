package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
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

import java.util.Locale;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;
import be.draletor.model.api.Location;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.BookingFixtures.appStarted;
import static be.draletor.view.client.BookingFixtures.distanceMatrix;
import static be.draletor.view.client.BookingFixtures.findText;
import static be.draletor.view.client.BookingFixtures.prebookTariff;
import static be.draletor.view.client.BookingFixtures.signedInClient;
import static be.draletor.view.client.BookingFixtures.tapText;
import static be.draletor.view.client.BookingFixtures.tapView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class EstimateTest {
    private static final LatLng HOME = new LatLng(50.84, 4.45);
    private static final LatLng GRAND_PLACE = new LatLng(50.8467, 4.3524);

    @Before
    public void device() {
        deviceReady(true, true);
        TestGeocoder.add("Avenue de Tervueren 300", "Brussels", "BE", HOME.latitude, HOME.longitude);
        TestGeocoder.add("Grand-Place 1", "Brussels", "BE", GRAND_PLACE.latitude, GRAND_PLACE.longitude);
        appStarted();
    }

    @After
    public void logOut() {
        ParseUser.logOut();
    }

    @Test
    public void estimateShowsThePriceRangeAndTheRideTime() throws Exception {
        signedInClient("estimate");
        // The main screen with a location fix at HOME: its services shown, the pickup at the user.
        TaxiSingleton.getInstance().setLatestUserLocation(HOME);
        waitFor("the service location", () -> TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null, 30000);
        TaxiSingleton.getInstance().getServiceRequestManager().setFromLocation(Location.userLocation(RuntimeEnvironment.getApplication()));

        // The estimate button's host layout is not in the sources: it sits on a plain screen here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PriceEstimateButtonView button = new PriceEstimateButtonView(host, null);
        host.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Estimate the price", button.getViewModel().getLabel());
        tapView(button);
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(RideEstimateActivity.class.getName(), search.getComponent().getClassName());
        RideEstimateActivity destination = Robolectric.buildActivity(RideEstimateActivity.class, search).setup().get();
        waitFor("the search list", () -> destination.getSupportFragmentManager().findFragmentByTag("searchFragment") != null, 10000);
        ((EditText) destination.findViewById(R.id.main_overlay_searchview_editbox)).setText("Grand");
        waitFor("the suggestion", () -> findText(destination, "Grand-Place 1") != null, 10000);
        tapText(destination, "Grand-Place 1");

        Intent estimate = shadowOf(destination).getNextStartedActivity();
        assertEquals(RideEstimateConfirmActivity.class.getName(), estimate.getComponent().getClassName());
        RideEstimateConfirmActivity screen = Robolectric.buildActivity(RideEstimateConfirmActivity.class, estimate).setup().get();

        // Ten percent either side of the prebook tariff over the distance matrix's answer, and its ride time.
        JSONObject element = distanceMatrix(HOME, GRAND_PLACE);
        int price = prebookTariff(element);
        long minutes = element.getJSONObject("duration").getLong("value") / 60;
        String range = String.format(Locale.US, "€%.0f - €%.0f", Math.rint((int) (price * 0.9) / 100.0), Math.rint((int) (price * 1.1) / 100.0));
        String time = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
        waitFor("the price range " + range, () -> findText(screen, range) != null, 20000);
        waitFor("the ride time " + time, () -> findText(screen, time) != null, 20000);
    }
}
