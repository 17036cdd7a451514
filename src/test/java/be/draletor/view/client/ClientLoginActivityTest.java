/*
 * Each test reaches the login screen by tapping the splash's login button through SignInSupport's
 * tapOnSplash and then builds ClientLoginActivity from the intent that tap produced. Users come
 * from SignInSupport.createClient, with a flag for whether the phone is confirmed. After each
 * test, the session is closed and the user deleted. Outcomes are read from the next started
 * intent, field errors, the latest MaterialDialog, or the test mail endpoint.
 */
package be.draletor.view.client;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseUser;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import be.draletor.R;

import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.SignInSupport.PASSWORD;
import static be.draletor.view.client.SignInSupport.click;
import static be.draletor.view.client.SignInSupport.createClient;
import static be.draletor.view.client.SignInSupport.deleteUser;
import static be.draletor.view.client.SignInSupport.http;
import static be.draletor.view.client.SignInSupport.tapOnSplash;
import static be.draletor.view.client.SignInSupport.uniqueEmail;
import static be.draletor.view.client.SignInSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E-mail login, Facebook login up to Facebook's sign-in, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class ClientLoginActivityTest {
    /**
     * Stays null in tests that create no user; tearDown still passes it to deleteUser.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        // The local session is ended first, so no current user refers to the deleted account.
        ParseUser.logOut();
        deleteUser(userId);
    }

    /**
     * The splash intent is checked for ClientLoginActivity before the screen is built from it.
     */
    private ClientLoginActivity openLogin() {
        Intent login = tapOnSplash(R.id.btn_login);
        assertEquals(ClientLoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(ClientLoginActivity.class, login).setup().get();
    }

    private static void login(ClientLoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.txt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.txt_password)).setText(password);
        // The fields are filled first, because the click reads them at that moment.
        click(activity.findViewById(R.id.btn_login));
    }

    @Test
    public void confirmedUserLogsInAndMainOpens() throws Exception {
        String email = uniqueEmail("login");
        // The phone is "470" plus nanoTime % 1000000, with no zero padding. For example,
        // 123456789012 gives "470789012", and a remainder of 5 gives "4705".
        userId = createClient(email, "470" + System.nanoTime() % 1000000, true);
        ClientLoginActivity activity = openLogin();

        login(activity, email, PASSWORD);
        // Login talks to the server, so the test waits up to 20 s for the next started intent
        // instead of reading it at once.
        Intent main = waitForStarted("the screen after login", activity, 20000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(userId, ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void invalidFieldsAndWrongCredentialsShowErrors() throws Exception {
        ClientLoginActivity activity = openLogin();
        MaterialEditText email = (MaterialEditText) activity.findViewById(R.id.txt_email);
        MaterialEditText password = (MaterialEditText) activity.findViewById(R.id.txt_password);

        // Both checks fail in one submit: "not-an-email" is not an address and "abcde" has 5 of
        // the 6 characters required, so both field errors show together.
        login(activity, "not-an-email", "abcde");
        assertEquals("Please enter a valid e-mail address.", String.valueOf(email.getError()));
        assertEquals("Your password needs at least 6 characters.", String.valueOf(password.getError()));

        // The e-mail error is cleared so the waitFor below only passes once the server's answer
        // sets a new one.
        email.setError(null);
        login(activity, "client@draletor.test", "wrong-password");
        waitFor("the credentials error", () -> email.getError() != null, 20000);
        assertEquals("Wrong e-mail address or password.", email.getError().toString());
        assertNull(ParseUser.getCurrentUser());
        // A failed login leaves no user signed in and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unconfirmedUserGoesToPhoneStep() throws Exception {
        String email = uniqueEmail("unconfirmed");
        userId = createClient(email, "470" + System.nanoTime() % 1000000, false);
        ClientLoginActivity activity = openLogin();

        login(activity, email, PASSWORD);
        Intent phone = waitForStarted("the phone step", activity, 20000);
        assertEquals(PhoneActivity.class.getName(), phone.getComponent().getClassName());
        // The mask checks that NEW_TASK and CLEAR_TASK are both set and ignores any other flags on
        // the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                phone.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void facebookLoginOpensFacebookSignIn() {
        ClientLoginActivity activity = openLogin();

        click(activity.findViewById(R.id.start_facebook_login_btn));
        // The Facebook screen is started for a result, so it is taken from the for-result queue,
        // and only its class name is checked.
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordSendsResetMail() throws Exception {
        String email = uniqueEmail("forgot");
        userId = createClient(email, "470" + System.nanoTime() % 1000000, true);
        ClientLoginActivity activity = openLogin();

        click(activity.findViewById(R.id.btn_forgot_password));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.email)).setText("no-email");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // A bad address in the reset dialog is answered with a dialog whose content is the
        // validation text.
        assertEquals("Please enter a valid e-mail address.", latestDialogContent());

        click(activity.findViewById(R.id.btn_forgot_password));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.email)).setText(email);
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // The dialog is copied into a final local so the lambda can compare against it; the wait
        // ends when a different dialog becomes the latest.
        MaterialDialog resetDialog = dialog;
        waitFor("the reset answer", () -> ShadowDialog.getLatestDialog() != resetDialog, 20000);
        assertEquals("We sent you an e-mail to reset your password.", latestDialogContent());

        JSONArray[] mails = new JSONArray[1];
        // Each poll fetches the test mail endpoint again without the master key and keeps the last
        // array in the holder so the check below can read it.
        waitFor("the reset mail", () -> (mails[0] = new JSONArray(http("GET", "/test/mail?to=" + email, null, false))).length() > 0, 20000);
        // Only the reset link's path and token parameter are checked, not the token itself.
        assertTrue(mails[0].getJSONObject(0).getString("text").contains("request_password_reset?token="));
    }

    /**
     * The cast assumes the latest dialog is a MaterialDialog.
     */
    private static String latestDialogContent() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((MaterialDialog) d).getContentView().getText().toString();
    }
}
