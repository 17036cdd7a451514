package be.draletor.manager;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.location.Location;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.model.TaxiEntity;
import be.draletor.model.api.ServiceLocation;
import be.draletor.model.api.ServiceType;
import be.draletor.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.maps.model.LatLng;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

/**
 * The LocalServiceManager class keeps a cache of the service locations around the user
 * and tracks the service location that currently applies.
 */
public class LocalServiceManager extends BaseObservable {


    /**
     * Metres. A new lookup runs only after the user moves at least this far from the last
     * successful lookup point, and only service locations closer than this to the lookup point are
     * cached.
     */
    private static final int CACHE_RADIUS = 6371000;

    private List<ServiceLocation> mServiceLocations;
    private List<ServiceLocation> mCachedServices;
    private LatLng                mPreviousLookup;
    private ServiceLocation       mCurrentServiceLocation;

    /**
     * Guards against overlapping lookups. It is set when a lookup starts and cleared by
     * updateAndNotify, on a failed query, on a null location, or by clear().
     */
    private Boolean mUpdating = false;
    /**
     * Set only after a lookup's results have been filtered into the cache, unlike
     * servicesLoaded(), which turns true as soon as the query returns.
     */
    private boolean mLoaded = false;
    private final Context mContext;


    public LocalServiceManager(Context context) {
        this.mContext = context;
    }


    public float distanceBetween(LatLng start, LatLng end) {
        float results[] = new float[2];
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
        return results[0];
    }

