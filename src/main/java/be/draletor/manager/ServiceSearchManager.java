/*
 * Runs a client's ride request against nearby providers one at a time and turns later status
 * changes into bus events. startRequest clears this user's leftover Firebase nodes and creates a
 * service request. sendRequestWaitingForPickup then gathers candidates and beginCascade asks them
 * in order. Candidates are a Parse geo query filtered by a Firebase list of available taxis, or
 * just the targeted taxi. Each ask writes a "waiting" request node for that taxi; a "rejected"
 * status or a node still "waiting" after the pickup time moves the shared index on, and running
 * out with no provider posts NOMORETAXIS. Separately, a user-status listener maps Firebase
 * statuses through ServiceRequestManager to ServiceRequestStateEvent posts.
 */
package be.draletor.manager;

import android.content.Context;
import android.os.Handler;

import be.draletor.TaxiSingleton;
import be.draletor.listener.GeocodingEvent;
import be.draletor.listener.ServiceRequestStateEvent;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceRequest;
import be.draletor.util.BusProvider;
import be.draletor.util.Log;
import be.draletor.util.TaxiConstants;

import bolts.Continuation;
import bolts.Task;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ServerValue;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observer;

public class ServiceSearchManager {

    private Context mContext;

    /**
     * Firebase location of the current user's status node. addUserStateListener creates it lazily,
     * and add and remove share it so a listener is detached from the same location it was added
     * to; clear() drops it.
     */
    private Firebase mUserChangesRef;
    /**
     * Status child of the request node last written; set after a successful write and used to
     * attach the live status listener.
     */
    private Firebase mCurrentStatusRef;
    /**
     * Request node of the taxi now being asked. It is set to that taxi's path before the read and
     * set to null when the node already holds another request, so closeCurrentRequest leaves
     * another client's request alone.
     */
    private Firebase mCurrentTaxiRef;

    /**
     * Candidates in the order they are asked; replaced by each beginCascade call and read at
     * mCurrentTaxiIndex by showRequestToNextTaxi and closeCurrentRequest.
     */
    private ArrayList<ParseObject> mCurrentTaxis;
    /**
     * Position in mCurrentTaxis of the taxi being asked; reset to 0 at cascade start and only
     * increased by nextTaxiCascade, which keeps it below the list size.
     */
    private int mCurrentTaxiIndex = 0;

    /**
     * True from sendRequestWaitingForPickup until closeCurrentRequest; a second send while true
     * only logs and still starts a new search.
     */
    private boolean mProcessing = false;

    public boolean isProcessing() {
        return mProcessing;
    }

    public void setProcessing(boolean mProcessing) {
        this.mProcessing = mProcessing;
    }

    /**
     * The targeted taxi is the taxi we are asking if he can pickup
     */
    private ParseObject mTargetedTaxi;

    public ParseObject getTargetedTaxi() {
        return mTargetedTaxi;
    }

    public void setTargetedTaxi(ParseObject mTargetedTaxi) {
        this.mTargetedTaxi = mTargetedTaxi;
    }

    /**
     * True when a taxi was set with setTargetedTaxi; sendRequestWaitingForPickup then asks only
     * that taxi instead of searching the radius.
     */
    public boolean isTargetedPickup()
    {
        return mTargetedTaxi != null;
    }

    private int numberOfRetries = 0;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this manager; providerUnavailable goes through it because the cascade can start on a
     * background thread.
     */
    private Handler mHandler = new Handler();

    public ServiceSearchManager(Context context)
    {
        mContext = context;
    }

    /**
     * Starts asking the given taxis from the first one. An empty list counts as no provider found:
     * it marks the request unavailable and, after the pickup delay, posts NONEFOUND.
     */
    private void beginCascade(ArrayList<ParseObject> taxis)
    {
        if (taxis.size() > 0) {
            mCurrentTaxiIndex = 0;
            mCurrentTaxis = taxis;
            showRequestToNextTaxi();
        }
        else {
            Log.e("Taxi","No taxis found!");
            providerUnavailable();
        }
    }

