/*
 * This test uses a Resources shadow that makes R.bool.useCardIO read true. With that, the add
 * button on CreditCardsActivity starts the card.io scanner instead of a form. The test then hands
 * a scanned card back as the scanner's result. It expects the screen to save the card on return
 * and finish, and it checks the UserPaymentOption row stored on the server for the user.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Calendar;

import be.draletor.R;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.AccountSupport.cleanUp;
import static be.draletor.view.client.AccountSupport.createClient;
import static be.draletor.view.client.AccountSupport.paymentOptions;
import static be.draletor.view.client.AccountSupport.logIn;
import static be.draletor.view.client.AccountSupport.syncTexts;
import static be.draletor.view.client.AccountSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardScannerTest.CardIOBuildResources.class)
public class CardScannerTest {

    /**
     * Set by loggedInClient and deleted in tearDown; cleanUp skips a null id, so a test that fails
     * before the user exists still tears down.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        cleanUp(userId);
    }

    /**
     * The texts must be synced before logIn, because logIn runs through the app's AuthController
     * just as the login screen does.
     */
    private void loggedInClient() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("scan");
        userId = createClient(email);
        syncTexts();
        logIn(email);
    }

    /** A build with the useCardIO switch on: the scanner's card, handed back in its result, is saved on return. */
    @Test
    public void aScannedCardIsSavedWhenTheScannerReturns() throws Exception {
        loggedInClient();
        ActivityController<CreditCardsActivity> controller = Robolectric.buildActivity(CreditCardsActivity.class).setup();
        CreditCardsActivity cards = controller.get();
        cards.findViewById(R.id.fabAdd).performClick();
        Intent scan = shadowOf(cards).getNextStartedActivity();
        assertEquals(io.card.payment.CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner has to be asked for both expiry and CVV; a false default makes a missing
        // extra fail the check.
        assertTrue(scan.getBooleanExtra("io.card.payment.requireExpiry", false));
        assertTrue(scan.getBooleanExtra("io.card.payment.requireCVV", false));

        // An expiry two years ahead stays in the future whenever the test runs; the month passed
        // is 3.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        Intent result = new Intent().putExtra("io.card.payment.scanResult",
                new io.card.payment.CreditCard("5555555555554444", 3, year, "321", null, null));
        // pause, receiveResult, then resume follows the system's order, delivering the result to a
        // paused screen before it comes back to the front.
        controller.pause();
        shadowOf(cards).receiveResult(scan, Activity.RESULT_OK, result);
        controller.resume();
        waitFor("scanned card saved", cards::isFinishing, 30000);
        // The result code is checked as the literal 9010, so it has to match exactly what
        // CreditCardsActivity sets when it finishes.
        assertEquals(9010, shadowOf(cards).getResultCode());
        JSONObject option = paymentOptions(userId).getJSONObject(0);
        // The identifier is the last four digits of 5555555555554444, and the label combines the
        // brand with those digits.
        assertEquals("4444", option.getString("identifier"));
        assertEquals("MasterCard **** 4444", option.getString("userString"));
    }

    /** Resources of a build whose bool useCardIO is true (the scanner instead of the form). */
    @Implements(Resources.class)
    public static class CardIOBuildResources extends ShadowResources {
        /**
         * The Resources instance this shadow stands in for; it is used to reach the real lookup.
         */
        @RealObject
        private Resources real;

        /**
         * Only R.bool.useCardIO is overridden; every other boolean id goes to the real resources.
         */
        @Implementation
        protected boolean getBoolean(int id) {
            if (id == R.bool.useCardIO) {
                return true;
            }
            // The @Direct reflector calls Resources.getBoolean past this shadow; calling
            // real.getBoolean would land back here and recurse without end.
            return reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }
}
