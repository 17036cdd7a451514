/*
 * Starts the client splash screen under Robolectric against a local stub server and checks where
 * its start-up checks lead. deviceReady sets the device state before each build. Any test that
 * changes the server's version hook removes the change again in a finally block, so later tests
 * see the default. The outcomes covered are a fresh install reaching enabled login and register
 * buttons, a blocking update dialog that opens the store, a failed version fetch that still syncs,
 * a logged-in confirmed user going on to MainActivity, and the location-off snackbar.
 */
package be.draletor.view.client;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import be.draletor.R;
import be.draletor.TaxiSingleton;
import bolts.Task;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.settle;
import static be.draletor.TestSupport.visibleTexts;
import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientSplashActivityTest {

    /**
     * Base of the stub server, used to build a store URL that the update dialog's button must then
     * open unchanged.
     */
    private static final String SERVER = "http://127.0.0.1:1337";

    @Test
    public void freshInstallReachesEnabledLoginAndRegisterWithSeededTranslations() {
        deviceReady(true, true);
        ActivityController<ClientSplashActivity> controller = Robolectric.buildActivity(ClientSplashActivity.class).setup();
        final ClientSplashActivity activity = controller.get();
        final Button login = (Button) activity.findViewById(R.id.btn_login);
        final Button register = (Button) activity.findViewById(R.id.btn_register);
        // The buttons turn enabled once the start-up work finishes, hence the poll of up to 30
        // seconds; the expected labels then come from the seeded translations.
        waitFor("login and register enabled", () -> login.isEnabled() && register.isEnabled(), 30000);
        assertEquals("Log in", login.getText().toString());
        assertEquals("Register", register.getText().toString());
    }

    @Test
    public void incompatibleVersionShowsTheBlockingDialogOpensTheStoreAndNeverSyncs() throws Exception {
        deviceReady(true, true);
        // nanoTime makes the URL unique for each run, so the store intent can only match this
        // test's entry.
        String storeUrl = SERVER + "/update/" + System.nanoTime();
        // A single entry for this app's package with a minimum version of 9999, which the test
        // expects the running build to fall short of, so the screen must refuse to go on.
        JSONObject entry = new JSONObject().put("platform", "android")
                .put("applicationId", RuntimeEnvironment.getApplication().getPackageName())
                .put("minVersion", 9999).put("message", "Please install version 9999.").put("url", storeUrl);
        http("POST", "/test/version", new JSONArray().put(entry).toString(), false);
        ClientSplashActivity activity;
        try {
            activity = Robolectric.buildActivity(ClientSplashActivity.class).setup().get();
            waitFor("version dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 30000);
        } finally {
            // Removed in finally, so a dialog that never shows cannot leave the version rule on
            // the server for the other tests.
            http("DELETE", "/test/version", null, false);
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update required", dialog.getTitleView().getText().toString());
        assertEquals("Please install version 9999.", dialog.getContentView().getText().toString());
        // The dialog is not cancelable, so the user cannot dismiss it and reach the login.
        assertFalse(shadowOf((Dialog) dialog).isCancelable());

        // Gives background work three seconds to run, then checks that the translation store
        // stayed empty and login stayed disabled: the version block stops the sync.
        settle(3000);
        assertTrue("no translations synced", TaxiSingleton.getInstance().getLocalizationManager().getStore().isEmpty());
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the main-looper work queued by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storeUrl, store.getDataString());
        // Having sent the user to the store URL, the splash finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableVersionFileStillGoesOnToTheSync() throws Exception {
        deviceReady(true, true);
        // The status=500 query asks the hook to fail the version request; the screen must still go
        // on to the sync and enable login.
        http("POST", "/test/version?status=500", "[]", false);
        try {
            ClientSplashActivity activity = Robolectric.buildActivity(ClientSplashActivity.class).setup().get();
            final Button login = (Button) activity.findViewById(R.id.btn_login);
            waitFor("login enabled after the sync", login::isEnabled, 30000);
            assertEquals("Log in", login.getText().toString());
        } finally {
            http("DELETE", "/test/version", null, false);
        }
    }

    @Test
    public void confirmedUserLoggedInGoesOnToMainActivity() throws Exception {
        deviceReady(true, true);
        String email = "splash-" + System.nanoTime() + "@draletor.test";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("splash-pass");
        // Signing up through the SDK also makes this user the current one, which is what the
        // splash later finds.
        Task<Void> signUp = user.signUpInBackground();
        waitFor("sign-up", signUp::isCompleted, 30000);
        assertFalse(String.valueOf(signUp.getError()), signUp.isFaulted());
        String userId = user.getObjectId();
        try {
            // phoneConfirmed is written through REST with the master key, so the local user object
            // stays stale until the fetch on the next line.
            http("PUT", "/parse/users/" + userId, new JSONObject().put("phoneConfirmed", true).toString(), true);
            // Refreshing the current user brings phoneConfirmed into the SDK's copy before the
            // splash reads it.
            Task<ParseUser> fetch = ParseUser.getCurrentUser().fetchInBackground();
            waitFor("user fetched", fetch::isCompleted, 30000);

            final ClientSplashActivity activity = Robolectric.buildActivity(ClientSplashActivity.class).setup().get();
            final ShadowActivity splash = shadowOf(activity);
            // Peeking leaves the intent in place, so the next line can take it and check it.
            waitFor("next activity", () -> splash.peekNextStartedActivity() != null, 30000);
            assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
            // Login stays disabled because the screen forwards the user instead of offering login.
            assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        } finally {
            // Runs even when the test fails: log out first, then delete the user with the master
            // key.
            ParseUser.logOut();
            http("DELETE", "/parse/users/" + userId, null, true);
        }
    }

    @Test
    public void locationOffGivesTheFixSnackbarWhoseActionOpensTheLocationSettings() {
        // With false as the first argument, the test expects location to read as off and the
        // snackbar to appear instead of enabled buttons.
        deviceReady(false, true);
        final ClientSplashActivity activity = Robolectric.buildActivity(ClientSplashActivity.class).setup().get();
        waitFor("fix snackbar", () -> visibleTexts(activity).contains("Fix"), 30000);
        assertTrue(visibleTexts(activity).contains("Location services are turned off."));
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());

        TextView fix = BookingFixtures.findText(activity, "Fix");
        assertNotNull(fix);
        fix.performClick();
        // The Fix action must start the location settings for a result, with request code 0.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(0, settings.requestCode);
    }

    /** A call to stubs/server: its test hooks, or Parse's REST API (with the master key if asked). */
    private static String http(String method, String path, String body, boolean masterKey) throws Exception {
        // Delegates to the shared helper so the calls in this class stay short.
        return be.draletor.TestSupport.http(method, path, body, masterKey);
    }
}
