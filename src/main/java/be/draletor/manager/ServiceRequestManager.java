/*
 * Keeps the service request a client is composing (the outgoing request) and the request currently
 * running (the active request). It also wraps the Parse cloud functions that create, cancel, list
 * and refresh service requests. Bound UI reads and edits the outgoing request through the
 * @Bindable getters and setters, which fire property-change notifications; setting a type reruns
 * validation into a stored validation state. createServiceRequest sends the outgoing request's
 * fields to the server and, for a request without a pickup time, makes it the active request,
 * which updateActiveServiceRequest later refreshes. Results come back as Bolts Tasks completed
 * through TaskCompletionSources, or as RxJava Observables that make blocking cloud calls. Only the
 * active request is guarded by the instance lock.
 */
package be.draletor.manager;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import be.draletor.TaxiSingleton;
import be.draletor.helpers.FirebaseHelper;
import be.draletor.model.PromoCode;
import be.draletor.model.api.LocalPromotion;
import be.draletor.model.api.Location;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceRequest;
import be.draletor.model.api.ServiceRequestPayload;
import be.draletor.model.api.ServiceType;
import be.draletor.model.api.UserPaymentOption;
import be.draletor.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.gms.maps.model.LatLng;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServiceRequestManager extends BaseObservable {


    /**
     * Each ACTION_ constant is the name of a Parse cloud function passed to
     * ParseCloud.callFunction or callFunctionInBackground.
     */
    private static final String ACTION_CREATE_SERVICE_REQUEST = "createServiceRequest";

    private static final String ACTION_GET_STATUS_HISTORY = "getStatusHistoryWithServiceRequestId";
    private static final String ACTION_SET_PROVIDER_UNAVAILABLE = "setProviderUnavailableForServiceRequestWithServiceRequestId";
    /**
     * ACTION_SET_CLIENT_CANCELLED and ACTION_CANCEL_SERVICE_REQUEST hold the same function name,
     * so setClientCancelled and cancelServiceRequest run the same server function.
     */
    private static final String ACTION_SET_CLIENT_CANCELLED = "cancelServiceRequestWithServiceRequestId";
    private static final String ACTION_SET_PROVIDER_UNRESPONSIVE = "setProviderUnresponsiveForServiceRequestWithServiceRequestId";
    private static final String ACTION_GET_CLIENT_SERVICE_REQUESTS = "getServiceRequestsWithClientUserId";
    private static final String ACTION_GET_PROVIDER_SERVICE_REQUESTS = "getServiceRequestsWithProviderUserId";
    private static final String ACTION_GET_SERVICE_REQUEST = "getServiceRequestWithServiceRequestId";
    private static final String ACTION_GET_SERVICE_REQUEST_HISTORY = "getServiceRequestHistoryWithServiceRequestId";
    /**
     * Holds the same function name as ACTION_GET_PROVIDER_SERVICE_REQUESTS;
     * getServiceRequestsForProvider uses this one and the provider branch of
     * getScheduledServiceRequests uses the other.
     */
    private static final String ACTION_GET_SERVICE_REQUEST_WITH_PROVIDER_ID = "getServiceRequestsWithProviderUserId";
    private static final String ACTION_GET_SERVICE_REQUEST_NEAR_COORDINATE = "getServiceRequestsNearCoordinate";
    private static final String ACTION_GET_CLIENT_SERVICE_REQUEST_HISTORY = "getClientServiceRequestHistory";
    private static final String ACTION_GET_PROVIDER_SERVICE_REQUEST_HISTORY = "getProviderServiceRequestHistory";
    private static final String ACTION_CALCULATE_CANCELLATION_FEE = "calculateCancellationFeeForServiceRequest";

    private static final String ACTION_GET_RUNNING_CLIENT_SERVICE_REQUESTS = "getRunningServiceRequestsWithClientUserId";
    private static final String ACTION_GET_RUNNING_PROVIDER_SERVICE_REQUESTS = "getRunningServiceRequestsWithProviderUserId";
    private static final String ACTION_CANCEL_SERVICE_REQUEST = "cancelServiceRequestWithServiceRequestId";

    /**
     * Status strings sent as query filters or compared with request statuses. STATE_SCHEDULED and
     * STATE_WAITING are not in STATES, so isValidState returns false for them.
     */
    public static final String
            STATE_OPEN = "OPEN",
            STATE_CLIENT_CANCELLED = "CLIENT_CANCELLED",
            STATE_PROVIDER_CANCELLED = "PROVIDER_CANCELLED",
            STATE_SCHEDULED = "SCHEDULED",
            STATE_WAITING = "waiting";

    /**
     * The statuses isValidState accepts, matched case-insensitively, so "closed" counts as valid.
     */
    public static final String[] STATES = {
            STATE_OPEN,
            STATE_CLIENT_CANCELLED,
            STATE_PROVIDER_CANCELLED,
            "UNDERWAY_TO_PICKUP",
            "ARRIVED_AT_PICKUP",
            "UNDERWAY_TO_DROPOFF",
            "ARRIVED_AT_DROPOFF",
            "PAYMENT_REQUEST",
            "PAYMENT_COMPLETE",
            "PAYMENT_ERROR",
            "CLOSED",
            "SCHEDULED_PROVIDER_COMING",
    };

    /**
     * Results of validate(int); only VALIDATION_OK makes isValid() return true.
     */
    public static final int
            VALIDATION_OK = 0,
            VALIDATION_ERROR_PAYMENT = 1,
            VALIDATION_ERROR_PROMOCODE_COMBO = 2,
            VALIDATION_ERROR_NO_CASH_PREORDER = 3,
            VALIDATION_ERROR_NO_PAYMENT_OPTION_SELECTED = 4;

    /**
     * Returned when no service type is set, and stored by the prebook-without-pickup-time branch
     * of validate.
     */
    public static final int
            VALIDATION_UNKNOWN = 9999;

    public static final int
            FIELD_FROM_LOCATION = 0,
            FIELD_TO_LOCATION = 1;
    /**
     * Argument to validate(int). Only TYPE_VALIDATION_PREBOOK changes the outcome; NORMAL and
     * ONDEMAND take the same path.
     */
    public static final int
            TYPE_VALIDATION_NORMAL = 0,
            TYPE_VALIDATION_PREBOOK = 1,
            TYPE_VALIDATION_ONDEMAND = 2;

    /**
     * Request being composed. getOutgoingServiceRequest creates it lazily. newServiceRequest, both
     * initiatePreBook overloads, initiateOnDemand and setOutgoingServiceRequest replace or refill
     * it, and clear sets it to null.
     */
    private ServiceRequest mOutgoingServiceRequest = null;
    /**
     * Set after an on-demand request is created or refreshed by updateActiveServiceRequest. Reads
     * and writes go through this instance's monitor, except clear.
     */
    private ServiceRequest mActiveServiceRequest = null;

    /**
     * Last result stored by validate or setValidationState; bindings read it through
     * getValidationState.
     */
    private int validationState = VALIDATION_OK;
    /**
     * Backed by one thread, so the work of several updateActiveServiceRequest subscriptions runs
     * one after another in submission order instead of in parallel.
     */
    private Scheduler scheduler = Schedulers.from(Executors
            .newSingleThreadExecutor());
    /**
     * The most recent list from getServiceRequestHistory(boolean) or either
     * getScheduledServiceRequests overload. Each call overwrites it from a background thread
     * without locking. It is null until one of them succeeds.
     */
    private ArrayList<ServiceRequest> getScheduledServiceRequestsTaskResult;

    /**
     * Resets state without notifying bound views. The next getOutgoingServiceRequest call builds
     * and validates a fresh request.
     */
    public void clear () {
        mOutgoingServiceRequest = null;
        mActiveServiceRequest = null;
        validationState = VALIDATION_OK;
    }

    @Bindable
    public ServiceRequest getOutgoingServiceRequest() {
        // The field is assigned before validate() runs. validate reaches getOutgoingServiceRequest
        // again through getClientPaymentOption and getType, and that call then finds the new
        // request instead of recursing.
        if (mOutgoingServiceRequest == null) {
            mOutgoingServiceRequest = new ServiceRequest();
            validate();
        }
        return mOutgoingServiceRequest;
    }

    @Bindable
    public synchronized ServiceRequest getActiveServiceRequest() {
        return mActiveServiceRequest;
    }

    /**
     * Synchronized on the same monitor as the block in updateActiveServiceRequest, so a caller
     * never sees a half-merged active request.
     */
    public synchronized void setActiveServiceRequest(ServiceRequest activeServiceRequest) {
        mActiveServiceRequest = activeServiceRequest;
    }

    /**
     * Sends the current outgoing request as it stands. If none has been created yet, the
     * background step throws on the null request and the returned task faults through the
     * continuation in the overload below.
     */
    public Task<ServiceRequest> createServiceRequest () {
        return createServiceRequest(mOutgoingServiceRequest);
    }

    /**
     * Expects an active request; unlike setClientCancelled there is no null branch. The task
     * resolves with the request captured at call time, not with the server's string reply, which
     * is ignored.
     */
    public Task<ServiceRequest> setProviderUnavailable () {
        final Task<ServiceRequest>.TaskCompletionSource setProviderUnavailable = Task.create();
        final ServiceRequest request = getActiveServiceRequest();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceRequestId", request.getServiceRequestId());
        ParseCloud.callFunctionInBackground(ACTION_SET_PROVIDER_UNAVAILABLE, params, new FunctionCallback<String>() {
            public void done(String result, ParseException e) {
                if (e != null)
                    setProviderUnavailable.setError(e);
                else
                    setProviderUnavailable.setResult(request);
            }
        });

        return setProviderUnavailable.getTask();
    }

    /**
     * Asks the server for the cancellation fee of sr and resolves with the Integer it returns. sr
     * only contributes its id.
     */
    public Task<Integer> updateCalculationFee(ServiceRequest sr) {
        final Task<Integer>.TaskCompletionSource calculateFee = Task.create();
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceRequestId", sr.getServiceRequestId());
        ParseCloud.callFunctionInBackground(ACTION_CALCULATE_CANCELLATION_FEE, params, new FunctionCallback<Integer>() {
            public void done(Integer result, ParseException e) {
                if (e != null)
                    calculateFee.setError(e);
                else
                    calculateFee.setResult(result);
            }
        });

        return calculateFee.getTask();
    }

    /**
     * Same flow as setProviderUnavailable with a different cloud function. It resolves with the
     * active request captured before the call.
     */
    public Task<ServiceRequest> setProviderUnresponsive () {
        final Task<ServiceRequest>.TaskCompletionSource setProviderUnavailable = Task.create();
        final ServiceRequest request = getActiveServiceRequest();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("serviceRequestId", request.getServiceRequestId());
        ParseCloud.callFunctionInBackground(ACTION_SET_PROVIDER_UNRESPONSIVE, params, new FunctionCallback<String>() {
            public void done(String result, ParseException e) {
                if (e != null)
                    setProviderUnavailable.setError(e);
                else
                    setProviderUnavailable.setResult(request);
            }
        });

        return setProviderUnavailable.getTask();
    }

    /**
     * With no active request, the task resolves at once to null and no server call is made. A null
     * result therefore means nothing was cancelled.
     */
    public Task<ServiceRequest> setClientCancelled () {
        final Task<ServiceRequest>.TaskCompletionSource setClientCancelled = Task.create();
        final ServiceRequest request = getActiveServiceRequest();

        if (request != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("serviceRequestId", request.getServiceRequestId());
            ParseCloud.callFunctionInBackground(ACTION_SET_CLIENT_CANCELLED, params, new FunctionCallback<String>() {
                public void done(String result, ParseException e) {
                    if (e != null) {
                        setClientCancelled.setError(e);
                    } else {
                        setClientCancelled.setResult(request);
                    }
                }
            });
        } else {
            setClientCancelled.setResult(null);
        }


        return setClientCancelled.getTask();
    }

    /**
     * The parameter map is built inside Task.callInBackground, so the reverse geocoding calls
     * below run off the caller's thread. The outer TaskCompletionSource is completed either by the
     * cloud callback or by the error continuation.
     */
    public Task<ServiceRequest> createServiceRequest (final ServiceRequest request) {
        final Task<ServiceRequest>.TaskCompletionSource createServiceRequest = Task.create();

        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                HashMap<String, Object> params = new HashMap<String, Object>();

                // The type is sent as a one-element list holding the type's code.
                if (request.getType() != null) {
                    ArrayList<String> types = new ArrayList<>();
                    types.add(request.getType().getCode());
                    params.put("type", types);
                }

                if (request.getPickupDateTime() != null)
                    params.put("pickupDateTime", request.getPickupDateTime());

                ParseGeoPoint from, to;
                // Coordinates are sent only when the location has them. The readable address is
                // refreshed by reverseGeocode when it is missing or the location is the device's
                // own. It is sent only if an address exists afterwards.
                if (request.getFromLocation() != null && request.getFromLocation().getCoordinates() != null) {
                    from = new ParseGeoPoint(request.getFromLocation().getCoordinates().latitude, request.getFromLocation().getCoordinates().longitude);
                    params.put("fromLocationCoordinates", from);
                    if (request.getFromLocation().getHumanReadable() == null || request.getFromLocation().isMyLocation())
                        request.getFromLocation().reverseGeocode();
                    if (request.getFromLocation().getHumanReadable() != null) {
                        params.put("fromLocationClientReverseGeocodedFullAddress", request.getFromLocation().getHumanReadable());
                    }
                }

                if (request.getToLocation() != null && request.getToLocation().getCoordinates() != null) {
                    to = new ParseGeoPoint(request.getToLocation().getCoordinates().latitude, request.getToLocation().getCoordinates().longitude);
                    params.put("toLocationCoordinates", to);
                    if (request.getToLocation().getHumanReadable() == null || request.getToLocation().isMyLocation())
                        request.getToLocation().reverseGeocode();
                    if (request.getToLocation().getHumanReadable() != null) {
                        params.put("toLocationClientReverseGeocodedFullAddress", request.getToLocation().getHumanReadable());
                    }
                }

                // Negative prices are left out; for example, a price of -1 sends no "price" key
                // unless a local promotion adds one below.
                if (request.getPrice().intValue() >= 0) {
                    params.put("price", request.getPrice());
                }

                // This must come after the price step: put replaces the earlier "price" value. A
                // promotion matching both endpoints therefore always sends its fixed fee, even
                // when the request's own price was negative.
                if (request.getFromLocation()!=null && request.getToLocation()!=null) {
                    LocalPromotion localPromotion = TaxiSingleton.getInstance()
                            .getLocalPromotionManager()
                            .getLocalPromotion(request.getFromLocation(),
                                    request.getToLocation());
                    if (localPromotion != null) {
                        params.put("price", localPromotion.getPricing().getFixedFee());
                    }
                }

                // Related objects are sent by id only.
                if (request.getClientPaymentOption() != null)
                    params.put("clientPaymentOption", request.getClientPaymentOption().getId());

                if (request.getServiceLocation() != null)
                    params.put("serviceLocation", request.getServiceLocation().getId());

                if (request.getPromocode() != null)
                    params.put("promoCode", request.getPromocode().getId());

                if (request.getPayload() != null) {
                    params.put("payload", request.getPayload().toHashMap());
                }

                // The callable returns right after scheduling this call. The continueWith below
                // therefore only sees exceptions thrown while building the parameters, and server
                // errors arrive through this callback.
                ParseCloud.callFunctionInBackground(ACTION_CREATE_SERVICE_REQUEST, params, new FunctionCallback<Object>() {
                    public void done(Object result, ParseException e) {
                        if (e != null) {
                            createServiceRequest.setError(e);
                        } else {
                            // The server result is cast to ParseObject and its serviceRequestId is
                            // written onto the same request object the caller passed in.
                            request.setServiceRequestId(((ParseObject) result).getString("serviceRequestId"));
                            // Only requests without a pickup time become active; pre-booked
                            // requests are returned but leave mActiveServiceRequest unchanged.
                            if (request.getPickupDateTime() == null)
                                setActiveServiceRequest(request);
                            createServiceRequest.setResult(request);
                        }
                    }
                });
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                // Reports exceptions from the parameter-building step, such as a null request or a
                // null price.
                if (task.isFaulted())
                    createServiceRequest.setError(task.getError());
                return null;
            }
        });



        return createServiceRequest.getTask();
    }

    /**
     * Defaults to the client's history.
     */
    public rx.Observable<List<ServiceRequest>> getServiceRequestHistory() {
        return getServiceRequestHistory(true);
    }

    /**
     * ParseCloud.callFunction blocks, and this Observable has no subscribeOn, so the call runs on
     * whatever thread subscribes. A null server result emits nothing and does not complete. The
     * parameter map is sent empty.
     */
    public rx.Observable<List<ServiceRequest>> getServiceRequestHistory(boolean client) {
        final String finalCall;
        if (client)
            finalCall = ACTION_GET_CLIENT_SERVICE_REQUEST_HISTORY;
        else
            finalCall = ACTION_GET_PROVIDER_SERVICE_REQUEST_HISTORY;

        return rx.Observable.create(new rx.Observable.OnSubscribe<List<ServiceRequest>>() {
            @Override
            public void call(Subscriber<? super List<ServiceRequest>> subscriber) {
                HashMap<String, Object> params = new HashMap<>();

                try {
                    Object result = ParseCloud.callFunction(finalCall, params);

                    if (result != null) {
                        ArrayList<ServiceRequest> history = new ArrayList<>();
                        for (ParseObject object : (ArrayList<ParseObject>) result) {
                            history.add(ServiceRequest.from(object, false));
                        }
                        // Also replaces the shared cached list read by
                        // getScheduleServiceRequestsTaskResult.
                        getScheduledServiceRequestsTaskResult = history;
                        subscriber.onNext(history);
                        subscriber.onCompleted();
                    }
                } catch (ParseException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Asks for OPEN requests near the coordinates, sending the current time as pickupDateTime.
     * Only converted requests that carry a pickup time are kept and cached. If the server returns
     * something other than a list, the continuation yields null and the returned task is left
     * uncompleted.
     */
    public Task<List<ServiceRequest>> getScheduledServiceRequests(LatLng coordinates) {

        final Task<List<ServiceRequest>>.TaskCompletionSource getServiceRequest = Task.create();
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", STATE_OPEN);
        params.put("coordinates", new ParseGeoPoint(coordinates.latitude, coordinates.longitude));
        params.put("pickupDateTime", new Date());

        ParseCloud.callFunctionInBackground(ACTION_GET_SERVICE_REQUEST_NEAR_COORDINATE, params)
                .onSuccess(new Continuation<Object, ArrayList<ServiceRequest>>() {

                    @Override
                    public ArrayList<ServiceRequest> then(Task<Object> task) throws Exception {
                        ArrayList list = null;

                        if (task.getResult() instanceof ArrayList) {
                            ArrayList<ParseObject> parseServiceRequests = (ArrayList<ParseObject>) task.getResult();

                            ArrayList<ServiceRequest> fetched = new ArrayList<>();

                            for (ParseObject parseServiceRequest : parseServiceRequests) {
                                    // Each row is converted once for the pickup-time check and
                                    // again for the instance that is stored.
                                    ServiceRequest request = ServiceRequest.from(parseServiceRequest);
                                    if (request.getPickupDateTime() != null) {
                                        fetched.add(ServiceRequest.from(parseServiceRequest));
                                    }
                            }
                            getScheduledServiceRequestsTaskResult = fetched;
                            list = fetched;
                        }
                        return list;
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ArrayList<ServiceRequest>, Object>() {
                    @Override
                    public Object then(Task<ArrayList<ServiceRequest>> task) throws Exception {
                        // For a faulted task getResult() is null, so only setError runs.
                        if (task.isFaulted())
                            getServiceRequest.setError(task.getError());
                        if (task.getResult() != null)
                            getServiceRequest.setResult(task.getResult());

                        return null;
                    }
                });


        return getServiceRequest.getTask();
    }

    /**
     * Lists SCHEDULED or OPEN requests for the client or the provider function. The optional
     * bounds are sent as long values under afterDateTime and beforeDateTime.
     */
    public Task<List<ServiceRequest>> getScheduledServiceRequests(boolean client, Long beforeDatetime, Long afterDatetime) {
        final Task<List<ServiceRequest>>.TaskCompletionSource getServiceRequest = Task.create();

        HashMap<String, Object> params = new HashMap<>();
        params.put("status", Arrays.asList(STATE_SCHEDULED, STATE_OPEN));
        if (afterDatetime != null)
            params.put("afterDateTime", afterDatetime.longValue());
        if (beforeDatetime != null)
            params.put("beforeDateTime", beforeDatetime.longValue());

        ParseCloud.callFunctionInBackground(client ? ACTION_GET_CLIENT_SERVICE_REQUESTS : ACTION_GET_PROVIDER_SERVICE_REQUESTS, params)
                .onSuccess(new Continuation<Object, ArrayList<ServiceRequest>>() {

                    @Override
                    public ArrayList<ServiceRequest> then(Task<Object> task) throws Exception {
                        ArrayList list = null;

                        if (task.getResult() instanceof ArrayList) {
                            ArrayList<ParseObject> parseServiceRequests = (ArrayList<ParseObject>) task.getResult();

                            ArrayList<ServiceRequest> fetched = new ArrayList<>();

                            for (ParseObject parseServiceRequest : parseServiceRequests) {
                                // Rows are filtered on the raw pickupDateTime before conversion,
                                // so rows without a pickup time are never converted.
                                if (parseServiceRequest.getDate("pickupDateTime") != null) {
                                    ServiceRequest request = ServiceRequest.from(parseServiceRequest, false);
                                    fetched.add(request);
                                }
                            }
                            getScheduledServiceRequestsTaskResult = fetched;
                            list = fetched;
                        }
                        return list;
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ArrayList<ServiceRequest>, Object>() {
                    @Override
                    public Object then(Task<ArrayList<ServiceRequest>> task) throws Exception {
                        // Unlike the coordinate overload, this uses else-if, so only one of
                        // setError and setResult can run.
                        if (task.isFaulted())
                            getServiceRequest.setError(task.getError());
                        else if (task.getResult() != null) {
                            getServiceRequest.setResult(task.getResult());
                        }

                        return null;
                    }
                });


        return getServiceRequest.getTask();
    }

    /**
     * Returns whichever list was cached last, by any of the three fetchers that write it, or null
     * before the first success.
     */
    public List<ServiceRequest> getScheduleServiceRequestsTaskResult () {
        return getScheduledServiceRequestsTaskResult;
    }

    /**
     * Fetches one request by id on the io scheduler and emits it. Despite the name, it does not
     * store the result in mActiveServiceRequest; updateActiveServiceRequest does that.
     */
    public rx.Observable<ServiceRequest> getActiveServiceRequest(final String serviceRequestId) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ServiceRequest>() {
            @Override
            public void call(Subscriber<? super ServiceRequest> subscriber) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("serviceRequestId", serviceRequestId);

                try {
                    Object result = ParseCloud.callFunction(ACTION_GET_SERVICE_REQUEST, params);

                    if (result != null) {

                        ServiceRequest request = ServiceRequest.from((ParseObject) result);

                        subscriber.onNext(request);
                        subscriber.onCompleted();
                    }
                } catch (ParseException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * A null id emits the local outgoing request as a one-item list without calling the server. A
     * non-null result that is not a list completes without emitting. A null result neither emits
     * nor completes.
     */
    public rx.Observable<List<ServiceRequest>> getServiceRequestHistory(final String serviceRequestId) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<List<ServiceRequest>>() {
            @Override
            public void call(Subscriber<? super List<ServiceRequest>> subscriber) {
                if (serviceRequestId == null) {
                    ArrayList<ServiceRequest> list = new ArrayList<>();
                    list.add(getOutgoingServiceRequest());
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("serviceRequestId", serviceRequestId);
                    try {
                        Object result = ParseCloud.callFunction(ACTION_GET_SERVICE_REQUEST_HISTORY, params);
                        if (result != null) {
                            if (result instanceof List) {
                                List<ParseObject> parseServiceRequests = (ArrayList<ParseObject>) result;
                                ArrayList<ServiceRequest> serviceRequests = new ArrayList<>();
                                for (ParseObject parseServiceRequest :
                                        parseServiceRequests) {
                                    ServiceRequest request = ServiceRequest.from(parseServiceRequest);
                                    serviceRequests.add(request);
                                }
                                subscriber.onNext(serviceRequests);
                            }

                            subscriber.onCompleted();
                        }
                    } catch (ParseException e) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Two blocking calls run in sequence: the request itself, then its status history. The result
     * is merged into mActiveServiceRequest under the lock, emitted, and followed on the main
     * thread by a property-change notification.
     */
    public rx.Observable<ServiceRequest> updateActiveServiceRequest (final String serviceRequestId, final String state) {

        // Sampling starts when the observable is subscribed and stops once the blocking calls
        // below have returned or failed.
        return rx.Observable.create(new rx.Observable.OnSubscribe<ServiceRequest>() {
            @Override
            public void call(Subscriber<? super ServiceRequest> subscriber) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("serviceRequestId", serviceRequestId);

                // Stopped in the finally block, so the sampler stops even when a call throws.
                DeviceBandwidthSampler.getInstance().startSampling();
                try {

                    // TIMING
                    long start = System.currentTimeMillis();
                    // The START line always logs 0. MID logs the first call's duration and STOP
                    // the second's; for example, calls of 120 ms and 80 ms log 0, 120 and 80.
                    Log.i("Client", "updateActiveServiceRequest [TIMING-START] " + 0);
                    Object result = ParseCloud.callFunction(ACTION_GET_SERVICE_REQUEST, params);
                    long mid = System.currentTimeMillis();
                    Log.i("Client", "updateActiveServiceRequest [TIMING-MID] " + (mid-start));
                    List<ParseObject> historyQuery = (List<ParseObject>) ParseCloud.callFunction(ACTION_GET_STATUS_HISTORY, params);
                    long stop = System.currentTimeMillis();
                    Log.i("Client", "updateActiveServiceRequest [TIMING-STOP] " + (stop-mid));

                    if (result != null) {
                        ServiceRequest request = ServiceRequest.from((ParseObject) result);
                        // A non-null state overrides the fetched status on the local copy only; it
                        // is not sent to the server.
                        if (state != null)
                            request.setStatus(state);

                        // Locks the same monitor as the synchronized getter and setter, so readers
                        // never see the active request between replacement and the history being
                        // set.
                        synchronized (ServiceRequestManager.this) {
                            // When the fetched request equals the current one by
                            // ServiceRequest.equals, its data is copied into the existing object
                            // with set(). Objects already holding that reference then see the
                            // update; otherwise the field is replaced.
                            if (mActiveServiceRequest != null && request.equals(mActiveServiceRequest)) {
                                Log.i("Client", "Updating service request");
                                mActiveServiceRequest.set(request);
                            }else
                                mActiveServiceRequest = request;

                            mActiveServiceRequest.setHistory(historyQuery);

                            Log.i("ParseDebug", "PostStatus:" + mActiveServiceRequest.getStatus());

                            subscriber.onNext(mActiveServiceRequest);
                        }
                        subscriber.onCompleted();
                    }
                } catch (ParseException e) {
                    subscriber.onError(e);
                } finally {
                    DeviceBandwidthSampler.getInstance().stopSampling();
                }
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).map(new Func1<ServiceRequest, ServiceRequest>() {
            @Override
            public ServiceRequest call(ServiceRequest serviceRequest) {
                notifyPropertyChanged(1);
                Log.i("ParseDebug", "PostPostStatus:" + serviceRequest.getStatus());
                return serviceRequest;
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refreshes without overriding the status.
     */
    public rx.Observable<ServiceRequest> updateActiveServiceRequest (final String serviceRequestId) {
        return updateActiveServiceRequest(serviceRequestId, null);
    }

    /**
     * These delegating getters go through getOutgoingServiceRequest, so a binding that reads them
     * can create and validate a new outgoing request.
     */
    @Bindable
    public Location getFromLocation() {
        return getOutgoingServiceRequest().getFromLocation();
    }

    @Bindable
    public Location getToLocation() {
        return getOutgoingServiceRequest().getToLocation();
    }

    @Bindable
    public ServiceRequestPayload getPayload () {
        return getOutgoingServiceRequest().getPayload();
    }

    /**
     * Each setter edits the outgoing request and then notifies bound views with the property id
     * passed to notifyPropertyChanged. Unlike setType, it does not revalidate.
     */
    public void setPayload (ServiceRequestPayload payload) {
        getOutgoingServiceRequest().setPayload(payload);
        notifyPropertyChanged(13);
    }

    @Bindable
    public PromoCode getPromoCode () {
        return getOutgoingServiceRequest().getPromocode();
    }

    public void setFromLocation(Location fromLocation) {
        getOutgoingServiceRequest().setFromLocation(fromLocation);
        notifyPropertyChanged(7);
    }

    public void setToLocation (Location toLocation) {
        getOutgoingServiceRequest().setToLocation(toLocation);
        notifyPropertyChanged(26);
    }

    /**
     * The payment option is read by validate to choose its result.
     */
    @Bindable
    public UserPaymentOption getClientPaymentOption () {
        ServiceRequest sr = getOutgoingServiceRequest();
        if (sr != null)
            return getOutgoingServiceRequest().getClientPaymentOption();
        else
            return null;
    }

    public void setClientPaymentOption(UserPaymentOption option) {
        getOutgoingServiceRequest().setClientPaymentOption(option);
        notifyPropertyChanged(3);
    }

    @Bindable
    public ServiceType getType () {
        return getOutgoingServiceRequest().getType();
    }

    /**
     * A null type leaves the request unchanged but still sends the notification. One specific type
     * code forces a cash payment option before validation, so the validation state reflects that
     * forced choice.
     */
    public void setType (ServiceType type) {
        if (type != null) {
            getOutgoingServiceRequest().setType(type);
            if ("REDBULLPROMO".equals(type.getCode())) {
                getOutgoingServiceRequest().setClientPaymentOption(UserPaymentOption.cash());
            }
            validate();
        }
        notifyPropertyChanged(27);
    }

    /**
     * Replaces the outgoing request without validating or notifying. validationState keeps its
     * previous value until validate runs again.
     */
    public void newServiceRequest () {
        mOutgoingServiceRequest = new ServiceRequest();
    }

    /**
     * Keeps an existing pickup location or falls back to the device location when one is known. It
     * clears destination, pickup time and provider, and takes on-demand pricing and type from the
     * local service manager. getCurrentServiceLocation() must not be null here because it is
     * dereferenced.
     */
    public void initiateOnDemand () {
        if (mOutgoingServiceRequest == null)
            mOutgoingServiceRequest = new ServiceRequest();
        if (mOutgoingServiceRequest.getFromLocation() == null) {
            LatLng fromLocation = TaxiSingleton.getInstance().getLocation();
            if (fromLocation != null)
                mOutgoingServiceRequest.setFromLocation(new Location(fromLocation));
        }
        mOutgoingServiceRequest.setToLocation(null);
        mOutgoingServiceRequest.setPickupDateTime(null);
        mOutgoingServiceRequest.setProvider(null);
        mOutgoingServiceRequest.setServicePricing(TaxiSingleton.getInstance().getLocalServiceManager()
                .getCurrentServiceLocation().getServicePricingOnDemand());
        mOutgoingServiceRequest.setType(TaxiSingleton.getInstance().getLocalServiceManager().getType());
        mOutgoingServiceRequest.setPrebook(false);
    }

    /**
     * Differs from initiateOnDemand: the pickup time is kept, the current service location is
     * stored on the request, pre-book pricing is used, and a Firebase user status value is
     * removed. getCurrentServiceLocation() is dereferenced, so it must not be null.
     */
    public void initiatePreBook () {
        if (mOutgoingServiceRequest == null)
            mOutgoingServiceRequest = new ServiceRequest();
        if (mOutgoingServiceRequest.getFromLocation() == null) {
            LatLng fromLocation = TaxiSingleton.getInstance().getLocation();
            if (fromLocation != null)
                mOutgoingServiceRequest.setFromLocation(new Location(fromLocation));
        }
        mOutgoingServiceRequest.setToLocation(null);
        mOutgoingServiceRequest.setProvider(null);
        mOutgoingServiceRequest.setType(TaxiSingleton.getInstance().getLocalServiceManager().getType());
        mOutgoingServiceRequest.setServicePricing(TaxiSingleton.getInstance().getLocalServiceManager()
                .getCurrentServiceLocation().getServicePricingPreBook());
        mOutgoingServiceRequest.setServiceLocation(TaxiSingleton.getInstance().getLocalServiceManager()
                .getCurrentServiceLocation());
        mOutgoingServiceRequest.setPrebook(true);

        FirebaseHelper.removeUserStatusValue();
    }

    /**
     * Replaces the outgoing request with one built from the given request. Nothing is validated or
     * notified.
     */
    public void initiatePreBook (ServiceRequest request) {
        mOutgoingServiceRequest = new ServiceRequest(request);
    }

    public boolean isValid () {
        return validationState == VALIDATION_OK;
    }

    @Bindable
    public int getValidationState () {
        return validationState;
    }

    /**
     * Notifies bindings so views that depend on the validation state refresh.
     */
    public void setValidationState (int state) {
        this.validationState = state;
        notifyPropertyChanged(30);

    }

    /**
     * Checks run in order and the first match wins. For example, a cash option with a pickup time
     * gives VALIDATION_ERROR_NO_CASH_PREORDER even if the service location also forbids cash. A
     * missing payment option is reported before a missing type.
     */
    public int validate (int type) {
        int state = VALIDATION_UNKNOWN;

        // Calling getClientPaymentOption first guarantees mOutgoingServiceRequest exists before
        // the branches below dereference it directly.
        UserPaymentOption paymentOption = getClientPaymentOption();
        ServiceLocation currentServiceLocation = TaxiSingleton.getInstance().getLocalServiceManager().getCurrentServiceLocation();

        if (paymentOption == null) {
            state = VALIDATION_ERROR_NO_PAYMENT_OPTION_SELECTED;
        } else if (mOutgoingServiceRequest.getPickupDateTime() != null && paymentOption.isCash() ) {
            state = VALIDATION_ERROR_NO_CASH_PREORDER;
        } else if (getType() == null) {
            state = VALIDATION_UNKNOWN;
        } else if (paymentOption.isCash() && currentServiceLocation != null && !currentServiceLocation.canPayCash()) {
            state = VALIDATION_ERROR_PAYMENT;
        } else if (type == TYPE_VALIDATION_PREBOOK && mOutgoingServiceRequest.getPickupDateTime() == null) {
            // Stored state and returned value differ here
            setValidationState(VALIDATION_UNKNOWN);
            return VALIDATION_ERROR_PAYMENT;
        }else {
            state = VALIDATION_OK;
        }

        setValidationState(state);

        return state;
    }

    /**
     * Validates with the normal type, which skips the pre-book pickup-time check.
     */
    public int validate () {
        return validate(TYPE_VALIDATION_NORMAL);
    }

    public void setPromocode(PromoCode promocode) {
        getOutgoingServiceRequest().setPromocode(promocode);
        notifyPropertyChanged(15);
    }

    @Bindable
    public ServiceLocation getServiceLocation () {
        return getOutgoingServiceRequest().getServiceLocation();
    }

    public void setServiceLocation (ServiceLocation location) {
        getOutgoingServiceRequest().setServiceLocation(location);
        notifyPropertyChanged(19);
    }

    /**
     * Unlike newServiceRequest, this notifies bindings. Passing null makes the next getter create
     * and validate a fresh request.
     */
    public void setOutgoingServiceRequest(ServiceRequest request) {
        this.mOutgoingServiceRequest = request;
        notifyPropertyChanged(11);
    }

    /**
     * The message is sent only when non-null. The task resolves with the given request object, and
     * the server's string reply is ignored.
     */
    public Task<ServiceRequest> cancelServiceRequest(final ServiceRequest request, String message) {
        final Task<ServiceRequest>.TaskCompletionSource cancelServiceRequest = Task.create();


        HashMap<String, Object> params = new HashMap<>();
        params.put("serviceRequestId", request.getServiceRequestId());

        if (message != null)
            params.put("message", message);

        ParseCloud.callFunctionInBackground(ACTION_CANCEL_SERVICE_REQUEST, params, new FunctionCallback<String>() {
            @Override
            public void done(String object, ParseException e) {
                if (e != null)
                    cancelServiceRequest.setError(e);
                else
                    cancelServiceRequest.setResult(request);
            }
        });

        return cancelServiceRequest.getTask();
    }

    public Task<ServiceRequest> cancelServiceRequest(final ServiceRequest request) {
        return cancelServiceRequest(request, null);
    }

    /**
     * Lists SCHEDULED requests for the provider and keeps only those with a pickup time. Unlike
     * the other list fetchers, it does not update the cached list. A non-list server result leaves
     * the returned task uncompleted.
     */
    public Task<List<ServiceRequest>> getServiceRequestsForProvider() {
        final Task<List<ServiceRequest>>.TaskCompletionSource getServiceRequest = Task.create();

        HashMap<String, Object> params = new HashMap<>();
        params.put("status", Arrays.asList(STATE_SCHEDULED));

        ParseCloud.callFunctionInBackground(ACTION_GET_SERVICE_REQUEST_WITH_PROVIDER_ID, params)
                .onSuccess(new Continuation<Object, ArrayList<ServiceRequest>>() {

                    @Override
                    public ArrayList<ServiceRequest> then(Task<Object> task) throws Exception {
                        ArrayList<ServiceRequest> list = null;

                        if (task.getResult() instanceof ArrayList) {
                            ArrayList<ParseObject> parseServiceRequests = (ArrayList<ParseObject>) task.getResult();

                            list = new ArrayList<ServiceRequest>();

                            for (ParseObject parseServiceRequest : parseServiceRequests) {
                                // Each kept row is converted twice: once for the check and once
                                // for the stored instance.
                                if (ServiceRequest.from(parseServiceRequest).getPickupDateTime() != null) {
                                    list.add(ServiceRequest.from(parseServiceRequest));
                                }
                            }
                        }
                        return list;
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ArrayList<ServiceRequest>, Object>() {
                    @Override
                    public Object then(Task<ArrayList<ServiceRequest>> task) throws Exception {
                        if (task.isFaulted())
                            getServiceRequest.setError(task.getError());
                        if (task.getResult() != null)
                            getServiceRequest.setResult(task.getResult());

                        return null;
                    }
                });


        return getServiceRequest.getTask();
    }

    /**
     * Picks the running request with the latest updatedAt. Because the comparison is strictly
     * greater, a tie keeps the earlier row; for example, rows updated at 1000, 3000 and 3000 yield
     * the first 3000 row. This task always completes, since the else branch also sets a null
     * result.
     */
    public Task<ServiceRequest> getRunningProviderServiceRequests() {
        final Task<ServiceRequest>.TaskCompletionSource getRunningServiceRequestsWithClientUserId = Task.create();
        HashMap<String, Object> params = new HashMap<>();

        ParseCloud.callFunctionInBackground(ACTION_GET_RUNNING_PROVIDER_SERVICE_REQUESTS, params)
                .onSuccess(new Continuation<Object, ServiceRequest>() {

            @Override
            public ServiceRequest then(Task<Object> task) throws Exception {
                ServiceRequest request = null;

                if (task.getResult() instanceof ArrayList) {
                    ArrayList<ParseObject> parseServiceRequests = (ArrayList<ParseObject>) task.getResult();

                    long lastObjectDate = 0;

                    for (ParseObject parseServiceRequest : parseServiceRequests) {
                        ServiceRequest r = ServiceRequest.from(parseServiceRequest);
                        if (parseServiceRequest.getUpdatedAt().getTime() > lastObjectDate) {
                            lastObjectDate = parseServiceRequest.getUpdatedAt().getTime();
                            request = r;
                        }
                    }
                }
                // An empty or non-list result gives null. The returned task then resolves to
                // null.
                return request;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ServiceRequest, Object>() {
            @Override
            public Object then(Task<ServiceRequest> task) throws Exception {
                if (task.isFaulted())
                    getRunningServiceRequestsWithClientUserId.setError(task.getError());
                else
                    getRunningServiceRequestsWithClientUserId.setResult(task.getResult());

                return null;
            }
        });

        return getRunningServiceRequestsWithClientUserId.getTask();
    }


    /**
     * Same flow as getRunningProviderServiceRequests, using the client's running-requests
     * function.
     */
    public Task<ServiceRequest> getRunningClientServiceRequests () {
        final Task<ServiceRequest>.TaskCompletionSource getRunningServiceRequestsWithClientUserId = Task.create();
        HashMap<String, Object> params = new HashMap<>();

        ParseCloud.callFunctionInBackground(ACTION_GET_RUNNING_CLIENT_SERVICE_REQUESTS, params)
                .onSuccess(new Continuation<Object, ServiceRequest>() {

                    @Override
                    public ServiceRequest then(Task<Object> task) throws Exception {
                        ServiceRequest request = null;

                        if (task.getResult() instanceof ArrayList) {
                            ArrayList<ParseObject> parseServiceRequests = (ArrayList<ParseObject>) task.getResult();

                            long lastObjectDate = 0;

                            for (ParseObject parseServiceRequest : parseServiceRequests) {
                                ServiceRequest r = ServiceRequest.from(parseServiceRequest);
                                if (parseServiceRequest.getUpdatedAt().getTime() > lastObjectDate) {
                                    lastObjectDate = parseServiceRequest.getUpdatedAt().getTime();
                                    request = r;
                                }
                            }
                        }
                        // Same selection as the provider variant: the latest updatedAt wins, and
                        // an empty or non-list result resolves the returned task to null.
                        return request;
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<ServiceRequest, Object>() {
                    @Override
                    public Object then(Task<ServiceRequest> task) throws Exception {
                        if (task.isFaulted())
                            getRunningServiceRequestsWithClientUserId.setError(task.getError());
                        else
                            getRunningServiceRequestsWithClientUserId.setResult(task.getResult());

                        return null;
                    }
                });


        return getRunningServiceRequestsWithClientUserId.getTask();

    }

    /**
     * Case-insensitive membership test against STATES; for example, "closed" returns true and
     * "SCHEDULED" returns false. A null status throws when equalsIgnoreCase is called on it.
     */
    public static boolean isValidState(String status) {
        boolean valid = false;
        for (String state : STATES) {
            if (status.equalsIgnoreCase(state)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

}
