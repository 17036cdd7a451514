/*
 * Tests the promo code screen as started from the main screen's promo row, using a geocoder shadow
 * that resolves a test address to OrderRideTest's position. Each test first starts the main screen
 * with the Taxi service chosen. It then opens the promo screen from the intent the row started,
 * types a code and presses validate. Results go back to main through receiveResult, as the system
 * would pass them. The client made in setUp is deleted through REST after each test.
 */
package be.draletor.view.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Map;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;
import be.draletor.model.PromoCode;
import be.draletor.util.TaxiConstants;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.findFirst;
import static be.draletor.TestSupport.settle;
import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying a promo code from the car selector against stubs/server's seeded codes:
 * WELCOME10 (10 %) and COMPANY (needs the suffix ACME).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class PromoCodeActivityTest {

    /**
     * The object id of the client created for this test, used to delete it and to find its status
     * node.
     */
    private String client;

    @Before
    public void setUp() throws Exception {
        deviceReady(true, true);
        // Frames are paused, so bound listeners and layout changes happen only while settle or
        // waitFor lets time pass.
        ShadowChoreographer.setPaused(true);
        // Lets the geocoder shadow resolve this address to the same coordinates the main screen
        // uses.
        TestGeocoder.add("Rue de Test 1", "Brussels", "BE", OrderRideTest.LAT, OrderRideTest.LNG);
        client = OrderRideTest.createClient();
    }

    @After
    public void cleanUp() throws Exception {
        // Activities are closed before the logout and the user delete, so no open screen still
        // acts for the user being removed.
        OrderRideTest.closeActivities();
        ParseUser.logOut();
        OrderRideTest.rest("DELETE", "users/" + client, null, null);
    }

    // A valid code is checked by the cloud function, shown with its discount and handed back
    // with 9012; the caller puts it on the order. A code that needs a suffix asks for it and, with
    // the suffix, comes back at once.
    @Test
    public void validatedCodeIsHandedBackAndSuffixCodeAsksForTheSuffix() throws Exception {
        MainActivity main = startMainWithTaxi();

        PromoCodeActivity promo = openPromoCode(main);
        enterAndValidate(promo, "WELCOME10");
        // Validation is asynchronous: the Use button appears only once the code is accepted, and
        // the validate button is then hidden.
        waitFor("the use button", () -> promo.btnUseCode.getVisibility() == View.VISIBLE, 15000);
        assertEquals("This code gives you 10.0% off.", promo.txtPromocodeValidity.getText().toString());
        assertEquals(View.GONE, promo.btnValidate.getVisibility());
        promo.btnUseCode.performClick();

        assertTrue(promo.isFinishing());
        assertEquals(9012, shadowOf(promo).getResultCode());
        // Only main's handling of the result puts the code on the ServiceRequestManager. A
        // non-null id shows the code came from the server and was not just typed.
        shadowOf(main).receiveResult(promo.getIntent(), 9012, shadowOf(promo).getResultIntent());
        PromoCode applied = TaxiSingleton.getInstance().getServiceRequestManager().getPromoCode();
        assertEquals("WELCOME10", applied.getCode());
        assertNotNull(applied.getId());

        PromoCodeActivity suffixed = openPromoCode(main);
        enterAndValidate(suffixed, "COMPANY");
        // The suffix dialog is found through its fragment tag and polled until it is showing.
        waitFor("the suffix dialog", () -> suffixDialog(suffixed) != null, 15000);
        AlertDialog dialog = (AlertDialog) suffixDialog(suffixed).getDialog();
        // The suffix goes into the first EditText in the dialog's view tree.
        findFirst(dialog.getWindow().getDecorView(), EditText.class).setText("ACME");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Here the screen finishes from the dialog's positive button alone, without a Use button
        // press.
        waitFor("the code handed back", suffixed::isFinishing, 15000);
        assertEquals(9012, shadowOf(suffixed).getResultCode());
        PromoCode company = (PromoCode) shadowOf(suffixed).getResultIntent().getSerializableExtra("promocode");
        assertEquals("COMPANY", company.getCode());
        assertNotNull(company.getId());

        // Ordered with it: the request is made with the code, whose suffix the validation checked.
        shadowOf(main).receiveResult(suffixed.getIntent(), 9012, shadowOf(suffixed).getResultIntent());
        OrderRideTest.orderWithCash(main);
        waitFor("the request made", () -> TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest() != null, 20000);
        String requestId = TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getServiceRequestId();
        // The stored request's promoCode pointer must name the same object the screen handed back.
        assertEquals(company.getId(), OrderRideTest.serviceRequest(requestId).getAsJsonObject("promoCode").get("objectId").getAsString());
        // Back cancels it; the server's last write for it, the client's status node, ends the test.
        main.onBackPressed();
        // Only a Map with status CLOSED ends the wait; a null node or any other status keeps
        // polling until the timeout.
        waitFor("the cancel recorded on the status node", () -> {
            Object node = OrderRideTest.fbGet(TaxiConstants.FIREBASE_GET_USERSTATUS + client);
            return node instanceof Map && "CLOSED".equals(((Map<?, ?>) node).get("status"));
        }, 20000);
    }

    // An unknown code shows the invalid-code text and offers no Use button.
    @Test
    public void invalidCodeShowsItsError() {
        MainActivity main = startMainWithTaxi();
        PromoCodeActivity promo = openPromoCode(main);

        enterAndValidate(promo, "NOSUCHCODE");
        // Non-empty text means the validation has answered.
        waitFor("the error text", () -> promo.txtPromocodeValidity.getText().length() > 0, 15000);
        assertEquals("This promo code is not valid.", promo.txtPromocodeValidity.getText().toString());
        assertEquals(View.GONE, promo.btnUseCode.getVisibility());
        // An invalid code leaves the screen open, with nothing handed back.
        assertFalse(promo.isFinishing());
    }

    private static MainActivity startMainWithTaxi() {
        MainActivity main = OrderRideTest.startMain();
        OrderRideTest.selectService(main, "Taxi");
        return main;
    }

    /** Taps the car selector's promo code row and starts the screen it asks for. */
    private static PromoCodeActivity openPromoCode(MainActivity main) {
        PromoCodeView view = (PromoCodeView) main.findViewById(R.id.view_promocode);
        view.getBinding().btnPickPromocode.performClick();
        // Clicking the row starts the screen for a result; the test reads that intent and builds
        // the activity from it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PromoCodeActivity.class.getName(), intent.getComponent().getClassName());
        PromoCodeActivity promo = OrderRideTest.started(Robolectric.buildActivity(PromoCodeActivity.class, intent).setup());
        // lets the bindings attach their listeners
        settle(300);
        return promo;
    }

    private static void enterAndValidate(PromoCodeActivity promo, String code) {
        promo.mCode.setText(code);
        settle(100);
        promo.btnValidate.performClick();
    }

    private static DialogFragment suffixDialog(PromoCodeActivity promo) {
        DialogFragment fragment = (DialogFragment) promo.getSupportFragmentManager().findFragmentByTag("fragment_promo_suffix");
        // Returns the fragment only while its dialog exists and is showing, and null otherwise, so
        // the waitFor above keeps polling.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment : null;
    }
}
