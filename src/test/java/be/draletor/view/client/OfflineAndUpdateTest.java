package be.draletor.view.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.framework.view.PMUButton;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.AccountSupport.cleanUp;
import static be.draletor.view.client.AccountSupport.createClient;
import static be.draletor.view.client.AccountSupport.http;
import static be.draletor.view.client.AccountSupport.logIn;
import static be.draletor.view.client.AccountSupport.syncTexts;
import static be.draletor.view.client.AccountSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineAndUpdateTest {

    private String userId;

    @After
    public void tearDown() throws Exception {
        http("DELETE", "/test/version", null, false);
        cleanUp(userId);
    }

    /** The platform's connectivity broadcast after the network went down or came back. */
    private static void networkChanged(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean watchingConnectivity() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            if (filter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    private static PMUButton findButton(View v) {
        if (v instanceof PMUButton) {
            return (PMUButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PMUButton found = findButton(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void losingTheNetworkShowsTheDisconnectDialogWhoseFixOpensWirelessSettings() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("offline");
        userId = createClient(email);
        syncTexts();
        logIn(email);
        final CreditCardsActivity activity = Robolectric.buildActivity(CreditCardsActivity.class).setup().get();
        waitFor("connectivity watched", OfflineAndUpdateTest::watchingConnectivity, 10000);

        networkChanged(false);
        waitFor("disconnect dialog", () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("disconnectDialog");
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        }, 10000);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("disconnectDialog");
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());
        PMUButton fix = findButton(dialog.getView());
        assertNotNull(fix);
        fix.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());

        networkChanged(true);
        waitFor("disconnect dialog gone", () -> activity.getSupportFragmentManager().findFragmentByTag("disconnectDialog") == null, 10000);
    }

    @Test
    public void anIncompatibleVersionBlocksWithTheUpdateDialogAndNeverSyncs() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("update");
        userId = createClient(email);
        logIn(email);
        String store = "http://127.0.0.1:1337/update/" + RuntimeEnvironment.getApplication().getPackageName();
        http("POST", "/test/version", new JSONArray().put(new JSONObject()
                .put("platform", "android").put("applicationId", RuntimeEnvironment.getApplication().getPackageName())
                .put("minVersion", 9999).put("message", "Please update to continue.").put("url", store)).toString(), false);

        ClientSplashActivity splash = Robolectric.buildActivity(ClientSplashActivity.class).setup().get();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.version_not_supported_title), dialog.getTitleView().getText().toString());
        assertEquals("Please update to continue.", dialog.getContentView().getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(store, open.getDataString());
        assertTrue(splash.isFinishing());
        assertTrue(TaxiSingleton.getInstance().getLocalizationManager().getStore().isEmpty());
        assertFalse(splash.findViewById(R.id.btn_login).isEnabled());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
