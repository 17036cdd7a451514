/*
 * Keeps the driver-side state of one taxi ride and links it to two backends: Firebase paths for
 * live position, incoming taxi requests, client status and alerts, and Parse cloud functions for
 * the ride lifecycle, payments and itinerary points. A request snapshot with status "waiting" that
 * arrives while the state is WAITING loads the service request into mServiceRequest, starts
 * watching that client's status and posts a NEW bus event; accept() or reject() then give the
 * driver's answer. The accept, reject, cancel, lifecycle, payment and route-posting calls all read
 * mServiceRequest, so it must be set before any of them runs. Route points are buffered in mRoute
 * and sent in batches tracked by mLastSubmittedRouteIndex; setState starts a fresh buffer on
 * TRANSPORTING and flushes what is left on ARRIVED.
 */
package be.draletor.manager;

import android.content.Context;
import android.location.Location;

import be.draletor.TaxiSingleton;
import be.draletor.helpers.FirebaseHelper;
import be.draletor.helpers.ParseHelper;
import be.draletor.listener.AlertReceivedEvent;
import be.draletor.listener.TaxiRequestEvent;
import be.draletor.model.RidePoint;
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
import com.google.maps.DistanceMatrixApiRequest;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observer;

public class TaxiManager {

    // Service Request Lifecycle
    private static final String ACTION_SET_ARRIVED_AT_DROPOFF = "setArrivedAtDropoffLocationForServiceRequestWithServiceRequestId";
    /**
     * The ACTION_ strings are Parse cloud function names passed to
     * ParseCloud.callFunctionInBackground, so they must match the server's function names exactly.
     */
    private static final String ACTION_SET_ARRIVED_AT_PICKUP = "setArrivedAtPickupLocationForServiceRequestWithServiceRequestId";
    private static final String ACTION_SET_UNDERWAY_TO_DROPOFF = "setUnderwayToDropoffLocationForServiceRequestWithServiceRequestId";
    private static final String ACTION_SET_UNDERWAY_TO_PICKUP = "setScheduledServiceRequestUnderwayToPickup";
    private static final String ACTION_ACCEPT_SERVICE_REQUEST = "acceptServiceRequestWithServiceRequestId";
    // Payment Methods
    private static final String ACTION_RECEIVED_CASH = "receivedCashPaymentForServiceRequestWithServiceRequestId";
    private static final String ACTION_REQUEST_PAYMENT = "requestPaymentForServiceRequestWithServiceRequestId";
    // Location methods
    private static final String ACTION_ADD_ITINERARY_DATA = "addItineraryDataToServiceRequestWithServiceRequestId";
    /** We submit locations in tupels **/
    private static final int LOC_POST_STEP_SIZE = 10;
    public static final boolean SNAPPING = false;
    /**
     * Ride states stored in mState, which starts at WAITING; only TRANSPORTING and ARRIVED make
     * setState touch the route buffer, and only WAITING lets an incoming request be picked up.
     */
    public static final int ON_THE_WAY = 1;
    public static final int TRANSPORTING = 2;
    public static final int ARRIVED = 3;
    public static final int WAITING = 0;
    private Context mContext;
    private int mState = WAITING;
    private ServiceRequest mServiceRequest;
    private Location mLatestTaxiLoc;

    /**
     * Local copy of the availability flag; setScheduleAvailable also pushes it to Parse.
     */
    private boolean mScheduleAvailable;
    /**
     * Status node of the current client, set by listenForClientCancellations.
     */
    Firebase mCancellationRef;
    Firebase mAlertRef;
    private ValueEventListener mCancelationListener;
    private ValueEventListener mRequestListener;
    private ValueEventListener mAlertListener;
    /**
     * Points of the current leg; entries before mLastSubmittedRouteIndex have already been handed
     * to addItineraryData, and entries from that index onward are still unsent.
     */
    private ArrayList<RidePoint> mRoute = new ArrayList<>();
    private RidePoint mLastSyncedRidepoint = null;
    private int mLastSubmittedRouteIndex = 0;

    int taxiRequestListenerCounter = 0;

    private DistanceMatrixApiRequest distanceReq;

    public TaxiManager(Context context){
        this.mContext = context;
    }

