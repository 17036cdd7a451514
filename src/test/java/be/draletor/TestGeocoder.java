package be.draletor;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder under Robolectric: its answers are input that a test sets, as a device's
 * would come from its location service. Use with {@code @Config(shadows = TestGeocoder.class)}.
 */
@Implements(Geocoder.class)
public class TestGeocoder {
    private static final List<Address> KNOWN = new ArrayList<>();

    /** Adds an address that name searches find and that reverse lookups near it return. */
    public static Address add(String line, String city, String countryCode, double lat, double lng) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, line);
        a.setThoroughfare(line);
        a.setLocality(city);
        a.setCountryCode(countryCode);
        a.setLatitude(lat);
        a.setLongitude(lng);
        KNOWN.add(a);
        return a;
    }

    @Resetter
    public static void reset() {
        KNOWN.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        List<Address> found = new ArrayList<>();
        for (Address a : KNOWN) {
            if (found.size() < max && a.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        double best = Double.MAX_VALUE;
        for (Address a : KNOWN) {
            double d = Math.hypot(a.getLatitude() - lat, a.getLongitude() - lng);
            if (d < best) {
                best = d;
                nearest = a;
            }
        }
        if (nearest != null && best < 0.05 && max > 0) {
            found.add(nearest);
        }
        return found;
    }
}
