package be.draletor.view.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import be.draletor.TaxiSingleton;

import bolts.Task;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;



import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the sign-in, registration, phone and terms tests: users through Parse's REST API, the splash's buttons. */
final class SignInSupport {
    static final String PASSWORD = "secret-pass";

    private SignInSupport() {
    }

    /** A unique e-mail address for one test's user. */
    static String uniqueEmail(String what) {
        return what + "-" + System.nanoTime() + "@draletor.test";
    }

    /**
     * A client user made with the master key, as a registration (phone given, with an old code) or a Facebook
     * sign-up (no phone) leaves it; returns its objectId.
     */
    static String createClient(String email, String phone, boolean phoneConfirmed) throws Exception {
        JSONObject user = new JSONObject()
                .put("username", email).put("email", email).put("password", PASSWORD)
                .put("firstname", "Test").put("lastname", "Client")
                .put("acceptedTerms", true).put("taxi", false).put("phoneConfirmed", phoneConfirmed);
        if (phone != null) {
            user.put("prefix", "+32").put("phone", phone).put("phoneVerificationCode", "99999");
        }
        return new JSONObject(http("POST", "/parse/users", user.toString(), true)).getString("objectId");
    }

    /** Fetches the translations, as the splash does before anything else. */
    static void syncTranslations() {
        Task<Boolean> sync = TaxiSingleton.getInstance().getLocalizationManager().sync();
        waitFor("translations", sync::isCompleted, 30000);
    }

    static JSONObject getUser(String objectId) throws Exception {
        return new JSONObject(http("GET", "/parse/users/" + objectId, null, true));
    }

    static void deleteUser(String objectId) throws Exception {
        if (objectId != null) {
            http("DELETE", "/parse/users/" + objectId, null, true);
        }
    }

    /** The SMS that stubs/server's Twilio endpoint kept for this number. */
    static JSONArray sms(String to) throws Exception {
        return new JSONArray(http("GET", "/test/sms?to=" + java.net.URLEncoder.encode(to, "UTF-8"), null, false));
    }

    static String http(String method, String path, String body, boolean master) throws Exception {
        return be.draletor.TestSupport.http(method, path, body, master);
    }

    /**
     * Starts the app at the splash as it starts, waits until its buttons are enabled (translations and countries
     * synced), taps the given one and returns the intent it fires; the splash is then stopped.
     */
    static Intent tapOnSplash(int buttonId) {
        deviceReady(true, true);
        ActivityController<ClientSplashActivity> splash = Robolectric.buildActivity(ClientSplashActivity.class).setup();
        final Button button = (Button) splash.get().findViewById(buttonId);
        waitFor("splash buttons enabled", button::isEnabled, 60000);
        click(button);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop();
        return next;
    }

    /**
     * A tap, then the main looper runs: ButterKnife's click listeners ignore further taps, in this test and the
     * next, until the runnable they post has run.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, which must be of the given class. */
    static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    static Intent waitForStarted(String what, final Activity from, long timeoutMs) {
        final Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }
}
