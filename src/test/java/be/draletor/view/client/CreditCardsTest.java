/*
 * Tests the client payment screens under Robolectric: the credit card list and the add-card form,
 * driven through their views while the stub server stores the results. Each test first signs in a
 * fresh client and picks a service location that accepts cash, so that Cash shows up as an option,
 * and tearDown then removes the client. Card rows are read back as the visible texts of the list's
 * attached child views. The form's three card fields are reached by their position in the form
 * layout. Server state is checked through the paymentOptions and getObject helpers once the form
 * has finished.
 */
package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.api.ServiceLocation;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.AccountSupport.cleanUp;
import static be.draletor.view.client.AccountSupport.createClient;
import static be.draletor.view.client.AccountSupport.getObject;
import static be.draletor.view.client.AccountSupport.paymentOptions;
import static be.draletor.view.client.AccountSupport.logIn;
import static be.draletor.view.client.AccountSupport.syncTexts;
import static be.draletor.view.client.AccountSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditCardsTest {

    /**
     * Set by loggedInClientInArea, then read by tearDown and by the payment-option checks.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        cleanUp(userId);
    }

    /** A confirmed client logged in, with the taxi service location around the test's area current (as the main map sets it). */
    private void loggedInClientInArea() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("cards");
        userId = createClient(email);
        syncTexts();
        logIn(email);
        // A fixed point inside the test area; the wait on the next line expects it to lead to a
        // current service location.
        TaxiSingleton.getInstance().setLatestUserLocation(new LatLng(50.88, 4.30));
        waitFor("service locations", () -> TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null, 20000);
        // Makes a cash-accepting location the current one. If several accept cash the last in the
        // list wins, and if none does, the location found by the wait stays.
        for (ServiceLocation location : TaxiSingleton.getInstance().getLocalServiceManager().getServiceLocations()) {
            if (location.canPayCash()) {
                TaxiSingleton.getInstance().getLocalServiceManager().setCurrentServiceLocation(location);
            }
        }
    }

    private static String expiry() {
        // Month 12 of the year three ahead, reduced to its last digits by % 100, so the card is
        // never expired when the test runs.
        return "12/" + (Calendar.getInstance().get(Calendar.YEAR) + 3) % 100;
    }

    /** The texts the list's rows show on screen. */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Only attached child views are read, so the result reflects the rows the list has laid
        // out rather than the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * A depth-first walk that adds the text of each non-empty TextView; empty ones are skipped so
     * blank labels do not appear among the row texts.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void type(CreditCardFormFields form, String number, String expiry, String cvv) {
        form.number.setText(number);
        form.expiry.setText(expiry);
        form.cvv.setText(cvv);
    }

    /** The form's three fields, in the order it lays them out. */
    private static final class CreditCardFormFields {
        final EditText number;
        final EditText expiry;
        final EditText cvv;

        CreditCardFormFields(Activity activity) {
            ViewGroup form = (ViewGroup) activity.findViewById(R.id.addcreditcard_form);
            // Indices 0, 1 and 2 must match the layout order of number, expiry and CVV; a
            // reordered layout would type into the wrong fields.
            number = (EditText) form.getChildAt(0);
            expiry = (EditText) form.getChildAt(1);
            cvv = (EditText) form.getChildAt(2);
        }
    }

    @Test
    public void listsOptionsWithCashAndAddsACardThroughTheForm() throws Exception {
        loggedInClientInArea();
        ActivityController<CreditCardsActivity> controller = Robolectric.buildActivity(CreditCardsActivity.class).setup();
        CreditCardsActivity cards = controller.get();
        final ListView list = (ListView) cards.findViewById(R.id.list);
        waitFor("cash listed", () -> rowTexts(list).contains("Cash"), 20000);
        // Before any card is added, the single row is Cash.
        assertEquals(1, list.getChildCount());

        cards.findViewById(R.id.fabAdd).performClick();
        Intent add = shadowOf(cards).getNextStartedActivity();
        assertEquals(AddCreditCardActivity.class.getName(), add.getComponent().getClassName());
        // The form is built from the intent the list started, as it would be in the real flow.
        AddCreditCardActivity form = Robolectric.buildActivity(AddCreditCardActivity.class, add).setup().get();
        View submit = form.findViewById(R.id.addcreditcard_submit);
        // Spaces in the number are accepted: with all three fields filled, submit must already be
        // enabled before the click.
        type(new CreditCardFormFields(form), "4242 4242 4242 4242", expiry(), "123");
        ((EditText) form.findViewById(R.id.txt_card_alias)).setText("Work");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor("card added", form::isFinishing, 30000);
        // 9010 is the result the form sets on success, and the same code is fed to the list
        // further down.
        assertEquals(9010, shadowOf(form).getResultCode());

        JSONArray stored = paymentOptions(userId);
        assertEquals(1, stored.length());
        JSONObject option = stored.getJSONObject(0);
        // The stored option keeps only the last four digits and the detected brand, and its label
        // is built as the alias plus the masked digits.
        assertEquals("4242", option.getString("identifier"));
        assertEquals("Visa", option.getString("brand"));
        assertEquals("Work (**** 4242)", option.getString("userString"));
        // The option points to a CreditCard object, and that object must in turn point back at the
        // signed-in user.
        JSONObject card = getObject("classes/CreditCard/" + option.getJSONObject("creditCard").getString("objectId"));
        assertEquals(userId, card.getJSONObject("user").getString("objectId"));

        // Feeding the form's result to the list brings up the success dialog and reloads the rows,
        // which are now Cash plus the new card.
        shadowOf(cards).receiveResult(add, 9010, null);
        assertEquals("Great!", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        waitFor("new card listed", () -> rowTexts(list).contains("Work (**** 4242)"), 20000);
        assertTrue(rowTexts(list).contains("Cash"));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void anIncompleteCardKeepsSubmitDisabled() throws Exception {
        loggedInClientInArea();
        AddCreditCardActivity form = Robolectric.buildActivity(AddCreditCardActivity.class).setup().get();
        View submit = form.findViewById(R.id.addcreditcard_submit);
        CreditCardFormFields fields = new CreditCardFormFields(form);
        type(fields, "4242424242424242", expiry(), "123");
        // A complete card enables submit, and each change below breaks one field, which must
        // disable it again.
        assertTrue(submit.isEnabled());
        fields.cvv.setText("12");
        assertFalse(submit.isEnabled());
        fields.cvv.setText("123");
        // With the CVV whole again, an eight-digit number on its own is enough to disable submit.
        fields.number.setText("4242 4242");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void aValidNumberChangedIntoAWrongOneIsRefusedWithTheErrorAndSavesNothing() throws Exception {
        loggedInClientInArea();
        AddCreditCardActivity form = Robolectric.buildActivity(AddCreditCardActivity.class).setup().get();
        CreditCardFormFields fields = new CreditCardFormFields(form);
        type(fields, "4242424242424242", expiry(), "123");
        ((EditText) form.findViewById(R.id.txt_card_alias)).setText("Work");
        // One digit replaced: the form reports ERROR, which leaves Submit as it was.
        fields.number.setText("4242424242424241");
        // The click must reach the add attempt, which ends in the error dialog below rather than
        // in a finished form.
        form.findViewById(R.id.addcreditcard_submit).performClick();
        waitFor("error dialog", () -> {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && "Important!".equals(dialog.getTitleView().getText().toString());
        }, 30000);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("There was a problem adding your card!", dialog.getContentView().getText().toString());
        assertFalse(form.isFinishing());
        // The failed add stores no payment option for the user and leaves the form open.
        assertEquals(0, paymentOptions(userId).length());
    }
}
