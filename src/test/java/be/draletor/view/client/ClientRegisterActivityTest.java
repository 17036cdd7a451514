/*
 * Drives the client registration screen end to end against the test server. Each test opens the
 * screen from the splash screen's register button, fills the form through its views and clicks the
 * register button. The first test checks the country prefix picker, the terms link, the move to
 * the phone step and the fields the server then holds for the new user. The second test checks the
 * local field errors and the server's taken e-mail error. The id of a created user is kept in a
 * field so that tearDown can log out and delete that user after each test.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import be.draletor.R;

import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.SignInSupport.PASSWORD;
import static be.draletor.view.client.SignInSupport.click;
import static be.draletor.view.client.SignInSupport.deleteUser;
import static be.draletor.view.client.SignInSupport.getUser;
import static be.draletor.view.client.SignInSupport.nextStarted;
import static be.draletor.view.client.SignInSupport.tapOnSplash;
import static be.draletor.view.client.SignInSupport.uniqueEmail;
import static be.draletor.view.client.SignInSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration. */
@RunWith(RobolectricTestRunner.class)
public class ClientRegisterActivityTest {
    /**
     * Set only once sign-up has succeeded in the first test, so the second test, or a run that
     * fails earlier, reaches tearDown with it still null.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        // Logging out clears the SDK's cached current user, so the next test starts with none; the
        // second test asserts exactly that at its end.
        ParseUser.logOut();
        deleteUser(userId);
    }

    private ClientRegisterActivity openRegister() {
        Intent register = tapOnSplash(R.id.btn_register);
        // The splash tap must resolve to the register screen, and the same intent is passed to the
        // builder so the screen receives whatever extras the splash put on it.
        assertEquals(ClientRegisterActivity.class.getName(), register.getComponent().getClassName());
        return Robolectric.buildActivity(ClientRegisterActivity.class, register).setup().get();
    }

    /**
     * Sets the first and last names to fixed values and the other four fields from the arguments;
     * it neither ticks the terms box nor clicks anything.
     */
    private static void fill(ClientRegisterActivity a, String email, String phone, String password, String repeat) {
        ((EditText) a.findViewById(R.id.register_firstname)).setText("Ann");
        ((EditText) a.findViewById(R.id.register_lastname)).setText("Peeters");
        ((EditText) a.findViewById(R.id.register_telephone)).setText(phone);
        ((EditText) a.findViewById(R.id.register_email)).setText(email);
        ((EditText) a.findViewById(R.id.register_password)).setText(password);
        ((EditText) a.findViewById(R.id.txt_repeat_password)).setText(repeat);
    }

    @Test
    public void registrationSignsUpTheUserAndOpensThePhoneStep() throws Exception {
        ClientRegisterActivity a = openRegister();

        AutoCompleteTextView prefix = (AutoCompleteTextView) a.findViewById(R.id.register_prefix);
        ListAdapter prefixes = prefix.getAdapter();
        List<String> entries = new ArrayList<>();
        // Reads every adapter item rather than the visible dropdown rows, so the check does not
        // depend on the dropdown being shown.
        for (int i = 0; i < prefixes.getCount(); i++) {
            entries.add(String.valueOf(prefixes.getItem(i)));
        }
        assertTrue(entries.toString(), entries.contains("+32 Belgium") && entries.contains("+352 Luxembourg"));
        prefix.setText("+32 Belgium");
        // Picking the entry through the listener must trim the text to the dialling code alone, so
        // "+32 Belgium" becomes "+32", which is what later reaches the server's prefix field.
        prefix.getOnItemClickListener().onItemClick(null, null, entries.indexOf("+32 Belgium"), 0);
        assertEquals("+32", prefix.getText().toString());

        // Tapping the checkbox's label opens the terms screen with the TERMS type instead of
        // toggling the box, so the box is ticked separately below.
        click(a.findViewById(R.id.register_checkbox_text));
        Intent terms = nextStarted(a, TermsViewActivity.class);
        assertEquals(TermsViewActivity.TermsType.TERMS, terms.getSerializableExtra("type"));

        String email = uniqueEmail("register");
        // A phone number that changes with each run: a nanoTime ending in 123456 gives
        // "470123456", and a smaller remainder gives fewer digits.
        String phone = "470" + System.nanoTime() % 1000000;
        fill(a, email, phone, PASSWORD, PASSWORD);
        ((CheckBox) a.findViewById(R.id.register_checkbox)).setChecked(true);
        click(a.findViewById(R.id.register_register_bnt));

        // Sign-up runs in the background against the server, hence the wait of up to 20 seconds
        // for the next started activity.
        Intent next = waitForStarted("the phone step", a, 20000);
        assertEquals(PhoneActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only these two bits, so other flags may also be set; both must be present
        // so the phone step replaces the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // A current user exists only after a successful sign-up, and storing its id here lets
        // tearDown delete it.
        userId = ParseUser.getCurrentUser().getObjectId();
        JSONObject user = getUser(userId);
        assertEquals(email, user.getString("username"));
        assertEquals(email, user.getString("email"));
        assertEquals("Ann", user.getString("firstname"));
        assertEquals("Peeters", user.getString("lastname"));
        assertEquals("+32", user.getString("prefix"));
        assertEquals(phone, user.getString("phone"));
        assertTrue(user.getBoolean("acceptedTerms"));
        assertFalse(user.getBoolean("taxi"));
        // The server gives the new user a five-digit phone code, and phoneConfirmed stays absent
        // or false until that code is verified.
        assertTrue(user.getString("phoneVerificationCode").matches("\\d{5}"));
        assertFalse(user.optBoolean("phoneConfirmed"));
    }

    @Test
    public void invalidFieldsAndTakenEmailShowErrors() throws Exception {
        ClientRegisterActivity a = openRegister();
        EditText email = (EditText) a.findViewById(R.id.register_email);
        EditText password = (EditText) a.findViewById(R.id.register_password);

        // Three faults at once: an address without the e-mail form, a five-character password and
        // an empty phone, each expected to produce its own field error.
        fill(a, "not-an-email", "", "abcde", "abcde");
        click(a.findViewById(R.id.register_register_bnt));
        assertEquals("Please enter a valid e-mail address.", String.valueOf(email.getError()));
        assertEquals("Your password needs at least 6 characters.", String.valueOf(password.getError()));
        assertEquals("This field is required.", String.valueOf(((EditText) a.findViewById(R.id.register_telephone)).getError()));

        // Clearing the old error gives the wait below a purpose, because otherwise it would pass
        // at once on the invalid-address message.
        email.setError(null);
        // This address must already exist on the server, since the test expects the taken error
        // rather than a new account.
        fill(a, "client@draletor.test", "470000000", PASSWORD, PASSWORD);
        ((CheckBox) a.findViewById(R.id.register_checkbox)).setChecked(true);
        click(a.findViewById(R.id.register_register_bnt));
        waitFor("the taken e-mail error", () -> email.getError() != null, 20000);
        assertEquals("Email is already taken!", email.getError().toString());
        // A refused sign-up leaves no current user and starts no next screen.
        assertNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
