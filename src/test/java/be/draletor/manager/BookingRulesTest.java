/*
 * Checks, inside Robolectric and without waiting on any server answer, three sets of rules:
 * whether a version entry blocks the installed build, which validation code ServiceRequestManager
 * reports as the outgoing request's payment option, pickup time and service change, and how
 * PromoCode turns a price in cents into a discounted one. The validation test drives one manager
 * through a fixed sequence, so each step depends on what the earlier steps left set. The helpers
 * build a minimal service type and a Brussels service location that the validation treats as
 * refusing cash.
 */
package be.draletor.manager;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import be.draletor.TaxiSingleton;
import be.draletor.model.PromoCode;
import be.draletor.model.PromoCodeCampaign;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceType;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.model.api.Version;

import static be.draletor.manager.ServiceRequestManager.TYPE_VALIDATION_PREBOOK;
import static be.draletor.manager.ServiceRequestManager.VALIDATION_ERROR_NO_CASH_PREORDER;
import static be.draletor.manager.ServiceRequestManager.VALIDATION_ERROR_NO_PAYMENT_OPTION_SELECTED;
import static be.draletor.manager.ServiceRequestManager.VALIDATION_ERROR_PAYMENT;
import static be.draletor.manager.ServiceRequestManager.VALIDATION_OK;
import static be.draletor.manager.ServiceRequestManager.VALIDATION_UNKNOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the version check, the booking validation and the promo discounts, which need no server. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    @Test
    public void aVersionEntryBlocksOnlyWhenItsMinimumIsAboveTheInstalledVersionCode() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's versionCode is 22; no entry for this app means nothing blocks it.
        assertTrue(VersionManager.isCompatible(app, null));
        // The boundary is strict: a minimum equal to the installed code, 22 against 22, still
        // passes, and only 23 blocks.
        assertTrue(VersionManager.isCompatible(app, version(22)));
        assertFalse(VersionManager.isCompatible(app, version(23)));
    }

    @Test
    public void validateAnswersTheFirstRuleTheOutgoingRequestBreaks() {
        // The manager comes from the process-wide singleton, which the test application clears
        // before each test, so the request starts without any earlier test's choices.
        ServiceRequestManager requests = TaxiSingleton.getInstance().getServiceRequestManager();
        UserPaymentOption card = new UserPaymentOption("card1", "VISA", "Visa", "4242", false, null);
        // A future pickup time, five hours ahead (5 × 3,600,000 ms added to now), which the
        // validation treats as a preorder.
        Date inFiveHours = new Date(System.currentTimeMillis() + 5 * 3600000L);

        // A new request takes the default payment option, which a fresh install has none of.
        assertEquals(VALIDATION_ERROR_NO_PAYMENT_OPTION_SELECTED, requests.validate());
        requests.setClientPaymentOption(UserPaymentOption.cash());
        requests.getOutgoingServiceRequest().setPickupDateTime(inFiveHours);
        // With cash chosen, a set pickup time is refused as a cash preorder before anything about
        // the service is checked.
        assertEquals(VALIDATION_ERROR_NO_CASH_PREORDER, requests.validate());
        requests.getOutgoingServiceRequest().setPickupDateTime(null);
        // Clearing the pickup time gets past the cash rule, but with no service location chosen
        // the result is unknown rather than OK.
        assertEquals("no service type yet", VALIDATION_UNKNOWN, requests.validate());

        // Choosing a service that refuses cash validates at once.
        TaxiSingleton.getInstance().getLocalServiceManager().setCurrentServiceLocation(noCashService("VAN"));
        // getValidationState reads the state stored by the validation that setting the service
        // location set off; validate is not called again.
        assertEquals(VALIDATION_ERROR_PAYMENT, requests.getValidationState());
        requests.setClientPaymentOption(card);
        assertEquals(VALIDATION_OK, requests.validate());
        // isValid agrees with the OK state that the last validate stored.
        assertTrue(requests.isValid());

        // A prebook needs its pickup time: the caller is told of a payment error, the state is unknown.
        assertEquals(VALIDATION_ERROR_PAYMENT, requests.validate(TYPE_VALIDATION_PREBOOK));
        assertEquals(VALIDATION_UNKNOWN, requests.getValidationState());
        requests.getOutgoingServiceRequest().setPickupDateTime(inFiveHours);
        // With the pickup time set again, the same prebook check passes with the card.
        assertEquals(VALIDATION_OK, requests.validate(TYPE_VALIDATION_PREBOOK));

        // The promotion type switches the ride to cash, which this service refuses.
        requests.getOutgoingServiceRequest().setPickupDateTime(null);
        // setType itself switches the payment option and validates again, so the stored state can
        // be read straight away.
        requests.setType(type("REDBULLPROMO"));
        assertTrue(requests.getClientPaymentOption().isCash());
        assertEquals(VALIDATION_ERROR_PAYMENT, requests.getValidationState());
    }

    @Test
    public void onlyTheRideStatesTheAppFollowsAreValid() {
        assertTrue(ServiceRequestManager.isValidState("UNDERWAY_TO_PICKUP"));
        // A lower-case state name is accepted here, next to the upper-case one above.
        assertTrue(ServiceRequestManager.isValidState("closed"));
        // Scheduled and waiting are constants of ServiceRequestManager, yet the check rejects
        // them.
        assertFalse(ServiceRequestManager.isValidState(ServiceRequestManager.STATE_SCHEDULED));
        assertFalse(ServiceRequestManager.isValidState(ServiceRequestManager.STATE_WAITING));
    }

    @Test
    public void oneDiscountAppliesCampaignFirstThenPercentageThenAmountNeverBelowZero() {
        PromoCodeCampaign halfPrice = new PromoCodeCampaign("c1", null, 50f);
        // The campaign's 50 percent is the one discount applied: 2000 becomes 1000, and neither
        // the 300 amount nor the 10 percent is taken off as well.
        assertEquals(1000, new PromoCode("p1", "CAMPAIGN", 300f, 10f, halfPrice).getDiscountedPrice(2000));
        // Without a campaign the percentage is used instead of the amount: 2000 less 10 percent is
        // 1800, and the 300 is not also subtracted.
        assertEquals(1800, new PromoCode("p2", "WELCOME10", 300f, 10f, null).getDiscountedPrice(2000));
        // With the percentage at zero, the fixed amount applies: 2000 − 300 = 1700.
        assertEquals("a zero percentage counts as none", 1700, new PromoCode("p3", "AMOUNT", 300f, 0f, null).getDiscountedPrice(2000));
        // 2000 − 2500 would be −500; the result stops at 0.
        assertEquals(0, new PromoCode("p4", "AMOUNT", 2500f, null, null).getDiscountedPrice(2000));
        // 999 × 0.85 = 849.15, which becomes 849.
        assertEquals("cents are cut, not rounded", 849, new PromoCode("p5", "PCT", null, 15f, null).getDiscountedPrice(999));
    }

    /**
     * Only minVersion changes between calls; the other fields are fixed values.
     */
    private static Version version(int minVersion) {
        // As VersionManager reads the version file.
        return new Gson().fromJson("{\"platform\":\"android\",\"applicationId\":\"be.draletor\",\"minVersion\":" + minVersion
                + ",\"message\":\"Update\",\"url\":\"http://127.0.0.1:1337/update\"}", Version.class);
    }

    private static ServiceType type(String code) {
        // Every text argument gets the code, both flags are false, the map is empty and the last
        // number is zero.
        return new ServiceType(code, code, code, code, code, null, null, false, false, new java.util.HashMap<String, String>(), 0);
    }

    private static ServiceLocation noCashService(String code) {
        Location area = new Location(new LatLng(50.85, 4.35), 25000, "Brussels");
        // A 25 km radius around central Brussels, with an id made from the code; the flags passed
        // here are what make validation refuse cash for this service.
        return new ServiceLocation("sl-" + code, code, area, type(code), true, true, false, false, 45, true, false, null, null);
    }
}
