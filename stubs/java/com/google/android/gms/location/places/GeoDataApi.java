/*
 * Stand-in for Google Play services' Places GeoDataApi, handing on to android.location.Geocoder
 * (Geocoder.getFromLocationName, run off the main thread by PendingResult). A prediction's text is
 * the first address line of a geocoder answer and its place id is that answer's coordinates,
 * "<latitude>,<longitude>", which getPlaceById turns back into the place (an id of another form
 * finds no place). The bounds (a bias only) and the filter are not applied. A geocoder failure
 * gives an empty buffer.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {
    private static final int MAX_PREDICTIONS = 5;

    GeoDataApi() {
    }

    private static List<Address> geocode(Context context, String name, int maxResults) {
        try {
            List<Address> found = new Geocoder(context).getFromLocationName(name, maxResults);
            return found != null ? found : new ArrayList<Address>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
            final String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(() -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Address address : geocode(client.getContext(), query, MAX_PREDICTIONS)) {
                if (address.getMaxAddressLineIndex() >= 0 && address.hasLatitude() && address.hasLongitude()) {
                    predictions.add(new AutocompletePrediction(address.getAddressLine(0),
                            address.getLatitude() + "," + address.getLongitude()));
                }
            }
            return new AutocompletePredictionBuffer(predictions);
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return new PendingResult<>(() -> {
            List<Place> places = new ArrayList<>();
            for (String placeId : placeIds) {
                String[] parts = placeId.split(",");
                try {
                    places.add(new Place(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))));
                } catch (RuntimeException notCoordinates) {
                    // not an id made by getAutocompletePredictions: no place
                }
            }
            return new PlaceBuffer(places);
        });
    }
}
