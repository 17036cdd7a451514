/*
 * Follows the taxi assigned to the active service request on a map while the ride is underway.
 * addListeners registers this object on the event bus and attaches a Firebase child listener that
 * reacts only to the child whose key is the provider id. Each add or change of that child is
 * parsed into a TaxiEntity, stored as the latest taxi location and posted as a TaxiCarEvent.
 * onTaxiEvent receives those events to move the provider marker and, at most once a minute, to
 * fetch a travel duration for the client marker. A zoom of -1 means the camera follows the taxi,
 * and the recenter button restores that state.
 */
package be.draletor.viewmodel;

import android.databinding.ObservableBoolean;
import android.location.Location;
import android.view.View;

import be.draletor.TaxiSingleton;
import be.draletor.listener.TaxiCarEvent;
import be.draletor.listener.TaxiIncomingEvent;
import be.draletor.model.TaxiEntity;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;

import bolts.Continuation;
import bolts.Task;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DistanceMatrixElement;
import com.google.maps.model.Duration;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;

public class UnderwayMapViewModel extends PMUViewModel {
    /**
     * Wall-clock milliseconds of the last duration lookup; starting at 0 makes the first event
     * with taxi data always pass the 60000 ms check.
     */
    public long mLastLookup = 0;
    private ChildEventListener mUpdateListener;
    private Firebase updateLocRef;
    /**
     * -1 is the sentinel for "not zoomed by the user"; any other value is a zoom the user chose.
     */
    private float mCurrentZoom = -1;
    /**
     * Bindable mirror of isUserZoomed(), kept in step by setCurrentZoom.
     */
    public ObservableBoolean modifiedZoom = new ObservableBoolean(false);
    private final UnderwayMapViewModelInterface mView;

    public UnderwayMapViewModel(UnderwayMapViewModelInterface view) {
        mView = view;
    }

    public View.OnClickListener getOnRecenterClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to -1 also clears modifiedZoom; if no taxi position has arrived yet,
                // only this reset happens and the camera is not moved.
                setCurrentZoom(-1);
                Location location = TaxiSingleton.getInstance().getTaxiManager().getLatestTaxiLoc();
                if (location != null) {
                    mView.recenter(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        };
    }

    @Override
    public void addListeners() {
        BusProvider.getInstance().register(this);
        // Requires an active service request with a provider at this point, since its id is
        // dereferenced directly; the bus is registered first so TaxiCarEvents posted by the
        // listener reach onTaxiEvent.
        updateTaxiLocation(TaxiSingleton.getInstance().getServiceRequestManager().getActiveServiceRequest().getProvider().getId());
    }

    @Override
    public void removeListeners() {
        BusProvider.getInstance().unregister(this);
        // updateLocRef stays null until updateTaxiLocation has run, so there may be no Firebase
        // listener to detach.
        if (updateLocRef != null) {
            updateLocRef.removeEventListener(mUpdateListener);
        }
    }

    /**
     * The listener sees every child of the incoming-taxis node; children whose key differs from
     * taxiID are ignored in every callback.
     */
    private ChildEventListener getUpdateListener(final String taxiID) {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                update(dataSnapshot);
            }