    /**
     * Looks up the active service locations near the given location and updates the cached version
     *
     * @param location
     */
    public Observable<List<ServiceLocation>> updateServices(final LatLng location) {
        // Emits at most once per subscription, and only when the filtered list differs from the
        // previous one. A subscription made while a lookup is running, or with a null location,
        // gets no events.
        return Observable.create(new Observable.OnSubscribe<List<ServiceLocation>>() {
            @Override
            public void call(final Subscriber<? super List<ServiceLocation>> subscriber) {

                synchronized (mUpdating) {
                    if (mUpdating) //Nothing to do. Already updating!
                        return;
                    mUpdating = true;
                }

                if (location == null) {
                    mUpdating = false;
                    return; //No location! oops
                }


                if (mPreviousLookup == null || distanceBetween(location, mPreviousLookup) >= CACHE_RADIUS) {
                    //Only update the cache if location changes with a set minimum distance

                    Log.i("Client", "Looking up the service");

                    //Get all service locations, we will filter the closest location later on
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("ServiceLocation");
                    query.whereEqualTo("active", true);
                    query.include("location");
                    query.include("serviceType");
                    query.include("servicePricingOnDemand");
                    query.include("servicePricingOnDemand.country");
                    query.include("servicePricingPreBook");
                    query.include("servicePricingPreBook.country");
                    query.findInBackground(new FindCallback<ParseObject>() {
                        public void done(final List<ParseObject> objects, ParseException e) {
                            if (e == null) {

                                // Clear the cache as soon as we have new data
                                mCachedServices = new ArrayList<ServiceLocation>();
                                final List<ServiceLocation> newServices = new ArrayList<ServiceLocation>();

                                // The filtering runs on a background thread. The continuation then
                                // runs on the UI thread, so updateAndNotify and the bound property
                                // changes happen there.
                                Task.callInBackground(new Callable<Object>() {
                                    @Override
                                    public Object call() throws Exception {
                                        for (ParseObject object : objects) {
                                            be.draletor.model.api.Location loc = be.draletor.model.api.Location.from(object.getParseObject("location"));
                                            if (loc.getDistance(location) < CACHE_RADIUS) {
                                                ServiceLocation servLoc = ServiceLocation.from(object);
                                                String nameMinFee = TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_SERVICETYPE_PROPERTIES_MINIMUM_FEE_ABV);
                                                // Every cached service type gets an empty value
                                                // under the localized minimum-fee name.
                                                servLoc.getType().getProperties().put(nameMinFee, "");
                                                // Debug service locations are never cached.
                                                if (!servLoc.isDebug())
                                                    newServices.add(servLoc);
                                            }
                                        }
                                        // Stored only after filtering, so a lookup point is
                                        // remembered only for a successful query.
                                        mPreviousLookup = location;
                                        Log.i("Client", newServices.size() + " new services found!");
                                        return null;
                                    }
                                }).continueWith(new Continuation<Object, Object>() {
                                    @Override
                                    public Object then(Task<Object> task) throws Exception {
                                        if (task.isFaulted()) {
                                            mPreviousLookup = null;
                                            mUpdating = false;
                                            subscriber.onError(task.getError());
                                            return null;
                                        }
                                        mCachedServices = newServices;
                                        mLoaded = true;
                                        updateAndNotify(subscriber);
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                            } else {
                                // Forgetting the lookup point makes the next call query again
                                // regardless of distance. The subscriber gets no events.
                                mPreviousLookup = null; // clear previous service loc so we retry later
                                mUpdating = false;
                            }
                        }
                    });
                } else {
                    Log.i("Client", "The previous service lookup was near the new lookup. Just using cached version");
                    updateAndNotify(subscriber);
                }
            }
        });
    }

    private void updateAndNotify(Subscriber<? super List<ServiceLocation> > subscriber) {
        mUpdating = false;
        List<ServiceLocation> prevServices = mServiceLocations;
        mServiceLocations = getServiceLocations();

        // Nothing is set or emitted when the filtered list equals the previous one, so the
        // subscriber is not completed in that case.
        if (!mServiceLocations.equals(prevServices)) {
            // ensure that the currentServiceLocation is properly set

            if (mServiceLocations.size() > 0) { // we might not find any services available in the area

                ServiceLocation prevServiceLoc = mCurrentServiceLocation;
                // do previous service location belong to the new available list
                if (!mServiceLocations.contains(mCurrentServiceLocation)) {

                    ServiceLocation newServiceLoc = null;
                    // With no previous service location the type lookup throws and is swallowed,
                    // so the first entry is chosen. When several entries match, the last one in
                    // the list wins.
                    try { // try to match for the same code in the new lookup results

                        for (ServiceLocation servLoc : mServiceLocations)
                            if (servLoc.getType().getCode().equals(prevServiceLoc.getType().getCode()))
                                newServiceLoc = servLoc;
                    } catch (Exception ignore) {
                    }
                    if (newServiceLoc == null) //couldn't find one just select the first available one
                        setCurrentServiceLocation(mServiceLocations.get(0));
                    else
                        // set the new one
                        setCurrentServiceLocation(newServiceLoc);
                }
            } else {
                // No service covers the position any more, so the current service location and
                // request type are cleared.
                setCurrentServiceLocation(null);
            }

            notifyPropertyChanged(20);
            subscriber.onNext(mServiceLocations);
            subscriber.onCompleted();
        }

    }

    /**
     * Filters the cached services to the ones whose area contains the current location.
     *
     * @return The available service locations, the nearest one per service type.
     */
    @Bindable
    public List<ServiceLocation> getServiceLocations() {

        // Rebuilt on each call from the cache and the current position; a null cache gives an
        // empty list.
        LatLng position = TaxiSingleton.getInstance().getLocation();

        ArrayList<ServiceLocation> mergedServices = new ArrayList<ServiceLocation>();
        if (mCachedServices != null) { // we might not yet have lokups
            for (ServiceLocation func : mCachedServices) {
                if (func.getLocation().contains(position)) {
                    // only display the nearest service per service type
                    replaceWithCloserServiceOrAdd(mergedServices, func, position);
                }
            }
        }
        return mergedServices;

    }


    /**
     * Replaces the list service of the corresponding serviceType if a nearer service exists or
     * adds it if it does not exist
     *
     * @param services
     * @param service
     * @param position
     */
    public void replaceWithCloserServiceOrAdd(List<ServiceLocation> services, ServiceLocation service, LatLng position) {
        // is the corresponding service type listed
        boolean found = false;
        // Ties keep the entry already listed. The list is expected to hold one entry per type
        // code.
        for (int i = 0; i < services.size(); i++) {
            ServiceLocation serviceLoc = services.get(i);
            if (serviceLoc.getType().getCode().equals(service.getType().getCode())) {
                found = true;
                // is this one closer to what is in the list ?
                if (service.getLocation().getDistance(position) < serviceLoc.getLocation().getDistance(position)) {
                    services.set(i, service);
                }
            }
        }
        if (!found)
            services.add(service);
    }


    /**
     * @param currentServiceLocation Sets the current available local taxi types
     */
    public void setCurrentServiceLocation(ServiceLocation currentServiceLocation) {
        mCurrentServiceLocation = currentServiceLocation;
        // The request manager gets both the location and its type; a null location gives a null
        // type.
        TaxiSingleton.getInstance().getServiceRequestManager().setServiceLocation(mCurrentServiceLocation);
        TaxiSingleton.getInstance().getServiceRequestManager().setType(getType());
        notifyPropertyChanged(4);
    }


    /**
     * @return The current service location
     */
    @Bindable
    public ServiceLocation getCurrentServiceLocation() {
        return mCurrentServiceLocation;
    }


    /**
     * @param taxiData
     * @return True if the specified taxi is inside the current service location and supports its service type
     */
    public boolean isActiveService(TaxiEntity taxiData) {
        // False when the taxi lists no types, no service location is current, or the taxi is
        // outside its area.
        if (taxiData.getTypes() != null && getCurrentServiceLocation() != null && getCurrentServiceLocation().getLocation().contains(taxiData.getLatLng())) {
            String shortName = getCurrentServiceLocation().getType().getCode();

            return taxiData.getTypes().contains(shortName);
        } else
            return false;
    }

    /**
     * @return True if some services have been loaded
     */
    public boolean servicesLoaded() {
        // True once a query has succeeded, even while its results are still being filtered.
        return mCachedServices != null;
    }

    /**
     * @return The current service type or null
     */
    public ServiceType getType() {
        return mCurrentServiceLocation != null ? mCurrentServiceLocation.getType() : null;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public List<ServiceLocation> getCachedServices() {
        return mCachedServices;
    }

    public boolean isValidServiceLocation(LatLng position) {
        // Needs a successful lookup: mCachedServices is null before that and after clear().
        for (ServiceLocation locations : mCachedServices) {

            if (locations.getLocation().contains(position)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Clears the service cache
     */
    public void clear() {
        mServiceLocations = null;
        mCachedServices = null;
        mPreviousLookup = null;
        mCurrentServiceLocation = null;
        // Resetting the guard lets the next updateServices call query immediately, even if a
        // lookup was in flight.
        mUpdating = false;
        mLoaded = false;
    }

    public ServiceLocation getServiceLocation(String id) {
        List<ServiceLocation> services = getCachedServices();
        // Same precondition as isValidServiceLocation. Matches on the id, and the first hit wins.
        for (ServiceLocation loc : services) {
            if (loc.getId().equals(id))
                return loc;
        }
        return null;
    }

}
