/*
 * Robolectric test that a logged-in client on the card list screen gets a disconnect dialog when
 * the simulated network drops. The dialog must survive back, its button must open wireless
 * settings, and it must leave once the network returns. networkChanged fakes the platform by
 * setting the shadow ConnectivityManager's active network before broadcasting CONNECTIVITY_ACTION.
 * watchingConnectivity lets the test cut the network only after some receiver listens for that
 * action.
 */
package be.draletor.view.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import be.draletor.framework.view.PMUButton;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.findFirst;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.AccountSupport.cleanUp;
import static be.draletor.view.client.AccountSupport.createClient;
import static be.draletor.view.client.AccountSupport.logIn;
import static be.draletor.view.client.AccountSupport.syncTexts;
import static be.draletor.view.client.AccountSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Stays null if the test fails before createClient, and is passed to cleanUp as it is.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        cleanUp(userId);
    }

    /** The platform's connectivity broadcast after the network went down or came back. */
    private static void networkChanged(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, a connected Wi-Fi one as online; the broadcast
        // carries no extras, so receivers must query this state, which is why it is set first.
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean watchingConnectivity() {
        // Returns true at the first registered receiver whose filter has the connectivity action,
        // false when none has.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            if (filter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void losingTheNetworkShowsTheDisconnectDialogWhoseFixOpensWirelessSettings() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("offline");
        userId = createClient(email);
        syncTexts();
        logIn(email);
        final CreditCardsActivity activity = Robolectric.buildActivity(CreditCardsActivity.class).setup().get();
        // A broadcast sent before the activity registers its receiver would reach no one and the
        // dialog would never show.
        waitFor("connectivity watched", OfflineTest::watchingConnectivity, 10000);

        networkChanged(false);
        waitFor("disconnect dialog", () -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("disconnectDialog");
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        }, 10000);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("disconnectDialog");
        // Back must leave the dialog showing, so it cannot be dismissed without the network.
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());
        // The first PMUButton in the dialog's views is taken as the fix button.
        PMUButton fix = findFirst(dialog.getView(), PMUButton.class);
        assertNotNull(fix);
        fix.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());

        networkChanged(true);
        // Waits for the fragment to be removed, not merely hidden.
        waitFor("disconnect dialog gone", () -> activity.getSupportFragmentManager().findFragmentByTag("disconnectDialog") == null, 10000);
    }
}
