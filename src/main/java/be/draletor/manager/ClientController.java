/*
 * Keeps a map of active taxis keyed by ID, filled from the available-taxis location in Firebase
 * and filtered through the local service manager's isActiveService check. updateActiveProviders
 * does a one-time read and completes a Bolts task with that map. startListeningToTaxis attaches a
 * child listener that keeps the same map current and posts a TaxiCarEvent on the bus for each
 * addition, change, removal or ignored taxi. getNearestTaxi works on a copy of the map's values
 * taken at call time and picks the closest taxi on a background thread.
 */
package be.draletor.manager;

import be.draletor.TaxiSingleton;
import be.draletor.listener.TaxiCarEvent;
import be.draletor.model.TaxiEntity;
import be.draletor.util.BusProvider;
import be.draletor.util.DistanceUtils;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;

import bolts.Task;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Used for finding and updating info about taxis online.
 */
public class ClientController {
    /**
     * Shared by the one-time fetch, the live listener and getNearestTaxi. getTaxis and
     * updateActiveProviders hand out this same instance, so callers see later listener changes.
     */
    protected HashMap<String, TaxiEntity> mTaxis;

    /**
     * Holds the child listener attached by startListeningToTaxis, or null when none is attached.
     */
    public ChildEventListener mTaxiListener;

    public ClientController() {
        mTaxis = new HashMap<>();
    }

    /**
     * Builds a reference to the same location the listener was added on and detaches it there;
     * clearing the field makes a repeat call do nothing.
     */
    public void removeListeners() {
        if (mTaxiListener != null) {
            Firebase dataRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS);
            dataRef.removeEventListener(mTaxiListener);
            mTaxiListener = null;
        }

    }

    public void clearTaxis() {
        mTaxis.clear();
    }

    /**
     * Clears the map first, then fills it from a single read of all available taxis, keeping only
     * those the local service manager reports as active. The task's result is the map itself, not
     * a copy. A cancelled read faults the task with the converted FirebaseError and leaves the map
     * as it was cleared.
     */
    public Task<HashMap<String, TaxiEntity>> updateActiveProviders() {
        mTaxis.clear();
        final Task<HashMap<String, TaxiEntity>>.TaskCompletionSource getActiveProviders = Task.create();
        Firebase dataRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS);
        dataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot taxiSnapshot : dataSnapshot.getChildren()) {
                    TaxiEntity taxi = TaxiEntity.from(taxiSnapshot);
                    if (TaxiSingleton.getInstance().getLocalServiceManager().isActiveService(taxi)) {
                        mTaxis.put(taxi.getID(), taxi);
                    }
                }
                getActiveProviders.setResult(mTaxis);

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                getActiveProviders.setError(firebaseError.toException());
            }

        });
        return getActiveProviders.getTask();
    }

    public void startListeningToTaxis() {
        // Detaching first keeps at most one child listener on the path, so repeated calls do not
        // deliver each event twice.
        removeListeners();
        Firebase dataRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS);
        Log.i("Client", "ClientController started listening to taxis!");
        mTaxiListener = dataRef.addChildEventListener(new ChildEventListener() {
            // Shared by the added and changed callbacks. An active taxi is stored under its ID,
            // overwriting any earlier entry, and an event carrying the incoming state is posted.
            // An inactive taxi is not stored, and an IGNORED event is posted instead.
            public void update(DataSnapshot taxiSnapshot, TaxiCarEvent.DataState data) {
                Log.i("Client", "ClientController Taxi update called!");
                TaxiEntity taxi = TaxiEntity.from(taxiSnapshot);
                if (TaxiSingleton.getInstance().getLocalServiceManager().isActiveService(taxi)) {
                    Log.i("Client", taxi.getID() + " added to the taxi list");
                    if (data == TaxiCarEvent.DataState.ADDED && !mTaxis.containsKey(taxi.getID())) {
                        mTaxis.put(taxi.getID(), taxi);
                        BusProvider.getInstance().post(new TaxiCarEvent(taxi, data));
                    } else {
                        mTaxis.put(taxi.getID(), taxi);
                        BusProvider.getInstance().post(new TaxiCarEvent(taxi, data));
                    }
                } else {
                    Log.i("Client", taxi.getID() + " was not added (" + taxi.getTypes() + ")");
                    Log.i("Client", "Current service is " + TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation());
                    BusProvider.getInstance().post(new TaxiCarEvent(taxi, TaxiCarEvent.DataState.IGNORED));
                }

            }

            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
                update(snapshot, TaxiCarEvent.DataState.ADDED);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
                update(snapshot, TaxiCarEvent.DataState.CHANGED);

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // The removed snapshot is not parsed. A bare entity carrying only the key as its
                // ID is enough to drop the map entry and tell subscribers which taxi left.
                Log.i("Client", "ClientController Taxi onChildRemoved called!");
                System.out.println("onChildRemoved: ");
                TaxiEntity taxi = new TaxiEntity();
                taxi.setID(snapshot.getKey());
                mTaxis.remove(taxi.getID());
                BusProvider.getInstance().post(new TaxiCarEvent(taxi, TaxiCarEvent.DataState.REMOVED));
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Copying the values here keeps the background loop off the live map. The strict comparison
     * keeps the earliest taxi on a tie: for distances 300, 120, 120 the second taxi wins. An empty
     * map gives a null result, and any exception from the distance calculation faults the task.
     */
    public Task<TaxiEntity> getNearestTaxi(final LatLng coordinates) {
        final Task<TaxiEntity>.TaskCompletionSource getNearestTaxi = Task.create();
        final ArrayList<TaxiEntity> taxis = new ArrayList<>(mTaxis.values());
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    float nearestDistance = Float.MAX_VALUE;
                    TaxiEntity nearestTaxi = null;
                    float distance;

                    for (TaxiEntity taxiEntity : taxis) {
                        distance = DistanceUtils.calculateDistance(coordinates, taxiEntity.getLatLng());
                        if (distance < nearestDistance) {
                            nearestTaxi = taxiEntity;
                            nearestDistance = distance;
                        }
                    }
                    getNearestTaxi.setResult(nearestTaxi);
                } catch (Exception e) {
                    getNearestTaxi.setError(e);
                }
                return null;
            }

        });
        return getNearestTaxi.getTask();
    }


    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, TaxiEntity> getTaxis() {
        return mTaxis;
    }

}
