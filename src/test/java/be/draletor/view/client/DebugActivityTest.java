/*
 * Opens the debug screen directly after logging in a fresh client, then checks its connectivity
 * button and its overlay switch. The connectivity button must load the translations, which are not
 * synced beforehand in this test. The switch sets a flag in the app singleton. After that, each
 * newly built screen has its layout wrapped in a FrameLayout whose second child labels the screen
 * with its class name.
 */
package be.draletor.view.client;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import be.draletor.R;
import be.draletor.TaxiSingleton;

import static be.draletor.TestSupport.deviceReady;
import static be.draletor.TestSupport.waitFor;
import static be.draletor.view.client.AccountSupport.cleanUp;
import static be.draletor.view.client.AccountSupport.createClient;
import static be.draletor.view.client.AccountSupport.logIn;
import static be.draletor.view.client.AccountSupport.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The debug screen, which the drawer never lists: started on its own. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Set once the client exists, for tearDown to remove.
     */
    private String userId;

    @After
    public void tearDown() throws Exception {
        cleanUp(userId);
    }

    /** The label DebugUtils.inject puts over a screen's layout, or null when the layout is not wrapped. */
    private static String overlayLabel(android.app.Activity activity) {
        // With the overlay on, the content view's first child is a FrameLayout holding the layout
        // and a label; with it off, that first child is the screen's own root view.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (!(content.getChildAt(0) instanceof FrameLayout)) {
            return null;
        }
        FrameLayout root = (FrameLayout) content.getChildAt(0);
        // Both conditions are needed, exactly two children and a TextView as the second; anything
        // else gives null.
        return root.getChildCount() == 2 && root.getChildAt(1) instanceof TextView
                ? ((TextView) root.getChildAt(1)).getText().toString() : null;
    }

    @Test
    public void theOverlaySwitchWrapsScreensAndTheConnectivityTestSyncs() throws Exception {
        deviceReady(true, true);
        String email = uniqueEmail("debug");
        userId = createClient(email);
        logIn(email);

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The overlay starts off, so this screen is not wrapped.
        assertEquals(null, overlayLabel(debug));
        assertEquals("UNKNOWN", ((TextView) debug.findViewById(R.id.txt_bandwidth)).getText().toString());
        // The connectivity test fetches the translations, and the screen stays open.
        assertTrue(TaxiSingleton.getInstance().getLocalizationManager().getStore().isEmpty());
        debug.findViewById(R.id.btn_test_connectivity).performClick();
        waitFor("translations fetched", () -> "OK".equals(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_OK)), 20000);
        assertFalse(debug.isFinishing());

        Switch overlay = (Switch) debug.findViewById(R.id.switch_debug_overlay);
        assertFalse(overlay.isChecked());
        // Screens built after this line are wrapped, and each is labelled with its simple class
        // name.
        overlay.setChecked(true);
        assertTrue(TaxiSingleton.getInstance().isDebugOverlay());
        assertEquals("ClientSplashActivity", overlayLabel(Robolectric.buildActivity(ClientSplashActivity.class).setup().get()));
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("DebugActivity", overlayLabel(again));
        // A new debug screen shows the switch already on, matching the flag.
        assertTrue(((Switch) again.findViewById(R.id.switch_debug_overlay)).isChecked());
    }
}