    public ServiceRequest getServiceRequest() {
        return mServiceRequest;
    }

    public Location getLatestTaxiLoc() {
        return mLatestTaxiLoc;
    }

    public int getState() {
        return mState;
    }

    /**
     * Stores the state first, then acts on the route buffer; any other value only changes mState.
     */
    public void setState(int mTaxiState) {
        Log.i("Client", "setState(" + mTaxiState+")");
        this.mState = mTaxiState;
        if (mState == TRANSPORTING) {
            newRoute();
        } else if (mState == ARRIVED) {
            // Sends every unsent point as one batch, e.g. 23 points with the index at 20 sends 3.
            // With nothing unsent, an empty batch is still posted, and mServiceRequest must be set
            // because postNextPoints reads its id.
            int remainingPoints = mRoute.size() - mLastSubmittedRouteIndex;
            postNextPoints(remainingPoints);
        }
    }

    public void setLatestTaxiLoc(Location mLatestTaxiLoc) {
        this.mLatestTaxiLoc = mLatestTaxiLoc;
    }

    /**
     * Null when there is no request or the request has no client.
     */
    public String getClientObjectID(){
        if(mServiceRequest!=null&&mServiceRequest.getClient()!=null){
            return mServiceRequest.getClient().getId();
        }

        return null;
    }

