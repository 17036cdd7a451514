/*
 * Writes LocalizedString rows to the Parse server, syncs LocalizationManager from it and checks
 * which value getString picks on a device set to French in Belgium. Each row's objectId is
 * recorded, and the After method deletes those rows whether or not the assertions passed. A tag
 * built from System.nanoTime keeps these keys apart from rows left by other runs.
 */
package be.draletor.manager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import be.draletor.TaxiSingleton;

import static be.draletor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Which translation the app shows, on a device set to French in Belgium. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rBE")
public class LocalizationManagerTest {

    /**
     * Object ids of the rows this test created, filled as each POST returns and emptied by nothing
     * but the end of the test instance.
     */
    private final List<String> created = new ArrayList<>();

    @Test
    public void theMostSpecificTranslationWinsAndAKeyWithoutOneShowsItself() throws Exception {
        String tag = "KEY_TEST_" + System.nanoTime();
        translation(tag + "_ALL", "en", null, "english");
        translation(tag + "_ALL", "fr", null, "français");
        // For the _ALL key, a language-and-country row is what the fr-BE device must prefer over
        // plain fr and en.
        translation(tag + "_ALL", "fr", "BE", "belge");
        translation(tag + "_FR", "en", null, "english");
        translation(tag + "_FR", "fr", null, "français");
        // The _EN key has no French row, so the English row must be picked over the German one.
        translation(tag + "_EN", "en", null, "english");
        translation(tag + "_EN", "de", null, "deutsch");

        LocalizationManager translations = TaxiSingleton.getInstance().getLocalizationManager();
        // Stays null until a callback runs, so the wait can tell "not yet" apart from an error,
        // which is stored as false.
        final AtomicReference<Boolean> synced = new AtomicReference<>();
        translations.remoteSync(new BaseManager.RemoteSyncCallback() {
            @Override
            public void synced() {
                synced.set(true);
            }

            @Override
            public void error() {
                synced.set(false);
            }
        });
        // remoteSync answers asynchronously; this waits up to 30 s for either callback before the
        // result is checked.
        waitFor("translations synced", () -> synced.get() != null, 30000);
        assertTrue(synced.get());

        assertEquals("belge", translations.getString(tag + "_ALL"));
        assertEquals("français", translations.getString(tag + "_FR"));
        assertEquals("english", translations.getString(tag + "_EN"));
        assertEquals(tag + "_NONE", translations.getString(tag + "_NONE"));
    }

    @After
    public void deleteTranslations() throws Exception {
        for (String id : created) {
            master("DELETE", "classes/LocalizedString/" + id, null);
        }
    }

    private void translation(String key, String language, String country, String value) throws Exception {
        JSONObject row = new JSONObject().put("key", key).put("language", language).put("value", value);
        if (country != null) {
            row.put("country", country);
        }
        // The id is recorded straight after the POST, so a row created before a later failure is
        // still deleted.
        created.add(new JSONObject(master("POST", "classes/LocalizedString", row.toString())).getString("objectId"));
    }

    private static String master(String method, String path, String body) throws Exception {
        // Paths are given relative to the server's /parse/ mount.
        return be.draletor.TestSupport.http(method, "/parse/" + path, body, true);
    }
}
