package be.draletor.util;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import be.draletor.TaxiSingleton;
import be.draletor.manager.ClientController;
import be.draletor.model.PromoCode;
import be.draletor.model.TaxiEntity;
import be.draletor.model.api.Country;
import be.draletor.model.api.ServicePricing;
import be.draletor.model.api.ServiceRequest;
import be.draletor.viewmodel.ScheduleEditViewModel;
import be.draletor.viewmodel.ServiceLocationPricingViewModel;
import be.draletor.viewmodel.ServiceRequestViewModel;
import bolts.Task;

import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The price, date and distance results that CurrencyFormatter, DateTimeFormattingUtils and
 * DistanceUtils give the app's models, view models and managers, as the screens show or use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class FormattedTextsTest {

    private static final Country BELGIUM = new Country("BE", "EUR", "€", "+32", "Belgium");

    @Test
    public void pricesInCentsShowInEuroWithTheDigitsEachScreenAsks() {
        ServicePricing pricing = new ServicePricing("test", 500, 0, 0, 0, 0, 0, -1, BELGIUM, null);
        ServiceRequest ride = new ServiceRequest();
        ride.setServicePricing(pricing);

        // A ride's price: cents to euro with one decimal; no price yet shows zero.
        assertEquals("€0.0", ride.getFormattedPrice());
        ride.setPrice(1500);
        assertEquals("€15.0", ride.getFormattedPrice());
        // The adjusted price: the promo code applied to the price, unless the server set one.
        ride.setPromocode(new PromoCode("p1", "WELCOME10", null, 10f, null));
        assertEquals("€13.5", ride.getFormattedAdjustedPrice());
        ride.setAdjustedPrice(1000);
        assertEquals("€10.0", ride.getFormattedAdjustedPrice());

        // The service's minimum fee: whole euro.
        assertEquals("€5", new ServiceLocationPricingViewModel(pricing, true).getMinimumCharge());
        // A promo code's fixed discount, kept in cents: euro with two decimals.
        assertEquals("€2.50", new PromoCode("p2", "COMPANY", 250f, null, null).getStringDiscount().toString());
    }

    @Test
    public void ridesShowTheirLocalPickupTimeAndTheDurationFromTheirHistory() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Brussels"));
        try {
            Calendar pickup = Calendar.getInstance();
            pickup.clear();
            pickup.set(2030, Calendar.MARCH, 5, 14, 7);
            ServiceRequest booked = new ServiceRequest();
            booked.setPickupDateTime(pickup.getTime());
            booked.setCreatedAt(new Date(pickup.getTimeInMillis() - 86400000L));
            assertEquals("Tue 5 Mar 14:07", new ServiceRequestViewModel(booked).getDateTime());

            // Without a pickup time the row shows when the ride was ordered.
            ServiceRequest ordered = new ServiceRequest();
            ordered.setCreatedAt(pickup.getTime());
            assertEquals("Tue 5 Mar 14:07", new ServiceRequestViewModel(ordered).getDateTime());

            // A finished ride's duration runs from its last history entry to its first, in hours and
            // minutes whatever the time zone.
            ServiceRequest closed = new ServiceRequest();
            closed.setStatus("CLOSED");
            closed.setCreatedAt(new Date(pickup.getTimeInMillis() + 90 * 60000L));
            List<ServiceRequest> history = new ArrayList<>(Arrays.asList(closed, ordered));
            assertEquals("01:30", new ScheduleEditViewModel(history, null).getExactDuration());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theNearestTaxiIsTheNearestOnTheGroundNotInDegrees() {
        LatLng client = new LatLng(50.85, 4.35);
        ClientController controller = TaxiSingleton.getInstance().getClientController();
        // 0.05° north is about 5.6 km; 0.07° east at this latitude is about 4.9 km.
        controller.getTaxis().put("north", taxi("north", 50.90, 4.35));
        controller.getTaxis().put("east", taxi("east", 50.85, 4.42));

        final Task<TaxiEntity> nearest = controller.getNearestTaxi(client);
        waitFor("nearest taxi", nearest::isCompleted, 10000);
        assertEquals("east", nearest.getResult().getID());
    }

    private static TaxiEntity taxi(String id, double lat, double lng) {
        TaxiEntity taxi = new TaxiEntity();
        taxi.setID(id);
        taxi.setLatLng(lat, lng);
        return taxi;
    }
}