    /**
     * Replaces the node at database URL + part + the current Parse user's object id with the
     * position, the bearing as "course" and the user's provider type. A logged-in Parse user is
     * required to build the path. The write result is only logged, so callers learn nothing about
     * a failed save.
     */
    public void updateTaxi(final String part, final Location pos){

        final Firebase ref= new Firebase(TaxiConstants.getFirebaseURL()+part +ParseUser.getCurrentUser().getObjectId() + "/");

        this.mLatestTaxiLoc = pos;

        final Map<String, Object> reqdata = new HashMap<>();

        Map<String, Object> coords = new HashMap<>();
        // Latitude and longitude are stored as strings, not numbers, so readers of this node must
        // parse them.
        coords.put("latitude", String.valueOf(pos.getLatitude()));
        coords.put("longitude", String.valueOf(pos.getLongitude()));
        // Firebase replaces this placeholder with the server's own time on write, so the timestamp
        // does not depend on the device clock.
        coords.put("timestamp", ServerValue.TIMESTAMP);

        reqdata.put("course", pos.getBearing());
        reqdata.put("coordinates", coords);
        reqdata.put("type", TaxiSingleton.getInstance().getAuthController().getUser().getProviderType());


        ref.setValue(reqdata, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    Log.i("Client", "Data could not be saved. " + firebaseError.getMessage());
                } else {
                    Log.i("Client", "Data saved successfully.");
                }
            }
        });

    }

    /**
     * Watches the request node for the given id; Firebase calls a value listener once with the
     * current data and again on every change, so a request that is already waiting is picked up
     * right away.
     */
    public void startListeningToTaxiRequests(String id) {
        Firebase ref = new Firebase(TaxiConstants.getFirebaseURL()+TaxiConstants.FIREBASE_SET_TAXI_REQUEST + id);
        if (mRequestListener != null) {
            // Remove the listener before adding it or we can get two callbacks
            ref.removeEventListener(mRequestListener);
            taxiRequestListenerCounter--;
        }

        // Counts each attached listener. A replaced listener is no longer counted.
        // isListening relies on this being above zero.
        taxiRequestListenerCounter++;
        Log.i("Client", "Added Firebase listener for Taxi Requests, current count:" + taxiRequestListenerCounter);

        mRequestListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // An empty or deleted node, for example after removeCurrentTaxiRequest, is
                // ignored.
                if (snapshot == null || snapshot.getValue() == null) {
                    return;
                }

                String key = snapshot.getKey();
                Map<String, Object> data = (Map) snapshot.getValue();

                // A request is taken up only while idle; a "waiting" snapshot seen in any other
                // state does nothing.
                if ("waiting".equals(data.get("status")) && getState() == WAITING) {

                    // Errors from loading the request are dropped, so no event is posted and
                    // mServiceRequest keeps its old value.
                    TaxiSingleton.getInstance().getServiceRequestManager().updateActiveServiceRequest((String) data.get("serviceRequestId")).subscribe(new Observer<ServiceRequest>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ServiceRequest serviceRequest) {
                            // mServiceRequest has to be assigned before
                            // listenForClientCancellations, which reads its client, and before the
                            // NEW event lets the UI call accept or reject.
                            mServiceRequest = serviceRequest;
                            listenForClientCancellations();
                            BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.NEW));
                        }
                    });
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Lowers the count on every call, whether or not a listener is attached, so calls must pair
     * with startListeningToTaxiRequests for isListening to stay right. The path is built from the
     * current user's id, so it matches the one watched only when start was given that id.
     */
    public void removeListeningToTaxiRequests() {
        taxiRequestListenerCounter--;
        Log.i("Client", "Removed Firebase listener for Taxi Requests, current count:" + taxiRequestListenerCounter);
        Firebase ref = new Firebase(TaxiConstants.getFirebaseURL()+TaxiConstants.FIREBASE_SET_TAXI_REQUEST + ParseUser.getCurrentUser().getObjectId());
        if (mRequestListener != null) {
            ref.removeEventListener(mRequestListener);
            mRequestListener = null;
        }
    }

    /**
     * Deletes the current user's request node; the task ends with true, or faults with the
     * FirebaseError turned into an exception.
     */
    public Task<Boolean> removeCurrentTaxiRequest() {
        final Task<Boolean>.TaskCompletionSource cs = Task.create();
        Firebase ref = new Firebase(TaxiConstants.getFirebaseURL()+TaxiConstants.FIREBASE_SET_TAXI_REQUEST + ParseUser.getCurrentUser().getObjectId());

        ref.removeValue(new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                if (firebaseError != null) {
                    cs.setError(firebaseError.toException());
                } else {
                    cs.setResult(true);
                }
            }
        });
        return cs.getTask();
    }

    /**
     * Requires a non-null mServiceRequest; when it has no client, no listener is attached and
     * mCancelationListener keeps any earlier value.
     */
    public void listenForClientCancellations() {
        if (mServiceRequest.getClient() != null) {
            mCancellationRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + mServiceRequest.getClient().getId() + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX);

            mCancelationListener = mCancellationRef.addValueEventListener(new ValueEventListener() {

                // Held per listener and starts as null, so a cancellation that arrives as the very
                // first value is reported as CANCELLED, not SEARCH_CANCELLED.
                private String previousState = null;

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.getValue() != null) {
                        Log.i("Client", "User's status changed to:" + snapshot.getValue().toString());

                        String value = (String) snapshot.getValue();

                        if ("CLIENT_CANCELLED".equals(value)) {
                            Log.i("Client", "We've stopped listening to client due to cancellation");
                            // For example "waiting" followed by "CLIENT_CANCELLED" posts
                            // SEARCH_CANCELLED, while "pickedup" followed by "CLIENT_CANCELLED"
                            // posts CANCELLED.
                            if ("waiting".equals(previousState)) {
                                BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.SEARCH_CANCELLED));
                            } else {
                                BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.CANCELLED));
                            }

                            // The listener detaches itself, so later status changes for this
                            // client are no longer reported.
                            mCancellationRef.removeEventListener(this);
                        }
                        // We will need to keep track of the previous state in order to send the correct cancellation to the proper user
                        previousState = value;
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }
    }

    /**
     * Does nothing without a logged-in Parse user; otherwise each non-null value at the user's
     * alert node is posted as an AlertReceivedEvent, and a value that is not a String fails the
     * cast.
     */
    public void addAlertListener() {
        if (ParseUser.getCurrentUser() != null) {
            mAlertRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_ALERT + ParseUser.getCurrentUser().getObjectId());

            mAlertListener = mAlertRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.getValue() != null) {
                        String value = (String) snapshot.getValue();
                        BusProvider.getInstance().post(new AlertReceivedEvent(value));
                    }
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        }
    }

    /**
     * Acts only if addAlertListener built a ref; the ref and listener fields stay set afterwards.
     */
    public void removeAlertListener(){
        if(mAlertRef!=null) {
            mAlertRef.removeEventListener(mAlertListener);
        }
    }

    /**
     * The local mCancellationRef shadows the field, so the path is rebuilt from objectID and the
     * field itself is left unchanged.
     */
    public void removeListenerToClientCancellations(String objectID) {
        Firebase mCancellationRef = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_GET_USERSTATUS + objectID + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX);
        if (mCancelationListener != null) {
            mCancellationRef.removeEventListener(mCancelationListener);
        }
    }
    public Task<ServiceRequest> cancelRide(){
        return cancelRide(null);
    }

    /**
     * Cancels whatever request mServiceRequest holds; cancelRide() passes a null comment.
     */
    public Task<ServiceRequest> cancelRide(String comment){
        return TaxiSingleton.getInstance().getServiceRequestManager().cancelServiceRequest(mServiceRequest, comment);
    }

    /**
     * Writes "pickedup" to the client's status node without waiting for the write, then posts
     * PICKEDUP at once, so the event can arrive before the write is confirmed.
     */
    public void pickupClient(String objectID) {
        Firebase ref = new Firebase(TaxiConstants.getFirebaseURL() + TaxiConstants.FIREBASE_SET_USERSTATUS + objectID + TaxiConstants.FIREBASE_SET_USERSTATUS_POSTFIX);
        ref.setValue("pickedup");
        BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.PICKEDUP));
    }

    /**
     * Only cancels a distance request if one is set; the Firebase listeners are left attached.
     */
    public void destroy(){
        if(distanceReq!=null){
            distanceReq.cancel();
        }
    }

    public boolean isScheduleAvailable() {
        return mScheduleAvailable;
    }

    /**
     * Updates the local flag before pushing it to Parse, so isScheduleAvailable reflects the new
     * value even if the Parse update fails.
     */
    public void setScheduleAvailable(boolean mScheduleAvailable) {
        this.mScheduleAvailable = mScheduleAvailable;

        ParseHelper.setTaxiAvailable(mScheduleAvailable);


    }

    public void addRoutePoint(RidePoint rp) {
        mRoute.add(rp);

        // A batch goes out only once more than LOC_POST_STEP_SIZE points are unsent: with a step
        // of 10 and the index at 0, the 11th point sends points 0 to 9, the index moves to 10, and
        // point 10 waits for the next batch.
        if (mRoute.size() - mLastSubmittedRouteIndex >LOC_POST_STEP_SIZE) {
            postNextPoints(LOC_POST_STEP_SIZE);
        }
    }

    /**
     * Copies up to locPostStepSize points starting at mLastSubmittedRouteIndex and sends them as
     * itinerary data for the current request; the Task returned by addItineraryData is ignored.
     */
    public void postNextPoints(final int locPostStepSize) {
        Log.i("Client", "Submitting " + locPostStepSize + " last points");
        final ArrayList<RidePoint> points = new ArrayList<>();

        for (int i = mLastSubmittedRouteIndex; i < mLastSubmittedRouteIndex + locPostStepSize; i++) {
            // The bound check lets callers ask for more than remain, e.g. a step of 10 with only 3
            // unsent copies 3.
            if (i < mRoute.size()) {
                RidePoint rp = mRoute.get(i);
                points.add(rp);
            }
        }

        // Moves forward by the number of points actually copied, before the upload result is
        // known.
        mLastSubmittedRouteIndex += points.size();

        addItineraryData(mServiceRequest.getServiceRequestId(), points);

    }

    /**
     * Swaps in a new list instead of clearing the old one, so a list returned earlier by getRoute
     * keeps its points; resetting the index to 0 keeps the batch arithmetic in line with the new
     * list.
     */
    public void newRoute() {
        // Here we clear the current route array and create a new one.

        mRoute = new ArrayList<>();
        mLastSubmittedRouteIndex = 0;
    }

    public ArrayList<RidePoint> getRoute() {
        return mRoute;
    }

    /**
     * The returned task is completed by savePoints once the cloud call answers.
     */
    public Task<Boolean> addItineraryData(String serviceRequestId, final ArrayList<RidePoint> points) {
        final Task<Boolean>.TaskCompletionSource addItineraryData = Task.create();

        savePoints(addItineraryData, serviceRequestId, points);

        return addItineraryData.getTask();
    }

    /**
     * Each point becomes a string map via toDictionary, and the list goes under "itineraryData"
     * with the request id. The task ends with true only when the server replies with a HashMap;
     * any other reply faults it with an IOException, and a ParseException is passed through.
     */
    private void savePoints(final Task<Boolean>.TaskCompletionSource task, String serviceRequestId, ArrayList<RidePoint> points) {

        ArrayList<HashMap<String, String>> map = new ArrayList<>();
        for (RidePoint point : points) {
            map.add(point.toDictionary());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceRequestId", serviceRequestId);
        params.put("itineraryData", map);
        ParseCloud.callFunctionInBackground(ACTION_ADD_ITINERARY_DATA, params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {

                if (e != null) {
                    task.setError(e);
                } else {

                    if (result instanceof HashMap) {
                        task.setResult(true);
                        RidePoint point = RidePoint.from((HashMap) result);
                        // The index already moved on when the points were posted, so they are not
                        // sent again on the next post.
                    } else {
                        Log.i("Client", ACTION_ADD_ITINERARY_DATA + " FAILED ( WRONG RESPONSE ) " + result);
                        task.setError(new IOException());
                    }
                }
            }
        });
    }

    /**
     * Runs the accept cloud call from a background task; on success the returned ParseObject
     * becomes the new mServiceRequest and the result of the returned task.
     */
    public Task<ServiceRequest> acceptServiceRequest(String serviceRequestId) {
        final Task<ServiceRequest>.TaskCompletionSource acceptServiceRequest = Task.create();

        final HashMap<String, Object> params = new HashMap<>();
        params.put("serviceRequestId", serviceRequestId);

        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                ParseCloud.callFunctionInBackground(ACTION_ACCEPT_SERVICE_REQUEST, params).
                        onSuccess(new Continuation<Object, ServiceRequest>() {
                            @Override
                            public ServiceRequest then(Task<Object> task) throws Exception {
                                mServiceRequest = ServiceRequest.from((ParseObject) task.getResult());

                                return mServiceRequest;
                            }
                        }, Task.BACKGROUND_EXECUTOR)
                        .continueWith(new Continuation<ServiceRequest, Object>() {
                            @Override
                            public Object then(Task<ServiceRequest> task) throws Exception {

                                // A faulted Bolts task returns null from getResult, so the next
                                // check sets a result only when the call succeeded.
                                if (task.isFaulted()) {
                                    acceptServiceRequest.setError(task.getError());
                                }

                                if (task.getResult() != null) {
                                    acceptServiceRequest.setResult(task.getResult());
                                }

                                return null;
                            }
                        });


                return null;
            }
        });
        return acceptServiceRequest.getTask();
    }

    /**
     * Sends the request id and, when there is a payload, its map form. On success the task
     * completes with the field mServiceRequest, not with the request passed in or the server's
     * reply.
     */
    public Task<ServiceRequest> callAction(String action, final ServiceRequest request) {

        final Task<ServiceRequest>.TaskCompletionSource callAction = Task.create();
        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceRequestId", request.getServiceRequestId());

        if (request.getPayload() != null) {
            params.put("payload", request.getPayload().toHashMap());
        }

        ParseCloud.callFunctionInBackground(action, params, new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {

                if (e != null) {
                    callAction.setError(e);
                } else {
                    callAction.setResult(mServiceRequest);
                }
            }
        });
        return callAction.getTask();
    }

    /**
     * Acts on the field mServiceRequest.
     */
    public Task<ServiceRequest> callAction(String action) {
        Location loc = TaxiSingleton.getInstance().getTaxiManager().getLatestTaxiLoc();

        return callAction(action, mServiceRequest);
    }

    public Task<ServiceRequest> setArrivedAtDropoff() {
        return callAction(ACTION_SET_ARRIVED_AT_DROPOFF);
    }

    public Task<ServiceRequest> setUnderwayToDropoff() {
        return callAction(ACTION_SET_UNDERWAY_TO_DROPOFF);
    }

    /**
     * Stores the request before the call, so later lifecycle actions and the returned task refer
     * to it.
     */
    public Task<ServiceRequest> setUnderwayToPickup(ServiceRequest request) {
        setServiceRequest(request);
        return callAction(ACTION_SET_UNDERWAY_TO_PICKUP, request);
    }

    public Task<ServiceRequest> setArrivedAtPickup() {
        return callAction(ACTION_SET_ARRIVED_AT_PICKUP);
    }

    /**
     * Order matters: ACCEPT_REQUESTED is posted, availability is turned off and the client's
     * Firebase status is set before the server is asked. A fault or cancel posts REJECT and
     * restores availability. A success where the request's provider is another user also posts
     * REJECT but leaves availability off. Requires mServiceRequest to have a client.
     */
    public void accept() {
        BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.ACCEPT_REQUESTED));

        setScheduleAvailable(false);

        FirebaseHelper.setUnderwayToPickup(mServiceRequest.getClient().getId());

        acceptServiceRequest(mServiceRequest.getServiceRequestId()).continueWith(new Continuation<ServiceRequest, Object>() {
            @Override
            public Object then(Task<ServiceRequest> task) throws Exception {
                if (task.isFaulted() || task.isCancelled()) {
                    BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.REJECT));
                    setScheduleAvailable(true);
                } else {

                    if(task.getResult().getProvider().getId().equals(ParseUser.getCurrentUser().getObjectId())) {
                        BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.ACCEPT));
                    } else {
                        BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.REJECT));
                    }
                }

                return null;

            }
        });
    }

    /**
     * Purely local: both events are posted at once and availability is restored with no server
     * call; the client-status listener is removed only when the request has a client.
     */
    public void reject() {
        BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.REJECT_REQUESTED));
        BusProvider.getInstance().post(new TaxiRequestEvent(TaxiRequestEvent.DataState.REJECT));
        setScheduleAvailable(true);

        if (mServiceRequest.getClient() != null) {
            removeListenerToClientCancellations(mServiceRequest.getClient().getId());
        }
    }

    /**
     * Asks for payment with only the request id; the task completes with mServiceRequest and
     * ignores the server's string reply.
     */
    public Task<ServiceRequest> requestPayment() {

        final Task<ServiceRequest>.TaskCompletionSource requestPayment = Task.create();
        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceRequestId", mServiceRequest.getServiceRequestId());

        ParseCloud.callFunctionInBackground(ACTION_REQUEST_PAYMENT, params, new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {

                if (e != null) {
                    requestPayment.setError(e);
                } else {
                    requestPayment.setResult(mServiceRequest);
                }
            }
        });
        return requestPayment.getTask();
    }

    /**
     * Same as requestPayment() but also sends the amount under "amount".
     */
    public Task<ServiceRequest> requestPayment(int amount) {

        final Task<ServiceRequest>.TaskCompletionSource requestPayment = Task.create();
        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceRequestId", mServiceRequest.getServiceRequestId());
        params.put("amount", amount);

        ParseCloud.callFunctionInBackground(ACTION_REQUEST_PAYMENT, params, new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {

                if (e != null) {
                    requestPayment.setError(e);
                } else {
                    requestPayment.setResult(mServiceRequest);
                }
            }
        });
        return requestPayment.getTask();
    }


    /**
     * Reports a cash payment for the current request; success completes with mServiceRequest.
     */
    public Task<ServiceRequest> receivedCash() {

        final Task<ServiceRequest>.TaskCompletionSource receivedCash = Task.create();
        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceRequestId", mServiceRequest.getServiceRequestId());

        ParseCloud.callFunctionInBackground(ACTION_RECEIVED_CASH, params, new FunctionCallback<String>() {
            @Override
            public void done(String result, ParseException e) {

                if (e != null) {
                    receivedCash.setError(e);
                } else {
                    receivedCash.setResult(mServiceRequest);
                }
            }
        });
        return receivedCash.getTask();
    }


    public void setServiceRequest(ServiceRequest serviceRequest) {
        this.mServiceRequest = serviceRequest;
    }

    /**
     * True while the count from startListeningToTaxiRequests and removeListeningToTaxiRequests is
     * above zero.
     */
    public boolean isListening(){
        return (taxiRequestListenerCounter>0);

    }

}
