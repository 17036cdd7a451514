/*
 * Drives the phone confirmation screens under Robolectric against the server that the
 * SignInSupport helpers reach. Each test first creates and logs in an unconfirmed client through
 * loginUnconfirmed, and tearDown later logs out and deletes that user by the id kept in userId.
 * The main test taps send on PhoneActivity and reads the delivered SMS through sms. It then types
 * the code into ConfirmPhoneActivity and polls the server until the user is marked confirmed. The
 * second test covers the empty-code and wrong-code errors and checks that nothing moves on.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseUser;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import be.draletor.R;

import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.SignInSupport.PASSWORD;
import static be.draletor.view.client.SignInSupport.click;
import static be.draletor.view.client.SignInSupport.createClient;
import static be.draletor.view.client.SignInSupport.deleteUser;
import static be.draletor.view.client.SignInSupport.getUser;
import static be.draletor.view.client.SignInSupport.nextStarted;
import static be.draletor.view.client.SignInSupport.sms;
import static be.draletor.view.client.SignInSupport.syncTranslations;
import static be.draletor.view.client.SignInSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone step: PhoneActivity sends the code by SMS, ConfirmPhoneActivity checks it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneConfirmationTest {
    /**
     * JUnit makes a fresh instance for each test, so this is null until loginUnconfirmed sets it,
     * and tearDown passes whatever it holds to deleteUser.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        // Clears the current user before the record is deleted, so the next test starts with no
        // one logged in.
        ParseUser.logOut();
        deleteUser(userId);
    }

    /** An unconfirmed user, logged in as the login screen leaves it (its stored code is an old one). */
    private void loginUnconfirmed(String phone) throws Exception {
        String email = uniqueEmail("phone");
        userId = createClient(email, phone, false);
        ParseUser.logIn(email, PASSWORD);
        syncTranslations();
    }

    @Test
    public void codeReceivedBySmsConfirmsThePhoneAndRestartsAtTheSplash() throws Exception {
        // Varies the number on each run so the SMS lookup by number only finds this run's
        // messages; a nanoTime ending in 123456 gives "470123456", and a remainder of 42 gives the
        // shorter "47042".
        String phone = "470" + System.nanoTime() % 1000000;
        loginUnconfirmed(phone);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PhoneActivity phoneStep = Robolectric.buildActivity(PhoneActivity.class, start).setup().get();
        // The phone step reuses the confirmphone_code id for its number field, which comes
        // prefilled with "+32" in front of the stored number.
        assertEquals("+32" + phone, ((EditText) phoneStep.findViewById(R.id.confirmphone_code)).getText().toString());

        click(phoneStep.findViewById(R.id.confirmphone_btn));
        // The intent returned here is what the confirm step is built from at the next stage, so
        // ConfirmPhoneActivity receives exactly what PhoneActivity sent it.
        Intent confirm = nextStarted(phoneStep, ConfirmPhoneActivity.class);
        // A lambda can capture only effectively final locals, so a one-slot array carries the last
        // polled result out of the waitFor condition.
        JSONArray[] sent = new JSONArray[1];
        waitFor("the SMS", () -> (sent[0] = sms("+32" + phone)).length() > 0, 20000);
        String body = sent[0].getJSONObject(0).getString("body");
        // The code is taken as everything after the last space, so a body ending in " 48213"
        // yields "48213", which the next line requires to be exactly five digits.
        String code = body.substring(body.lastIndexOf(' ') + 1);
        assertTrue(body, code.matches("\\d{5}"));

        ConfirmPhoneActivity confirmStep = Robolectric.buildActivity(ConfirmPhoneActivity.class, confirm).setup().get();
        ((EditText) confirmStep.findViewById(R.id.confirmphone_code)).setText(code);
        click(confirmStep.findViewById(R.id.confirmphone_btn));
        Intent splash = nextStarted(confirmStep, ClientSplashActivity.class);
        // Masking keeps only the two task flags, so the check passes even if the splash intent
        // carries other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        JSONObject[] user = new JSONObject[1];
        // Polls until the server copy reports phoneConfirmed, keeping the last fetched user so its
        // stored code can be compared with the one from the SMS.
        waitFor("phoneConfirmed on the server", () -> (user[0] = getUser(userId)).optBoolean("phoneConfirmed"), 20000);
        assertEquals(code, user[0].getString("phoneVerificationCode"));
    }

    @Test
    public void emptyOrWrongCodeShowsItsError() throws Exception {
        loginUnconfirmed("470" + System.nanoTime() % 1000000);
        // Built with no intent, so the confirm screen is reached here without going through
        // PhoneActivity first.
        ConfirmPhoneActivity confirmStep = Robolectric.buildActivity(ConfirmPhoneActivity.class).setup().get();
        MaterialEditText code = (MaterialEditText) confirmStep.findViewById(R.id.confirmphone_code);

        click(confirmStep.findViewById(R.id.confirmphone_btn));
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // message instead of throwing.
        assertEquals("Please enter the code we sent you.", String.valueOf(code.getError()));

        // A five-digit value, the same shape as a real code, which the test expects not to match
        // the user's stored code.
        code.setText("12345");
        click(confirmStep.findViewById(R.id.confirmphone_btn));
        assertEquals("This code is not correct.", String.valueOf(code.getError()));
        // A wrong code must leave the user on this screen and start nothing.
        assertNull(shadowOf(confirmStep).getNextStartedActivity());
        assertFalse(ParseUser.getCurrentUser().getBoolean("phoneConfirmed"));
    }
}