            private void update(DataSnapshot dataSnapshot) {
                Log.i("Client", "IncomingTaxiController Taxi update called!");
                if (taxiID.equals(dataSnapshot.getKey())) {
                    TaxiEntity taxi = new TaxiEntity();
                    taxi.setID(dataSnapshot.getKey());

                    // Expects the child value to be a map with a nested "coordinates" map; values
                    // are read via toString, so numbers and numeric strings both parse, while a
                    // missing key throws NullPointerException and non-numeric text throws
                    // NumberFormatException.
                    Map<String, Object> taxiData = (Map<String, Object>) dataSnapshot.getValue();
                    Map<String, Object> coords = (Map<String, Object>) taxiData.get("coordinates");

                    long time = Long.parseLong(coords.get("timestamp").toString());
                    taxi.setTimestamp(time);
                    // "course" and "type" are optional; when absent the entity keeps whatever
                    // TaxiEntity defaults to.
                    if (taxiData.get("course") != null) {
                        taxi.setCourse(Float.parseFloat(taxiData.get("course").toString()));
                    }
                    double lat = Double.parseDouble(coords.get("latitude").toString());
                    double lng = Double.parseDouble(coords.get("longitude").toString());
                    taxi.setLatLng(lat, lng);
                    if (taxiData.get("type") != null) {
                        taxi.setTypes((ArrayList<String>) taxiData.get("type"));
                    }

                    // remember the latest taxi position for recentering
                    Location location = new Location("Provider");
                    location.setLatitude(lat);
                    location.setLongitude(lng);
                    // This is the location the recenter click reads.
                    TaxiSingleton.getInstance().getTaxiManager().setLatestTaxiLoc(location);

                    // Posting through the bus, rather than calling onTaxiEvent directly, lets
                    // every subscriber see the move, this view model included.
                    BusProvider.getInstance().post(new TaxiCarEvent(taxi, TaxiCarEvent.DataState.INCOMING_MOVED));
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                update(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removal of the tracked taxi's child is reported as a cancelled incoming taxi.
                if (taxiID.equals(dataSnapshot.getKey())) {
                    BusProvider.getInstance().post(new TaxiIncomingEvent(TaxiIncomingEvent.DataState.CANCELLED));
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        };
    }

    /**
     * removeListeners detaches only the listener and reference stored by the most recent call.
     */
    public void updateTaxiLocation(String taxiID) {
        mUpdateListener = getUpdateListener(taxiID);
        updateLocRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_INCOMING_TAXIS);
        updateLocRef.addChildEventListener(mUpdateListener);
    }

    @Subscribe
    public void onTaxiEvent(TaxiCarEvent event) {
        if (event.taxiData != null) {
            // The marker moves on every event that carries taxi data; only the duration lookup
            // below is rate-limited.
            LatLng toPut = new LatLng(event.taxiData.getLatLng().latitude, event.taxiData.getLatLng().longitude);
            mView.updateProvider(toPut, event.taxiData.getCourse());
        }

        // look up the duration at most once a minute
        if (event.taxiData != null && System.currentTimeMillis() - mLastLookup > 60000) {
            Log.i("Client", "IncomingTaxiFragment starts lookup of duration.");
            // The stamp is set before the request, so events arriving while it is in flight are
            // skipped: a lookup at 100000 ms makes an event at 150000 skip (50000 ≤ 60000) and one
            // at 160001 run.
            mLastLookup = System.currentTimeMillis();
            // The duration runs from the device's own location to the taxi; the continuation runs
            // on the UI thread so the view can update the marker directly.
            TaxiSingleton.getInstance().getLocController().getDuration(TaxiSingleton.getInstance().getLocation(), event.taxiData.getLatLng()).continueWith(new Continuation<DistanceMatrixElement, Object>() {
                @Override
                public Object then(Task<DistanceMatrixElement> task) throws Exception {
                    // A faulted lookup shows nothing, and the next try must still wait out the
                    // 60-second window.
                    if (!task.isFaulted()) {
                        Log.i("Client", "IncomingTaxiFragment wants to lookup the duration. ( " + task.getResult().duration + ")");
                        //get ETA!
                        mView.updateClientMarker(task.getResult().duration);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            // Also logged for events without taxi data.
            Log.i("Client", "IncomingTaxiFragment skips lookup of duration.");
        }
    }

    public void setCurrentZoom(float zoom) {
        this.mCurrentZoom = zoom;
        // Exact float comparison with -1 works because -1 is only ever stored as a sentinel.
        if (mCurrentZoom != -1) {
            modifiedZoom.set(true);
        } else {
            modifiedZoom.set(false);
        }
    }

    public boolean isUserZoomed() {
        return mCurrentZoom != -1;
    }

    /**
     * Implemented by the map screen that owns this view model; all calls arrive on the UI thread.
     */
    public interface UnderwayMapViewModelInterface {
        void updateClientMarker(Duration duration);

        void updateProvider(LatLng latLng, float course);

        void recenter(LatLng latLng);

        GoogleMap getMap();
    }
}
