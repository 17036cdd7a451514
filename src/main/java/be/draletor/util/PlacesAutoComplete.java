/*
 * Turns a free-text query into a list of SearchResult suggestions using the Android Geocoder,
 * wrapped as an RxJava Observable that does its work when subscribed. Addresses are filtered by
 * coordinates and country. Each kept address becomes a SearchResult labelled with its formatted
 * text, and the list is sorted by distance when a reference point is given. The whole list is
 * emitted once, or any exception goes to onError.
 */
package be.draletor.util;

import android.location.Address;
import android.location.Geocoder;

import be.draletor.TaxiSingleton;
import be.draletor.model.SearchResult;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

/**
 * Address suggestions from the device geocoder. Each result already carries its coordinates, so it
 * counts as resolved.
 */
public class PlacesAutoComplete {

    /**
     * Emits at most n results for the query, then completes. Null entries of countryCodes are
     * skipped; when any code is left, only addresses in those countries are kept. With a location,
     * the nearest results come first.
     */
    public static Observable<ArrayList<SearchResult>> autocomplete(final String query, final String[] countryCodes, final int n, final LatLng location) {
        // The geocoder call blocks and runs on the thread that subscribes, so the scheduler the
        // caller subscribes on decides where the lookup happens.
        return Observable.create(new Observable.OnSubscribe<ArrayList<SearchResult>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SearchResult>> subscriber) {
                try {
                    Geocoder geocoder = new Geocoder(TaxiSingleton.getInstance().getContext(), Locale.getDefault());
                    // n caps what the geocoder returns before filtering, so fewer than n results
                    // can come out, and an empty list is still emitted.
                    List<Address> addresses = geocoder.getFromLocationName(query, n);

                    List<String> codes = new ArrayList<>();
                    if (countryCodes != null) {
                        for (String code : countryCodes) {
                            if (code != null) {
                                // Codes are upper-cased with a fixed locale on both sides of the
                                // comparison, so "be" matches an address code "BE".
                                codes.add(code.toUpperCase(Locale.US));
                            }
                        }
                    }

                    ArrayList<SearchResult> results = new ArrayList<>();
                    if (addresses != null) {
                        for (Address address : addresses) {
                            if (!address.hasLatitude() || !address.hasLongitude()) {
                                continue;
                            }
                            // With a country filter in force, an address without a country code is
                            // dropped.
                            if (!codes.isEmpty() && (address.getCountryCode() == null
                                    || !codes.contains(address.getCountryCode().toUpperCase(Locale.US)))) {
                                continue;
                            }
                            // An address with no address lines falls back to its feature name for
                            // the label.
                            String text = address.getMaxAddressLineIndex() >= 0 ? AddressUtils.format(address) : address.getFeatureName();
                            SearchResult result = new SearchResult(address.getLatitude(), address.getLongitude(),
                                    address.getLatitude() + "," + address.getLongitude(), text);
                            result.setISOCountryCode(address.getCountryCode());
                            results.add(result);
                        }
                    }

                    if (location != null) {
                        Collections.sort(results, new Comparator<SearchResult>() {
                            @Override
                            public int compare(SearchResult a, SearchResult b) {
                                return Float.compare(distanceTo(a), distanceTo(b));
                            }

                            private float distanceTo(SearchResult r) {
                                float[] distance = new float[1];
                                // distanceBetween writes the distance in metres into the first
                                // array slot.
                                android.location.Location.distanceBetween(location.latitude, location.longitude, r.getLatitude(), r.getLongitude(), distance);
                                return distance[0];
                            }
                        });
                    }

                    subscriber.onNext(results);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // A failure anywhere, including a geocoder IOException, reaches the subscriber
                    // as onError, and no partial list is emitted.
                    subscriber.onError(e);
                }
            }
        });
    }
}