    /**
     * Marks the outgoing request as cancelled by the client, then removes the request node of the
     * taxi being asked. continueWithTask runs the close whether or not the status update
     * succeeded. The returned task carries the close result: true once a node removal finished,
     * false when there was nothing to remove.
     */
    public Task<Boolean> clientCancelled()
    {
        return TaxiSingleton.getInstance().getServiceRequestManager().setClientCancelled().continueWithTask(new Continuation<ServiceRequest, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<ServiceRequest> task) throws Exception {
                return closeCurrentRequest();
            }
        });
    }

    /**
     * Ends the cascade when every taxi was asked and none took the request. The close is started
     * but not awaited, so the NOMORETAXIS event can be posted before the request node is gone.
     */
    private void providerUnresponsive()
    {
        closeCurrentRequest();
        TaxiSingleton.getInstance().getServiceRequestManager().setProviderUnresponsive();
        BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.NOMORETAXIS));
    }

    /**
     * Marks the request as having no available provider. The NONEFOUND event is delayed by the
     * pickuptime setting; for example, a setting of 30000 posts it about 30 seconds later.
     */
    private void providerUnavailable()
    {
        TaxiSingleton.getInstance().getServiceRequestManager().setProviderUnavailable();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.NONEFOUND));
            }
        }, TaxiSingleton.getInstance().getSettings().pickuptime);
    }

    /**
     * Moves to the next candidate, if any. With three taxis and index 1, 2 < 3 holds, so taxi 2 is
     * asked; at index 2, 3 < 3 fails and the cascade ends. Unresponsive providers are reported
     * only when the outgoing request still has no provider set.
     */
    private void nextTaxiCascade()
    {
        if ((mCurrentTaxiIndex + 1) < mCurrentTaxis.size())
        {
            ++mCurrentTaxiIndex;
            showRequestToNextTaxi();
        }
        else {
            Log.i("Client", "Failed cascading, no more taxis!");
            ServiceRequest currentRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();
            if (currentRequest != null && currentRequest.getProvider() == null) {
                providerUnresponsive();
            }
        }
    }

    /**
     * Removes a leftover request node that the current user wrote to any taxi. It reads every
     * child of the taxi-request location once and compares each "user" field with the current user
     * id. Only the first match is removed. The task gives true after that removal's callback, and
     * false when no child matches or the read is cancelled. It does not fault on these paths, so
     * startRequest's chain goes on either way.
     */
    private Task<Boolean> cleanupTaxiRequest() {
        final Task<Boolean>.TaskCompletionSource cleanupRequests = Task.create();

        Firebase ref = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_TAXI_REQUEST);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot taxi : dataSnapshot.getChildren()) {
                    HashMap<String, String> taxiRequest = (HashMap<String, String>) taxi.getValue();

                    if (ParseUser.getCurrentUser().getObjectId().equals(taxiRequest.get("user"))) {
                        taxi.getRef().removeValue(new Firebase.CompletionListener() {
                            @Override
                            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                cleanupRequests.setResult(true);
                            }
                        });
                        // Returning here keeps the false result below from being set after a
                        // match; only the removal callback then finishes the completion source.
                        return;
                    }
                }
                cleanupRequests.setResult(false);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                cleanupRequests.setResult(false);
            }
        });
        return cleanupRequests.getTask();
    }

    /**
     * Deletes the current user's status node. The task resolves true as soon as the removal is
     * issued, without waiting for it to finish, and false only when the read is cancelled.
     */
    private Task<Boolean> cleanupUserStatus() {
        final Task<Boolean>.TaskCompletionSource cleanupUser = Task.create();

        Firebase ref = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_USERSTATUS + ParseUser.getCurrentUser().getObjectId());
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                dataSnapshot.getRef().removeValue();
                cleanupUser.setResult(true);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                cleanupUser.setResult(false);
            }
        });
        return cleanupUser.getTask();
    }

    /**
     * Asks the taxi at mCurrentTaxiIndex by reading its request node once. An empty node gets this
     * client's request written with status "waiting"; an occupied node means the taxi holds
     * another request, so the cascade skips it. With no current location it returns without asking
     * anyone or posting anything.
     */
    private void showRequestToNextTaxi() {

        final LatLng location = TaxiSingleton.getInstance().getLocation();
        // Must be non-null by the time an empty node is found, since its id is written into the
        // request below.
        final ServiceRequest serviceRequest = TaxiSingleton.getInstance().getServiceRequestManager().getOutgoingServiceRequest();

        if (location != null)
        {
            final ParseObject currentTaxi = mCurrentTaxis.get(mCurrentTaxiIndex);

            // Path is the taxi-request location plus the taxi's objectId, the same node the
            // timeout and closeCurrentRequest remove.
            mCurrentTaxiRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_TAXI_REQUEST + currentTaxi.getObjectId());
            ValueEventListener taxiListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    System.out.println(snapshot.getValue());

                    if (snapshot.getValue() == null){

                        Map<String, Object> reqdata = new HashMap<String, Object>();

                        reqdata.put("user", ParseUser.getCurrentUser().getObjectId());
                        reqdata.put("latitude", String.valueOf(location.latitude));
                        reqdata.put("longitude", String.valueOf(location.longitude));
                        // Sends the same pickuptime value that bounds how long this taxi is given
                        // before the cascade moves on.
                        reqdata.put("pickuptime", TaxiSingleton.getInstance().getSettings().getPickuptime());
                        // Firebase replaces ServerValue.TIMESTAMP with the server's time on write,
                        // so the stored time does not depend on this device's clock.
                        reqdata.put("timestamp",ServerValue.TIMESTAMP);
                        reqdata.put("status","waiting");
                        reqdata.put("serviceRequestId",serviceRequest.getServiceRequestId());

                        mCurrentTaxiRef.setValue(reqdata, new Firebase.CompletionListener() {
                            @Override
                            public void onComplete(FirebaseError firebaseError, Firebase firebase) {

                                // When the write reports an error, no listener or timeout is set,
                                // so no further taxi is asked from here.
                                if (firebaseError == null)
                                {
                                    final String url = TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_TAXI_REQUEST + currentTaxi.getObjectId() + "/status";
                                    final Firebase statusRef = new Firebase(url);
                                    // The callback's reference is the node just written; the
                                    // timeout below removes it through this.
                                    final Firebase taxiRef = firebase;
                                    mCurrentStatusRef = statusRef;

                                    final long nowTime = System.currentTimeMillis();

                                    // Only "rejected" advances the cascade. The listener is
                                    // removed once the status leaves "waiting" or the node is
                                    // removed.
                                    ValueEventListener valueEventListener = new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            String id = (String) dataSnapshot.getValue();
                                            if (!"waiting".equals(id)) {
                                                statusRef.removeEventListener(this);
                                                if ("rejected".equals(id)) {
                                                    nextTaxiCascade();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {
                                            Log.i("Client","Show Next Cancelled");
                                        }
                                    };

                                    // If the taxi is still waiting after the pickup time, move on to the next one
                                    Task.delay(TaxiSingleton.getInstance().getSettings().pickuptime).onSuccess(new Continuation<Void, Object>() {
                                        @Override
                                        public Object then(Task<Void> task) throws Exception {

                                            // The status is read once more after the delay. If it
                                            // is still "waiting", the live listener is detached
                                            // and the next taxi is asked only once the node
                                            // removal completes. A status that changed meanwhile,
                                            // such as "rejected", is left to the live listener,
                                            // which has already acted on it.
                                            statusRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {

                                                    String id = (String) dataSnapshot.getValue();
                                                    if ("waiting".equals(id)) {
                                                        statusRef.removeEventListener(valueEventListener);
                                                        taxiRef.removeValue(new Firebase.CompletionListener() {
                                                            @Override
                                                            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                                                nextTaxiCascade();
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(FirebaseError firebaseError) {

                                                }
                                            });
                                            return null;
                                        }
                                    });

                                    // addValueEventListener fires at once with the current value,
                                    // the "waiting" just written, which leaves the listener
                                    // attached.
                                    mCurrentStatusRef.addValueEventListener(valueEventListener);
                                }
                            }
                        });

                    }
                    else {
                        Log.i("Client","this taxi driver is already displaying a request, lets skip!:" + currentTaxi.getObjectId());
                        // The node holds another client's request, which closing must not remove.
                        mCurrentTaxiRef = null;
                        nextTaxiCascade();
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                    // A failed read only prints, and the cascade stops at this taxi.
                    System.out.println("The read failed: " + firebaseError.getMessage());
                }
            };
            mCurrentTaxiRef.addListenerForSingleValueEvent(taxiListener);
        }
    }

    /**
     * Removes the request node of the taxi being asked and clears the processing flag. The task is
     * true once the removal callback runs. It is false at once when no cascade has started or
     * mCurrentTaxiRef is null, for example after the last taxi was skipped as busy.
     */
    private Task<Boolean>closeCurrentRequest()
    {
        final Task<Boolean>.TaskCompletionSource closeCurrentRequest = Task.create();

        // Cleared first, on every path, so a later sendRequestWaitingForPickup is not logged as a
        // repeat.
        mProcessing = false;

        if (mCurrentTaxis != null) {

            ParseObject currentTaxi = mCurrentTaxis.get(mCurrentTaxiIndex);

            if (currentTaxi != null && mCurrentTaxiRef != null) {
                String statusUrl = TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_TAXI_REQUEST + currentTaxi.getObjectId() + "/status";

                mCurrentTaxiRef.removeValue(new Firebase.CompletionListener() {
                    @Override
                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                        closeCurrentRequest.setResult(true);
                    }
                });
            }
            else {
                closeCurrentRequest.setResult(false);
            }
        }
        else {
            closeCurrentRequest.setResult(false);
        }
        return closeCurrentRequest.getTask();
    }

    /**
     * Begins a new request. It sets the request's service location from LocalServiceManager,
     * clears this user's leftover taxi request and user status in Firebase, creates the service
     * request, and then starts the search. Each onSuccess step runs only if the previous task
     * neither faulted nor was cancelled; the cleanup booleans are not checked.
     */
    public void startRequest(LatLng loc) {

        TaxiSingleton.getInstance().getServiceRequestManager().setServiceLocation(TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation());

        cleanupTaxiRequest().onSuccessTask(new Continuation<Boolean, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                return cleanupUserStatus();
            }
        }).onSuccessTask(new Continuation<Boolean, Task<ServiceRequest>>() {
            @Override
            public Task<ServiceRequest> then(Task<Boolean> task) throws Exception {
                return TaxiSingleton.getInstance().getServiceRequestManager().createServiceRequest();
            }
        }).onSuccess(new Continuation<ServiceRequest, Object>() {
            @Override
            public Object then(Task<ServiceRequest> task) throws Exception {
                numberOfRetries = 0;
                sendRequestWaitingForPickup();
                return null;
            }
        });
    }

    /**
     * Runs on a background thread and builds the candidate list: just the targeted taxi when one
     * is set, otherwise the result of getTaxisInRadius around the current location. The returned
     * task finishes when this kick-off returns, which for the radius search is before the
     * candidates arrive. A missing location posts a geocoding ERROR event and asks no one.
     */
    public Task<Object> sendRequestWaitingForPickup()
    {
        return Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Log.e("Taxi", "sendRequestWaitingForPickup()");

                final LatLng location = TaxiSingleton.getInstance().getLocation();

                if (location == null) {
                    Log.e("Taxi","Address is null while waiting for pickup");
                    BusProvider.getInstance().post(new GeocodingEvent(GeocodingEvent.DataState.ERROR));
                }
                else {
                    if (isProcessing())
                    {
                        Log.e("Taxi","Request is already being processed!");
                    }
                    setProcessing(true);

                    final LatLng position = new LatLng(location.latitude, location.longitude);
                    ParseUser currentUser = ParseUser.getCurrentUser();

                    // Kept outside the continuation so a failed search can pass it, still empty,
                    // to beginCascade.
                    final ArrayList<ParseObject> taxis = new ArrayList<ParseObject>();
                    if (!isTargetedPickup()) {
                        getTaxisInRadius(position).continueWith(new Continuation<ArrayList<ParseObject>, Task<Object>>() {
                            @Override
                            public Task<Object> then(Task<ArrayList<ParseObject>> task) throws Exception {
                                if (task.isFaulted()) {
                                    // No taxi list: the search ends as one that found no taxi.
                                    beginCascade(taxis);
                                    return null;
                                }
                                taxis.clear();
                                taxis.addAll(task.getResult());

                                beginCascade(taxis);
                                return null;
                            }
                        });
                    }
                    else {
                        // beginCascade sees a list of one, so the cascade ends after that single
                        // taxi rejects or times out.
                        taxis.clear();
                        taxis.add(getTargetedTaxi());

                        beginCascade(taxis);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Finds candidate taxis in two steps. A Parse query on users keeps those within taxiradius km
     * of the position that are marked available, offer the current service type when one is set,
     * and were updated within taxi_idle_minutes, capped at numberoftaxis. Results are then kept
     * only if their objectId is a key under the Firebase available-taxis node, in Parse order. A
     * Parse error faults the task; a cancelled Firebase read returns the Parse results unfiltered.
     */
    public Task<ArrayList<ParseObject>> getTaxisInRadius(LatLng position)
    {
        final Task<ArrayList<ParseObject>>.TaskCompletionSource tcs = Task.create();

        ParseGeoPoint userLocation = new ParseGeoPoint(position.latitude, position.longitude);
        ParseQuery query = ParseUser.getQuery();
        query.whereWithinKilometers("coordinates", userLocation, TaxiSingleton.getInstance().getSettings().taxiradius);
        query.whereEqualTo("available",true);
        // Only providers of the current service type
        if (TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation() != null) {
            ServiceLocation service = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();
            // whereContainsAll with a one-element list matches users whose providerType array
            // contains that code.
            query.whereContainsAll("providerType", Arrays.asList(service.getType().getCode()));
        }
        query.setLimit(TaxiSingleton.getInstance().getSettings().numberoftaxis);

        // Skip taxis that have been idle for too long
        Date currentDate = new Date(System.currentTimeMillis() - TaxiSingleton.getInstance().getSettings().taxi_idle_minutes * 60 * 1000);
        query.whereGreaterThan("updatedAt", currentDate);

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> results, ParseException e) {
                if (e == null) {
                    Log.d("Taxi", "GetTaxisInRadius, received taxis for current location:" + results.size());

                    Firebase dataRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_AVAILABLE_TAXIS);
                    dataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ArrayList<String> firebaseKeys = new ArrayList<String>();
                            ArrayList<ParseObject> returnResults = new ArrayList<ParseObject>();

                            for (DataSnapshot taxi : dataSnapshot.getChildren())
                            {
                                Log.i("Client","FirebaseTaxi : " + taxi.getKey() + " is available!");
                                firebaseKeys.add(taxi.getKey());
                            }

                            for (ParseObject obj : results) {
                                if (firebaseKeys.contains(obj.getObjectId())) {
                                    returnResults.add(obj);
                                }
                                else {
                                    Log.i("Client","Kicking out " + obj.getObjectId() + " because it's not available in Firebase");
                                }
                            }
                            tcs.setResult(returnResults);
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {
                            tcs.setResult(new ArrayList<ParseObject>(results));
                        }
                    });

                } else {
                    Log.d("Taxi", "Error: " + e.getMessage());
                    tcs.setError(e);
                }
            }
        });
        return tcs.getTask();
    }

    /**
     * Builds a listener for the user-status node registered with addUserStateListener. It
     * lower-cases the "status" field and hands it, with "serviceRequestId", to updateStatus. An
     * empty node is only logged, and every non-empty node is expected to hold a "status" string.
     */
    public ValueEventListener getUserStateListener()
    {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> data = (Map<String, Object>) dataSnapshot.getValue();

                if (data != null) {
                    String status = ((String) data.get("status")).toLowerCase();
                    String serviceRequestId = (String) data.get("serviceRequestId");
                    Log.i("Client", "Data Changed in user_status for id:" + ParseUser.getCurrentUser().getObjectId() + "    " + status);

                    updateStatus(status, serviceRequestId);
                }
                else
                {
                    Log.i("Client","addUserStateListener called, but the data was null");
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        };
    }

    /**
     * Translates a Firebase status into a ServiceRequestStateEvent. "taxi_coming" becomes
     * "UNDERWAY_TO_PICKUP", and statuses ServiceRequestManager does not accept as states are only
     * logged. For accepted states with a request id it posts SERVICE_REQUEST_LOADING, upper-cases
     * the status (e.g. "arrived_at_pickup" to "ARRIVED_AT_PICKUP") and has
     * updateActiveServiceRequest apply it. Each emitted request goes to postEventForState, and an
     * error posts ERROR. Without a request id nothing is posted.
     */
    public void updateStatus(String firebaseStatus,String serviceRequestId)
    {
        Log.i("ExtraDebug","updateStatus:" + firebaseStatus);
        if ("taxi_coming".equals(firebaseStatus)) {
            firebaseStatus = firebaseStatus.replace("taxi_coming", "UNDERWAY_TO_PICKUP");
        }

        if (!ServiceRequestManager.isValidState(firebaseStatus))
        {
            Log.i("Client", firebaseStatus + " is a firebase only state");
        }
        else {
            Log.i("Client", firebaseStatus + " is a parse state");

            if (serviceRequestId != null) {
                Log.i("ExtraDebug", "(serviceRequestId != null)");

                BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.SERVICE_REQUEST_LOADING));

                final String finalFirebaseStatus = firebaseStatus.toUpperCase();

                TaxiSingleton.getInstance().getServiceRequestManager().updateActiveServiceRequest(serviceRequestId, finalFirebaseStatus).subscribe(new Observer<ServiceRequest>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Client", "Not able to get service request");
                        BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.ERROR));
                    }

                    @Override
                    public void onNext(ServiceRequest serviceRequest) {

                        Log.i("ExtraDebug","onNext(ServiceRequest serviceRequest) for FB status " + finalFirebaseStatus);
                        if (serviceRequest != null) {
                            serviceRequest.prettyPrint();
                        }

                        postEventForState(serviceRequest);
                    }
                });
            }
        }
    }

    /**
     * Posts the event matching the request's status. The checks use equalsIgnoreCase against
     * distinct strings, so at most one event is posted. The result is false for a null or
     * cancelled request and true otherwise, even when the status is null or matches no check.
     */
    private boolean postEventForState(ServiceRequest serviceRequest)
    {
        boolean posted = false;
        Log.i("ParseDebug","PostPostPostPostStatus:" + (serviceRequest != null ? serviceRequest.getStatus() : null));

        Log.i("ExtraDebug","postEventForState");

        if (serviceRequest != null)
        {
            Log.i("ExtraDebug","postEventForState 1");

            String parseStatus = serviceRequest.getStatus();
            if (parseStatus != null) {
                Log.i("Client", "Status : " + parseStatus);

                Log.i("ExtraDebug","postEventForState 2 " + parseStatus);

                /* We should not be passing cancelled requests down */
                if(serviceRequest.isCancelled())
                    return posted;

                // Payment requests return right away; none of the later checks could match them
                // anyway.
                if (parseStatus.equalsIgnoreCase("PAYMENT_REQUEST") || parseStatus.equalsIgnoreCase("PAYMENT_CASH_REQUEST")) {
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.PAYMENT_REQUEST));
                    return true;
                }

                if (parseStatus.equalsIgnoreCase("ARRIVED_AT_PICKUP")) {
                    Log.i("Client", "Taxi arrived at pickup location and is waiting for you.");
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.ARRIVED_AT_PICKUP));
                }

                if (parseStatus.equalsIgnoreCase("SCHEDULED_PROVIDER_COMING")) {
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.SCHEDULED_PROVIDER_COMING));
                    Log.i("Client", "The scheduled taxi is coming!");
                }

                if (parseStatus.equalsIgnoreCase("UNDERWAY_TO_PICKUP")) {
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.UNDERWAY_TO_PICKUP));
                }

                if (parseStatus.equalsIgnoreCase("UNDERWAY_TO_DROPOFF")) {
                    Log.i("Client", "Taxi has picked up the client");
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.UNDERWAY_TO_DROPOFF));
                }

                if (parseStatus.equalsIgnoreCase("ARRIVED_AT_DROPOFF")) {
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.ARRIVED_AT_DROPOFF));
                    Log.i("Client", "We've arrived at destination, waiting for price!");
                }

                if (parseStatus.equalsIgnoreCase("PAYMENT_COMPLETE")) {
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.PAYMENT_COMPLETE));
                }

                // A client cancellation posts no event, only this log line.
                if (parseStatus.equalsIgnoreCase("CLIENT_CANCELLED")) {
                    Log.i("Client", "Taxi cancelled!");
                }

                if (parseStatus.equalsIgnoreCase("PROVIDER_CANCELLED")) {
                    // Only report a provider cancellation once the provider had accepted the request
                    if (serviceRequest.getHistory().contains("UNDERWAY_TO_PICKUP")) {
                        BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.PROVIDER_CANCELLED));
                    }
                }

                if (parseStatus.equalsIgnoreCase("PAYMENT_ERROR")) {
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.PAYMENT_ERROR));
                }

                if (parseStatus.equalsIgnoreCase("CLOSED")) {
                    BusProvider.getInstance().post(new ServiceRequestStateEvent(ServiceRequestStateEvent.DataState.CLOSED));
                }
            }
            posted = true;
        }
        return posted;
    }

    /**
     * Attaches a listener to the current user's status node. The Firebase reference is made on
     * first use and then reused, so it keeps the user id it was built with until clear() is
     * called. Nothing happens when no user is logged in.
     */
    public void addUserStateListener(ValueEventListener userChangesListener)
    {
        Log.i("Client","addUserStateListener()");
        ParseUser user = ParseUser.getCurrentUser();

        if (user != null)
        {
            if (mUserChangesRef == null)
            {
                Log.i("Client","Hey I noticed you didn't have a changeref yet! I'll make one! No problem");
                mUserChangesRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + user.getObjectId());
            }
            mUserChangesRef.addValueEventListener(userChangesListener);
        }
    }

    /**
     * Detaches a listener through the shared reference; it must be the same listener object that
     * was added. Nothing is done if no user is logged in, the reference was never made or was
     * cleared, or the listener is null.
     */
    public void removeUserStateListener(ValueEventListener userChangesListener)
    {
        Log.i("Client", "TEST removeUserStateListener()");
        ParseUser user = ParseUser.getCurrentUser();

        if (user != null) {
            if (mUserChangesRef != null && userChangesListener != null) {
                mUserChangesRef.removeEventListener(userChangesListener);
            }
        }
    }

    /**
     * Drops the shared reference so the next addUserStateListener builds one for whoever is then
     * logged in. Listeners are not detached here, so remove them first, since
     * removeUserStateListener works only through this reference.
     */
    public void clear()
    {
        mUserChangesRef = null;
    }
}
