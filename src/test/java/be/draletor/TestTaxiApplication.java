package be.draletor;

import com.parse.ParseTestReset;

/**
 * The app's own application class, for Robolectric, which creates a new application for each test
 * in the same process: the once-per-process singletons are cleared first.
 */
public class TestTaxiApplication extends TaxiApplication {
    @Override
    public void onCreate() {
        TaxiSingleton.registerTaxiSingleton(null);
        ParseTestReset.reset();
        super.onCreate();
    }
}
