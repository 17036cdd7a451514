/*
 * Checks that the drawer's log-out button ends the session everywhere. The Parse user, the
 * Firebase auth, the remembered payment choice and the current service location are all cleared,
 * the main screen finishes and the splash is started in a fresh task. A real client account is
 * created for the test and removed again in tearDown. The splash is then built from the captured
 * intent to show it offers log-in again without starting anything else.
 */
package be.draletor.view.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.firebase.client.Firebase;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.TestGeocoder;
import be.draletor.manager.FirebaseManager;
import be.draletor.util.TaxiConstants;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.sendLocation;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.AccountSupport.cleanUp;
import static be.draletor.view.client.AccountSupport.createClient;
import static be.draletor.view.client.AccountSupport.logIn;
import static be.draletor.view.client.AccountSupport.syncTexts;
import static be.draletor.view.client.AccountSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class LogoutTest {

    /**
     * Set once the account exists; tearDown passes it to cleanUp.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        // Runs after the test whether it passed or failed, so the created account does not outlive
        // it.
        cleanUp(userId);
    }

    @Test
    public void loggingOutFromTheDrawerSignsOutClearsAndReturnsToTheSplash() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("logout");
        userId = createClient(email);
        syncTexts();
        logIn(email);
        sendLocation(50.88, 4.30);
        // The main screen's indeterminate CircularProgressView restarts its animation as each run
        // ends; with frames drawn at once Robolectric's looper would never be idle.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FirebaseManager firebase = TaxiSingleton.getInstance().getFirebaseManager();
        // Waits for a connected Firebase and a current service location first. Log-out then has
        // real state to clear, and the asserts below show each piece was undone.
        waitFor("Firebase connected", () -> firebase.getState() == FirebaseManager.FIREBASE_CONNECTED, 30000);
        waitFor("service location", () -> TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null, 20000);
        final Firebase root = new Firebase(TaxiConstants.getFirebaseURL());
        // Proves a Firebase session exists before log-out, so the null seen afterwards is a real
        // change.
        assertNotNull(root.getAuth());
        // A payment choice remembered as choosing one in the card list does.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the choice is stored before the click.
        prefs.edit().putString("DEFAULT_PAYMENT_OPTION", "{\"identifier\":\"CASH\"}").commit();

        main.findViewById(R.id.main_drawer_logout_btn).performClick();
        // A one-slot array because the lambda cannot assign a local. getNextStartedActivity hands
        // each started intent out once, so it is kept here for the asserts and for building the
        // splash.
        final Intent[] next = new Intent[1];
        waitFor("splash started", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 30000);

        assertEquals(ClientSplashActivity.class.getName(), next[0].getComponent().getClassName());
        // Masks the flags down to these two, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                next[0].getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(main.isFinishing());
        assertNull(ParseUser.getCurrentUser());
        assertNull(root.getAuth());
        assertFalse(prefs.contains("DEFAULT_PAYMENT_OPTION"));
        assertNull(TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation());

        // The splash, with nobody logged in, offers log-in and registration again.
        ClientSplashActivity splash = Robolectric.buildActivity(ClientSplashActivity.class, next[0]).setup().get();
        final Button login = (Button) splash.findViewById(R.id.btn_login);
        waitFor("log-in offered", login::isEnabled, 30000);
        // The splash has started nothing, so it stays on screen rather than moving on.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
