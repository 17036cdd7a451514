package be.draletor.manager;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServicePricing;
import bolts.Task;

import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The price the app quotes for a route, with the seeded Brussels taxi service (prebooked: 5.00 base,
 * 0.30 a minute, 1.50 a km, at least 10.00) and its fixed price from the centre to the airport.
 */
@RunWith(RobolectricTestRunner.class)
public class PricingManagerTest {

    private static final LatLng CENTRE = new LatLng(50.8467, 4.3525);
    private static final LatLng AIRPORT = new LatLng(50.9010, 4.4844);

    @Test
    public void aFareIsBaseWholeMinutesAndKilometresToTenCentsAtLeastTheMinimumUnlessAFixedPriceApplies() {
        TaxiSingleton app = TaxiSingleton.getInstance();
        app.setLatestUserLocation(CENTRE);
        final LocalServiceManager services = app.getLocalServiceManager();
        waitFor("services around the centre", () -> services.getCurrentServiceLocation() != null, 30000);
        for (ServiceLocation service : services.getServiceLocations()) {
            if ("TAXI".equals(service.getType().getCode())) {
                services.setCurrentServiceLocation(service);
            }
        }
        waitFor("promotions around the centre",
                () -> app.getLocalPromotionManager().getLocalPromotion(CENTRE, AIRPORT, "TAXI") != null, 30000);
        ServicePricing prebook = services.getCurrentServiceLocation().getServicePricingPreBook();

        assertEquals("fixed price", 4500, price(CENTRE, AIRPORT, prebook));
        // 5560 m in 667 s: 500 + 30 x 11 + 150 x 5.56 = 1664, to ten cents.
        assertEquals(1660, price(new LatLng(50.85, 4.35), new LatLng(50.80, 4.35), prebook));
        // 222 m in 27 s: 533, below the minimum.
        assertEquals(1000, price(new LatLng(50.85, 4.35), new LatLng(50.852, 4.35), prebook));
    }

    private static int price(LatLng from, LatLng to, ServicePricing pricing) {
        final Task<Integer> price = TaxiSingleton.getInstance().getPricingManager().getPrice(from, to, pricing);
        waitFor("price", price::isCompleted, 30000);
        return price.getResult();
    }
}
