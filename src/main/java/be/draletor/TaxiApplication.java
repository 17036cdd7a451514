package be.draletor;

import android.app.Application;

import com.anupcowkur.reservoir.Reservoir;
import com.firebase.client.Firebase;
import com.google.maps.GeoApiContext;
import com.parse.Parse;
import com.stripe.Stripe;

import java.lang.reflect.Method;

import be.draletor.util.TaxiConstants;

/**
 * Sets up what the screens expect before any of them opens: the addresses and keys from the
 * settings, Parse, Firebase, the cache and the app's singleton.
 */
public class TaxiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TaxiConstants.load(this);
        try {
            Reservoir.init(this, 2048000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.setting_parse_application_id))
                .clientKey(getString(R.string.setting_parse_client_key))
                .server(getString(R.string.setting_parse_server_url))
                .build());
        Firebase.setAndroidContext(this);
        // The Firebase server is no *.firebaseio.com host, so the client wants an authentication
        // server named before unauth (FirebaseManager.disconnect); the config is set once per process.
        if (!Firebase.getDefaultConfig().isFrozen()) {
            Firebase.getDefaultConfig().setAuthenticationServer(getString(R.string.setting_firebase_url));
        }
        Stripe.overrideApiBase(getString(R.string.setting_stripe_api_base));
        TaxiSingleton.initialize(this);
        try {
            // google-maps-services offers its base address only to its own package.
            Method setBaseUrl = GeoApiContext.class.getDeclaredMethod("setBaseUrlForTesting", String.class);
            setBaseUrl.setAccessible(true);
            setBaseUrl.invoke(TaxiSingleton.getInstance().getGeoContext(), getString(R.string.setting_maps_api_base));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
