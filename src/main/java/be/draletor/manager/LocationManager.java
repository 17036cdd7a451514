/*
 * Wraps a Google Play services API client to provide fused location updates, Places lookups,
 * reverse geocoding and Distance Matrix queries. It reports results either as Bolts tasks or as
 * LocationEvent posts on the shared event bus. The constructor builds and connects the client at
 * once. startLocationUpdates stores its request and a flag, so onConnected can subscribe later if
 * the client was not yet connected. Each fix passes through onLocationChanged, which caches it,
 * starts a country-code lookup while none is known, and posts LOC_CHANGED; that country code later
 * filters autocomplete queries.
 */
package be.draletor.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;

import be.draletor.TaxiSingleton;
import be.draletor.listener.LocationEvent;
import be.draletor.model.SearchResult;
import be.draletor.util.BusProvider;
import be.draletor.util.DistanceUtils;
import be.draletor.util.Log;
import be.draletor.util.PlacesAutoComplete;

import bolts.Continuation;
import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.DistanceMatrixApiRequest;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.DistanceMatrixElement;
import com.google.maps.model.DistanceMatrixRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Sentinel place id: getSearchResult completes at once with a SearchResult carrying this id,
     * without asking Places for coordinates.
     */
    public static final String PLACE_ID_MY_LOCATION = "PLACE_ID_MY_LOCATION";

    private final Context mContext;
    /**
     * Set by startLocationUpdates and cleared by stopLocationUpdates; while true, each onConnected
     * re-subscribes with mLastestLocRequest.
     */
    private boolean shouldListenToLocation = false;
    /**
     * The same list instance is cleared and refilled on each autocomplete result, and that
     * instance is what events carry and the getter returns, so holders see later results in place.
     */
    private ArrayList<SearchResult> mLastAutoCompleteResults = new ArrayList<>();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLastestLocRequest;
    private Location mCurrentLocation;
    /**
     * Country code from a successful reverse geocode; it stays null until one succeeds, and it is
     * passed as the first country filter to autocomplete.
     */
    private String mCountryISOCode;
    /**
     * Cache of Distance Matrix elements keyed by origin.toString() + target.toString(); reads and
     * writes synchronize on the map itself because they run on background and callback threads.
     */
    private HashMap<String, DistanceMatrixElement> mDistanceBuffer = new HashMap<>();

    public LocationManager(Context _context) {
        mContext = _context;
        subscribeToGoogleAPI(_context);
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public ArrayList<SearchResult> getLastAutoCompleteResults() {
        return mLastAutoCompleteResults;
    }

    public void subscribeToGoogleAPI(Context _context) {
        // connect() is asynchronous, so the registered callbacks on this object (onConnected or
        // onConnectionFailed) fire later; calls that need a connected client return early or do
        // nothing until then.
        mGoogleApiClient = new GoogleApiClient.Builder(_context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        mGoogleApiClient.connect();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Listeners receive the ConnectionResult inside an ERROR event and can inspect why the
        // connection failed.
        BusProvider.getInstance().post(new LocationEvent(connectionResult, LocationEvent.DataState.ERROR));
        Log.i("Client", "LocationController GoogleAPI Connection Failed!");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("Client", "LocationController GoogleAPI connected!");
        // Covers the case where startLocationUpdates ran before the connection: it returned false
        // but kept the flag and request, so the subscription is made here instead.
        if (shouldListenToLocation) {
            startLocationUpdates(mLastestLocRequest);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("Client", "LocationController location suspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("Client", "LocationController GoogleAPI onLocationChanged!accuracy:" + location.getAccuracy());
        if (mCountryISOCode == null) {
            //Only attempted to get ISO code once as this should not change
            updateCurrentISOCode(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        // The fix is stored before the event is posted, so a listener calling getCurrentLocation
        // from the event handler sees this location.
        mCurrentLocation = location;
        BusProvider.getInstance().post(new LocationEvent(location, LocationEvent.DataState.LOC_CHANGED));
    }

    /**
     * Clearing the flag and request first stops a later onConnected from re-subscribing; the
     * actual removal is only attempted while the client is connected.
     */
    public void stopLocationUpdates() {
        shouldListenToLocation = false;
        mLastestLocRequest = null;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    // Remembers the request so it can be re-applied once the client connects
    public boolean startLocationUpdates(LocationRequest _mLocRequest) {
        // Returns true only when the client was connected and the subscription was made; a false
        // return still leaves the request pending for onConnected.
        shouldListenToLocation = true;
        mLastestLocRequest = _mLocRequest;
        Log.i("Client", "LocationController TRYING: binding to loc changes");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The last known fix goes through onLocationChanged at once, so listeners get a
            // position before the first periodic update; if there is none, an ERROR event with a
            // null location is posted and the subscription still proceeds.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                onLocationChanged(location);
            } else {
                BusProvider.getInstance().post(new LocationEvent(location, LocationEvent.DataState.ERROR));
            }
            LocationServices.FusedLocationApi
                    .requestLocationUpdates(
                            mGoogleApiClient, _mLocRequest, this);
            return true;
        } else {
            Log.i("Client", "LocationController TRYING: binding to loc changes failed!");
            return false;
        }
    }

    @Deprecated
    public void requestGeocodeLocation(final LatLng location, final Context _context) {
        // Maps the three task outcomes onto bus events: cancelled (the geocoder threw) and faulted
        // (no address) both post ERROR, and success posts the Address as SUCCESSFUL_LOC_GEOCODE.
        geocodeLocation(location).continueWith(new Continuation<Address, Object>() {
            @Override
            public Object then(Task<Address> task) throws Exception {
                if (task.isCancelled()) {
                    Log.i("Client", "Geocode was cancelled");
                    BusProvider.getInstance().post(new LocationEvent(LocationEvent.DataState.ERROR));
                } else if (task.isFaulted()) {
                    Exception error = task.getError();
                    BusProvider.getInstance().post(new LocationEvent(LocationEvent.DataState.ERROR));
                    Log.i("Client", "Geocode error:" + error.getMessage());
                } else {
                    Address address = task.getResult();
                    BusProvider.getInstance().post(new LocationEvent(address, LocationEvent.DataState.SUCCESSFUL_LOC_GEOCODE));
                    Log.i("Client", "Address received");
                }
                return null;
            }
        });
    }

    /**
     * Runs the platform Geocoder on a Bolts background thread and completes the returned task from
     * there. The task is cancelled when getFromLocation throws, faulted when it returns null or an
     * empty list, and otherwise resolves to the single address requested (maxResults 1).
     */
    public Task<Address> geocodeLocation(final LatLng location) {
        final Task<Address>.TaskCompletionSource tcs = Task.create();

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                boolean failed = false;
                Address address;
                List<Address> tmp_addresses = null;
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

                try {
                    tmp_addresses = geocoder.getFromLocation(
                            location.latitude,
                            location.longitude,
                            1);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("Client", "geocodeLocation() - geocoder.getFromLocation FAILED!");
                    failed = true;
                }

                if (failed) {
                    tcs.setCancelled();
                } else if (tmp_addresses == null || tmp_addresses.size() <= 0) {
                    Log.i("Client", "geocodeLocation() - no address returned!");
                    tcs.setError(new Exception("no address returned!"));
                } else {
                    address = tmp_addresses.get(0);
                    tcs.setResult(address);
                }
                return null;
            }
        });

        return tcs.getTask();
    }


    @Deprecated
    public void requestGeocodeAutocomplete(final String searchString, final Context _context,
                                           LatLng location) {
        // Queries shorter than two characters return with no event, e.g. "a" does nothing, while
        // "ab" starts a search.
        if (searchString == null || searchString.length() < 2) {
            return;
        }

        // START_AUTOCOMPLETE carries the previous results, because the list is only replaced when
        // the new results arrive.
        BusProvider.getInstance().post(new LocationEvent(mLastAutoCompleteResults, LocationEvent.DataState.START_AUTOCOMPLETE));

        // The country pair is the current country code (null before the first geocode succeeds)
        // and null. The request runs on the io scheduler and the observer runs on the main thread,
        // so mLastAutoCompleteResults is only changed on the main thread here.
        PlacesAutoComplete.autocomplete(searchString, new String[]{mCountryISOCode, null}, 4, location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<SearchResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        BusProvider.getInstance()
                                .post(new LocationEvent(mLastAutoCompleteResults,
                                        LocationEvent.DataState.ERROR));
                    }

                    @Override
                    public void onNext(ArrayList<SearchResult> searchResults) {
                        if (searchResults.size() > 5) {
                            Log.i("ExtraDebug", "Search Resultscount:" + searchResults.size());
                        }

                        // Clearing and refilling, rather than assigning a new list, keeps the
                        // instance that earlier events and getLastAutoCompleteResults handed out.
                        mLastAutoCompleteResults.clear();
                        mLastAutoCompleteResults.addAll(searchResults);

                        BusProvider.getInstance()
                                .post(new LocationEvent(mLastAutoCompleteResults,
                                        LocationEvent.DataState.SUCCESSFUL_AUTOCOMPLETE));
                    }
                });
    }


    /**
     * Restricts predictions to a bounding box computed by DistanceUtils around the singleton's
     * current location. It then builds results on a background thread, keyed by place id in a
     * TreeMap, so duplicate ids collapse and the output is ordered by place id string rather than
     * by the order of the predictions. An empty buffer faults the task.
     */
    private Task<List<SearchResult>> geocodeAutocomplete(final String searchString, Context _context) {


        final Task<List<SearchResult>>.TaskCompletionSource tcs = Task.create();
        Pair<LatLng, LatLng> bnds = DistanceUtils.getBoundingBox(TaxiSingleton.getInstance().getLocation(), 10);
        LatLngBounds latLngBounds = new LatLngBounds(bnds.first, bnds.second);

        List<Integer> filters = new ArrayList<>();
        filters.add(1001);
        AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(2).build();

        PendingResult<AutocompletePredictionBuffer> result =
                Places.GeoDataApi
                        .getAutocompletePredictions(mGoogleApiClient, searchString,
                                latLngBounds, autocompleteFilter);
        result.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {

            @Override
            public void onResult(AutocompletePredictionBuffer autocompletePredictions) {
                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        Iterator<AutocompletePrediction> results = autocompletePredictions.iterator();
                        TreeMap<String, SearchResult> tmp_addresses = new TreeMap<>();

                        while (results.hasNext()) {
                            AutocompletePrediction prediction = results.next();
                            SearchResult address = new SearchResult(prediction.getFullText(null).toString(), prediction.getPlaceId());
                            tmp_addresses.put(prediction.getPlaceId(), address);
                        }
                        if (tmp_addresses == null || tmp_addresses.size() <= 0) {
                            tcs.setError(new Exception("no addresses returned!"));
                        } else {
                            tcs.setResult(new ArrayList<SearchResult>(tmp_addresses.values()));
                        }
                        return null;
                    }
                });
            }
        });
        return tcs.getTask();
    }


    /**
     * Resolves one origin to one destination. A cached element is returned without a request;
     * otherwise the request is sent asynchronously with the singleton's geo context, and the task
     * completes from its callback. Because the key is the two toString values joined in order, A
     * to B and B to A are cached separately.
     */
    public Task<DistanceMatrixElement> getDuration(final LatLng origin_coord, final LatLng target_coord) {

        final Task<DistanceMatrixElement>.TaskCompletionSource tcs = Task.create();

        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                try {
                    DistanceMatrixElement bufferElement;
                    synchronized (mDistanceBuffer) {
                        bufferElement = mDistanceBuffer.get(origin_coord.toString() + target_coord.toString());
                    }

                    if (bufferElement != null) {

                        Log.i("Client", "Got distance from cache buffer. Let's not trouble google anymore than we need to.");

                        tcs.setResult(bufferElement);

                    } else {
                        DistanceMatrixApiRequest distanceReq = new DistanceMatrixApiRequest(TaxiSingleton.getInstance().getGeoContext());
                        // The Distance Matrix client uses its own LatLng type, so the Android
                        // coordinates are copied field by field.
                        com.google.maps.model.LatLng newCoordOrig = new com.google.maps.model.LatLng(origin_coord.latitude, origin_coord.longitude);
                        com.google.maps.model.LatLng newCoordDest = new com.google.maps.model.LatLng(target_coord.latitude, target_coord.longitude);
                        distanceReq.origins(newCoordOrig);
                        distanceReq.destinations(newCoordDest);

                        distanceReq.setCallback(new com.google.maps.PendingResult.Callback<DistanceMatrix>() {
                            @Override
                            public void onResult(DistanceMatrix result) {
                                Log.i("Client", "Got distance and time results for new coords!");
                                // With one origin and one destination, the answer is
                                // rows[0].elements[0]; an empty rows or elements array faults the
                                // task instead of caching.
                                if (result.rows.length > 0) {
                                    DistanceMatrixRow row = result.rows[0];
                                    if (row.elements.length > 0) {
                                        synchronized (mDistanceBuffer) {
                                            mDistanceBuffer.put(origin_coord.toString() + target_coord.toString(), row.elements[0]);
                                        }
                                        tcs.setResult(row.elements[0]);
                                        return;
                                    }
                                }
                                tcs.setError(new Exception("Could not figure out the distance."));
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                tcs.setError(new Exception("Could not figure out the distance."));
                                Crashlytics.logException(e);
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
        return tcs.getTask();
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        mCurrentLocation = currentLocation;
    }


    /**
     * Fills in latitude and longitude on the passed object itself and resolves the task to that
     * same instance. The PlaceBuffer is released on both the empty and the found path before the
     * task completes.
     */
    public Task<SearchResult> getSearchResult(final SearchResult adr) {
        final Task<SearchResult>.TaskCompletionSource tcs = Task.create();

        if (!PLACE_ID_MY_LOCATION.equals(adr.getPlaceId())) {
            Places.GeoDataApi.getPlaceById(mGoogleApiClient, adr.getPlaceId())
                    .setResultCallback(new ResultCallback<PlaceBuffer>() {
                        @Override
                        public void onResult(PlaceBuffer places) {
                            if (places.getCount() <= 0) {
                                places.release();
                                tcs.setError(new Exception("no place returned!"));
                                return;
                            }
                            Place place = places.get(0);
                            adr.setLatitude(place.getLatLng().latitude);
                            adr.setLongitude(place.getLatLng().longitude);
                            places.release();
                            tcs.setResult(adr);
                        }
                    });
        } else {
            tcs.setResult(adr);
        }
        return tcs.getTask();
    }

    /**
     * On success this overwrites the stored country code; on failure or cancellation it keeps the
     * previous value. Either way the task resolves to whatever the field then holds, which can be
     * null.
     */
    public Task<String> updateCurrentISOCode(LatLng location) {
        return geocodeLocation(location).continueWith(new Continuation<Address, String>() {
            @Override
            public String then(Task<Address> task) throws Exception {
                if (!task.isFaulted() && !task.isCancelled()) {
                    mCountryISOCode = task.getResult().getCountryCode();
                }
                return mCountryISOCode;
            }
        });
    }


}
