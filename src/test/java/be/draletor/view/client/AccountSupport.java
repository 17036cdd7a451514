package be.draletor.view.client;

import com.parse.ParseUser;

import org.json.JSONObject;


import be.draletor.TaxiSingleton;
import be.draletor.listener.AuthLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static be.draletor.TestSupport.waitFor;

/** Helpers for the account tests (profile, cards, log out, offline, debug): users through Parse's REST API, log-in as the app does it. */
final class AccountSupport {
    static final String PASSWORD = "secret-pass";

    private AccountSupport() {
    }

    static String uniqueEmail(String what) {
        return what + "-" + System.nanoTime() + "@draletor.test";
    }

    /** A client whose registration and phone confirmation are done, made with the master key; returns its objectId. */
    static String createClient(String email) throws Exception {
        JSONObject user = new JSONObject()
                .put("username", email).put("email", email).put("password", PASSWORD)
                .put("firstname", "Anna").put("lastname", "Peeters").put("prefix", "+32").put("phone", "470" + (System.nanoTime() % 1000000))
                .put("acceptedTerms", true).put("taxi", false).put("phoneConfirmed", true);
        return new JSONObject(http("POST", "/parse/users", user.toString(), true)).getString("objectId");
    }

    /** Logs the user in through the app's AuthController, as the login screen does, and waits for its answer. */
    static void logIn(String email) {
        final AuthLoader[] result = new AuthLoader[1];
        TaxiSingleton.getInstance().getAuthController().loginUser(email, PASSWORD)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loader -> result[0] = loader);
        waitFor("log-in of " + email, () -> result[0] != null, 30000);
        if (result[0].dataState != AuthLoader.DataState.SUCCESSFUL) {
            throw new AssertionError("log-in failed: " + result[0].errorCode);
        }
    }

    /** Syncs the translations as the splash does at start, so screens show the server's texts. */
    static void syncTexts() {
        final bolts.Task<Boolean> sync = TaxiSingleton.getInstance().getLocalizationManager().sync();
        waitFor("translations", () -> sync.isCompleted(), 30000);
        if (!Boolean.TRUE.equals(sync.getResult())) {
            throw new AssertionError("translations did not sync");
        }
    }

    /** Logs out locally and deletes the test's users. */
    static void cleanUp(String... objectIds) throws Exception {
        ParseUser.logOut();
        for (String id : objectIds) {
            if (id != null) {
                http("DELETE", "/parse/users/" + id, null, true);
            }
        }
    }

    /** The UserPaymentOption rows stored for the user. */
    static org.json.JSONArray paymentOptions(String userId) throws Exception {
        String where = java.net.URLEncoder.encode(new JSONObject().put("user", new JSONObject()
                .put("__type", "Pointer").put("className", "_User").put("objectId", userId)).toString(), "UTF-8");
        return getObject("classes/UserPaymentOption?where=" + where).getJSONArray("results");
    }

    static JSONObject getObject(String path) throws Exception {
        return new JSONObject(http("GET", "/parse/" + path, null, true));
    }

    static String http(String method, String path, String body, boolean master) throws Exception {
        return be.draletor.TestSupport.http(method, path, body, master);
    }
}
